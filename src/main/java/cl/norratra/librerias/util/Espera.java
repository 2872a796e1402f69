/*
 * Names fixed durations as int values in milliseconds, so that waits and timeouts can be written
 * by name. For example, UN_MINUTO is 60 × 1000 and UNA_HORA is 60 × 60000.
 */
package cl.norratra.librerias.util;

public class Espera{
	/**
	 * Values are plain int, not long, so each constant must stay below Integer.MAX_VALUE
	 * (2,147,483,647).
	 */
	public static final int MEDIO_SEGUNDO         =         500;
	public static final int UN_SEGUNDO            =        1000;
	public static final int DOS_SEGUNDOS          =        2000;
	public static final int TRES_SEGUDOS          =        3000;
	public static final int CUATRO_SEGUNDOS       =        4000;
	public static final int CINCO_SEGUNDOS        =        5000;
	public static final int SEIS_SEGUNDOS         =        6000;
	public static final int DIEZ_SEGUNDOS         =       10000;
	public static final int QUINCE_SEGUNDOS       =       15000;
	public static final int VEINTE_SEGUNDOS       =       20000;
	public static final int TREINTA_SEGUNDOS      =       30000;
	public static final int UN_MINUTO             =       60000;
	public static final int DOS_MINUTOS           =      120000;
	public static final int CINCO_MINUTOS         =      300000;
	public static final int DIEZ_MINUTOS          =      600000;
	public static final int VEINTE_MINUTOS        =     1200000;
	public static final int TREINTA_MINUTOS       =     1800000;
	public static final int UNA_HORA              =     3600000;
	public static final int DOS_HORAS             =     7200000;
	public static final int CUATRO_HORAS          =    14400000;
	public static final int OCHO_HORAS            =    28800000;
	public static final int DOCE_HORAS            =    43200000;
	public static final int UN_DIA                =    86400000;
	public static final int DOS_DIAS              =   172800000;
	/**
	 * 7 × 86,400,000 gives 604,800,000, which still fits in an int. A four-week value would be
	 * 2,419,200,000, which would overflow int.
	 */
	public static final int UNA_SEMANA            =   604800000;
}
