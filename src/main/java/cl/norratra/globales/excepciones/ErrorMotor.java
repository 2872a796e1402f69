/*
 * Checked exception for engine errors, built only from a message or a message with cause.
 */
package cl.norratra.globales.excepciones;

public class ErrorMotor extends Exception
{
	private static final long serialVersionUID = 437559632688253690L;
	public ErrorMotor(String mensaje)
	{
		super(mensaje);
		
	}
	public ErrorMotor(String message, Throwable cause)
	{
		super(message, cause);
	}
}
