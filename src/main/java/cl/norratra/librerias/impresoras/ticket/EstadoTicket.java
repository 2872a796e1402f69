/*
 * States a ticket printer can report, as returned by ImpresoraTicket.getEstado.
 */
package cl.norratra.librerias.impresoras.ticket;

public enum EstadoTicket {
    NO_CONECTADO, PREPARADA, TAPA_ABIERTA, SIN_PAPEL, POCO_PAPEL, ERROR_COMUNICACIONES, OFFLINE;
}
