/*
 * A Fecha whose own pattern is yyyyMM, so text such as "202403" parses to 1 March 2024 at midnight
 * and toString prints year and month only.
 */
package cl.norratra.globales.sistema.tipodatos;

import cl.norratra.globales.excepciones.ErrorDatos;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Periodo extends Fecha {
   
    protected Periodo(SimpleDateFormat formato) {
        super(formato);
    }
    
    public Periodo(){
        this(new SimpleDateFormat(Formato.PERIODO.getFormato()));
    }

    public Periodo(String fec) throws ErrorDatos {
        this();
        setFecha(fec);
    }

    public Periodo(Date per) {
        this();
        setFecha(per);
    }
    
    public Periodo(Fecha fecha){
        this(fecha.cal.getTime());
    }

    /**
     * Matches on year and month alone, ignoring day and time; null gives false.
     */
    public boolean esDe(Fecha fecha) {
        if (fecha == null) {
            return false;
        }
        return getAno().equals(fecha.getAno()) && getMes().equals(fecha.getMes());
    }
    
    /**
     * Any exception from parsing gives false.
     */
    public static boolean esPeriodo (String str){
        Periodo p = null;
        try {
            p = new Periodo(str);
        } catch (Exception e) {
        }
        return p != null;
    }
    public static Periodo getPeriodoActual(){
        return new Periodo(new Date());
    }
}
