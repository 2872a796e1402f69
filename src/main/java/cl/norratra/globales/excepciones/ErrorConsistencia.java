/*
 * Checked exception for consistency errors that carries an integer code next to the usual message
 * and cause; getCodigo exposes it to callers that branch on it.
 */
package cl.norratra.globales.excepciones;

public class ErrorConsistencia extends Exception
{

	private static final long serialVersionUID = 5799778650425246873L;
	/**
	 * Is -1 when a constructor gets no code, except the no-argument constructor, which leaves it
	 * at 0.
	 */
	private int codigo;
	
	public ErrorConsistencia()
	{
	
	}
	
	public ErrorConsistencia(String msg)
	{
		this(msg,-1);
	}
	
	public ErrorConsistencia(String msg, int codigo)
	{
		super(msg);
		this.codigo = codigo;
	}
	public ErrorConsistencia(String message, Throwable cause, int codigo)
	{
		super(message, cause);
		this.codigo =codigo;
	}

	public ErrorConsistencia(String message, Throwable cause)
	{
		this(message, cause, -1);
	}	
	
	
	public ErrorConsistencia(Throwable cause)
	{
		// Copies the cause's message as its own, so a null cause throws NullPointerException here.
		super(cause.getMessage(), cause);
		this.codigo = -1;
	}
	
	
	
	public int getCodigo()
	{
		return this.codigo;
	}

}
