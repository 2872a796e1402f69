/*
 * Checked exception for file errors that passes its message and cause straight to Exception and
 * keeps no state of its own.
 */
package cl.norratra.globales.excepciones;

public class ErrorArchivo extends Exception

{
	private static final long serialVersionUID = 29874639332473915L;
	
	public ErrorArchivo()
	{
		super();
	}
	public ErrorArchivo(String message, Throwable cause)
	{
		super(message, cause);
	}
	public ErrorArchivo(String message)
	{
		super(message);
	}
	public ErrorArchivo(Throwable cause)
	{
		super(cause);
	}
}
