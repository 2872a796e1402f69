package cl.norratra.globales.excepciones;

/**
 * Checked exception that carries only a message and a cause.
 */
public class ErrorJasper extends Exception{

    /**
     * Constructor por defecto
     */
    public ErrorJasper(){
        super();
    }
    
    /**
     * Constructor por defecto con mensaje de texto.
     * @param msg Mensaje de error.
     */
    public ErrorJasper(String msg){
        super(msg);
    }
    
    /**
     * Constructor con causa origen.
     * @param cause
     */
    public ErrorJasper(Throwable cause){
        // The message becomes cause.toString(), or null when cause is null.
        super(cause);
    }
    
    /**
     * Constructor con mensaje y causa origen.
     * @param message
     * @param cause
     */
    public ErrorJasper(String message, Throwable cause){
        super(message, cause);
    }
    private static final long serialVersionUID = 1L;
    
}
