/*
 * Checked exception for interface errors, only forwarding message and cause to Exception.
 */
package cl.norratra.globales.excepciones;

public class ErrorInterfaz extends Exception
{
	private static final long serialVersionUID = 1L;

	public ErrorInterfaz(Throwable cause)
	{
		super(cause);
	}

	public ErrorInterfaz(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public ErrorInterfaz(String message)
	{
		super(message);
	}
	
	public ErrorInterfaz()
	{
		
	}
}
