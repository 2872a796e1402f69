/*
 * Checked exception for REST call errors with message and cause constructors.
 */
package cl.norratra.globales.excepciones;

public class ErrorRest extends Exception{

    public ErrorRest() {
    }

    public ErrorRest(String msg) {
        super(msg);
    }

    public ErrorRest(String message, Throwable cause) {
        super(message, cause);
    }
    
    
}
