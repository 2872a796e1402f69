/*
 * Checked exception for digital-certificate errors whose constructors only pass message and cause
 * to Exception; it adds no fields or behaviour.
 */
package cl.norratra.globales.excepciones;

public class ErrorCertificadoDigital extends Exception
{
	private static final long serialVersionUID = 1L;
	/**
	 * The no-argument form leaves both message and cause null.
	 */
	public ErrorCertificadoDigital()
	{
	
	}
	
	public ErrorCertificadoDigital(String message)
	{
		super(message);
	}
	
	public ErrorCertificadoDigital(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public ErrorCertificadoDigital(Throwable cause)
	{
		super(cause);
	}
}
