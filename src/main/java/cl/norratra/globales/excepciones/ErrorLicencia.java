/*
 * Checked exception for licence errors with message and cause constructors.
 */
package cl.norratra.globales.excepciones;

public class ErrorLicencia extends Exception
{
	public ErrorLicencia()
	{
		super();
	}

	public ErrorLicencia(String msg)
	{
		super(msg);
	}

	public ErrorLicencia(String message, Throwable cause)
	{
		super(message, cause);
	}
}
