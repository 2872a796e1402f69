/*
 * Checked exception for mail errors; each constructor forwards only message and/or cause to
 * Exception, with no extra state.
 */
package cl.norratra.globales.excepciones;

public class ErrorCorreo
    extends Exception
{
    private static final long serialVersionUID = -5258994871350713096L;

    public ErrorCorreo(String string)
    {
        super(string);
    }

    public ErrorCorreo(Throwable cause)
    {
        super(cause);
    }

    public ErrorCorreo(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ErrorCorreo()
    {
        super();
    }
}
