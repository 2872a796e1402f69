/*
 * Checked exception for sequence-number errors with plain message and cause constructors.
 */
package cl.norratra.globales.excepciones;

public class ErrorCorrelativo extends Exception{

    /**
     * Leaves message and cause null.
     */
    public ErrorCorrelativo() {
    }

    public ErrorCorrelativo(String msg) {
        super(msg);
    }

    public ErrorCorrelativo(String string, Throwable thrwbl) {
        super(string, thrwbl);
    }

    
    private static final long serialVersionUID = 1L;
    
    
    
}
