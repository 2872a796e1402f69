/*
 * Checked exception for printer errors that can carry a ticket-printer state; getEstado lets
 * callers read the printer state behind the failure.
 */
package cl.norratra.globales.excepciones;

import cl.norratra.librerias.impresoras.ticket.EstadoTicket;

public class ErrorImpresora extends Exception {

    private static final long serialVersionUID = 1L;
    
    /**
     * Set only by the message-and-state constructor; every other constructor leaves it null.
     */
    private EstadoTicket estado;

    public ErrorImpresora() {
        super();
    }
    public ErrorImpresora(String message) {
        super(message);
    }
    public ErrorImpresora(String message, EstadoTicket estado){
        super(message);
        this.estado = estado;
    }

    public ErrorImpresora(Throwable cause) {
        super(cause);
    }

    public ErrorImpresora(String message, Throwable cause) {
        super(message, cause);
    }
    
    public EstadoTicket getEstado(){
        // A missing state is reported as OFFLINE, so callers never get null back.
        return (estado == null) ? EstadoTicket.OFFLINE : estado;
    }
}
