/*
 * Checked exception for login failures that records which part of the login failed, so callers can
 * branch on getOrigen instead of parsing the message.
 */
package cl.norratra.globales.excepciones;

public class ErrorLogin extends Exception
{

    private static final long serialVersionUID = 6597504778911649384L;

    /**
     * Reasons a login can fail: user, password, disabled, not found, or anything else.
     */
    public enum Origen
    {
        USUARIO,
        PASSWORD,
        DESHABILITADO,
        NO_EXISTE,
        OTRO;
    }
    /**
     * Becomes OTRO when a message or cause is given without a reason; only the no-argument
     * constructor leaves it null.
     */
    private Origen origen;

    public ErrorLogin()
    {

    }

    public ErrorLogin(String msg)
    {
        super(msg);
        this.origen = Origen.OTRO;
    }

    public ErrorLogin(Origen origen)
    {
        // Uses an empty message, so the reason alone describes the failure.
        super("");
        this.origen = origen;
    }

    public ErrorLogin(String msg, Origen origen)
    {
        super(msg);
        this.origen = origen;
    }

    public ErrorLogin(String message, Throwable cause)
    {
        super(message, cause);
        this.origen = Origen.OTRO;
    }

    public ErrorLogin(String message, Throwable cause, Origen origen)
    {
        super(message, cause);
        this.origen = origen;
    }

    /**
     * @return el origen
     */
    public Origen getOrigen()
    {
        return origen;
    }

}
