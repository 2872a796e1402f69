/*
 * Checked exception for electronic-invoice errors, with message and cause constructors and shared
 * message texts for callers to pass in.
 */
package cl.norratra.globales.excepciones;

public class ErrorFacturaElectronica extends Exception
{
	
	private static final long serialVersionUID = -1162980123625097103L;
	/**
	 * These constants are only ready-made message strings; the class never compares against them.
	 */
	public static final String ESTRUCTURA_INVALIDA = "ESTRUCTURA INVALIDA";
	public static final String LLAVE_PRIVADA = "El certificado digital no corresponde a la llave privada";
	public static final String DATOS_INCOMPLETOS = "DATOS INCOMPLETOS";
	
	
	public ErrorFacturaElectronica(String msg)

	{
		super(msg);
	}

	public ErrorFacturaElectronica(String msg, Throwable t)
	{
		super(msg, t);
	}
	
	public ErrorFacturaElectronica(Throwable t)
	{
		super(t);
	}
	
}
