/*
 * Checked exception for data errors whose constructors build the message in different ways: by
 * format string, from a cause, or from an object's key.
 */
package cl.norratra.globales.excepciones;

import cl.norratra.globales.funcionales.ObjetoERP;

public class ErrorDatos extends Exception
{

    private static final long serialVersionUID = 1L;

    public ErrorDatos(String mensaje, Object... args)
    {
        // Formats before storing, e.g. ("Fila %d", 3) gives "Fila 3"; a call with one String picks
        // the exact String constructor instead.
        this(String.format(mensaje, args));
    }

    public ErrorDatos(Throwable origen)
    {
        // Uses the cause's own message, so a null cause throws here.
        this(origen.getMessage(), origen);
    }


    public ErrorDatos(String string)
    {
        super(string);
    }

    public ErrorDatos(ObjetoERP obj, String string)
    {
        // Appends a newline, a space and the object's key string to the text.
        super(string + "\n " + obj.getLlave().toKeyString());
    }

    public ErrorDatos(String msg, Throwable ex)
    {
        super(msg, ex);
    }

}
