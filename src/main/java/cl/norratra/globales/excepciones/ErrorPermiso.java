/*
 * Checked exception for permission errors that can carry a validation code, read back with
 * getCodigoValidacion.
 */
package cl.norratra.globales.excepciones;

public class ErrorPermiso extends Exception
{

    private static final long serialVersionUID = 7819901061523340949L;

    /**
     * Defaults to 0; only the two constructors that take a code change it, so callers cannot tell
     * an unset code from an explicit 0.
     */
    private int codigoValidacion = 0;

    public ErrorPermiso()
    {
        super();
    }

    public ErrorPermiso(String msg)
    {
        super(msg);
    }

    public ErrorPermiso(String msg, int codigoValidacion)
    {
        super(msg);
        this.codigoValidacion = codigoValidacion;
    }

    public ErrorPermiso(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ErrorPermiso(String message, Throwable cause, int codigoValidacion)
    {
        super(message, cause);
        this.codigoValidacion = codigoValidacion;
    }

    /**
     * @return the codigoValidacion
     */
    public int getCodigoValidacion()
    {
        return codigoValidacion;
    }

}
