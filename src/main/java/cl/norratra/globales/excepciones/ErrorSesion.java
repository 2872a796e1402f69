/*
 * Checked exception for session errors offering every public Exception constructor, including the
 * one controlling suppression and stack traces.
 */
package cl.norratra.globales.excepciones;

public class ErrorSesion extends Exception
{

    private static final long serialVersionUID = 1L;

    public ErrorSesion()
    {
        super();
    }

    public ErrorSesion(String message)
    {
        super(message);
    }

    public ErrorSesion(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ErrorSesion(Throwable cause)
    {
        super(cause);
    }

    /**
     * Passing false disables recording suppressed exceptions or filling in the stack trace for
     * this instance.
     */
    public ErrorSesion(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
    {
        super(message, cause, enableSuppression, writableStackTrace);
    }


}
