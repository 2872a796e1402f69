/*
 * Checked exception for switch errors; its constructors hand message and cause to Exception
 * unchanged and add nothing else.
 */
package cl.norratra.globales.excepciones;

public class ErrorInterruptor
    extends Exception
{
    private static final long serialVersionUID = 469345545318765809L;

    public ErrorInterruptor()
    {
        super();
    }

    public ErrorInterruptor(String msg)
    {
        super(msg);
    }

    public ErrorInterruptor(Throwable cause)
    {
        super(cause);
    }

    public ErrorInterruptor(String message, Throwable cause)
    {
        super(message, cause);
    }

}
