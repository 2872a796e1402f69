/*
 * Checked exception for electronic-signature errors, with message constants callers can pass as
 * the text.
 */
package cl.norratra.globales.excepciones;

public class ErrorFirmaElectronica extends Exception
{
	public static final String AlgoritmoIncorrecto = "Algoritmo Incorrecto";
	public static final String SIN_FIRMA = "SIN FIRMAR";
	public ErrorFirmaElectronica(String msg)
	{
		super(msg);
	}
	
	public ErrorFirmaElectronica(String msg, Throwable e)
	{
		super(msg, e);
	}

}
