/*
 * Checked exception for panel errors that can carry an integer code alongside the message.
 */
package cl.norratra.globales.excepciones;

public class ErrorPanel extends Exception
{

    private static final long serialVersionUID = 3852327888744790202L;
    
    
    /**
     * Stays 0 unless the message-and-code constructor sets it, so 0 also means no code was given.
     */
    private int codigo;

    public ErrorPanel(Throwable cause)
    {
        super(cause);
    }

    public ErrorPanel(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ErrorPanel(String message)
    {
        super(message);
    }
    
    public ErrorPanel(String message, int codigo)
    {
        super(message);
        this.codigo = codigo;
    }

    public ErrorPanel()
    {
        super();
    }

    public int getCodigo()
    {
        return codigo;
    }

}
