/*
 * Implements the ticket printer interface for tests: it only stores the port handed to setPort and
 * reads the port type from it. Every print, cut, status and drawer call is empty, and the getters
 * return fixed values. Status is always NO_CONECTADO, the self-test always fails, and the widths
 * never depend on the port.
 */
package cl.norratra.librerias.impresoras.ticket;

import cl.norratra.librerias.comunicaciones.Puerto;
import cl.norratra.librerias.comunicaciones.TipoPuerto;

import java.awt.Image;

/**
 * The driver of the test plug-in: it keeps the port it is given and prints nothing.
 */
public class ImpresoraPrueba implements ImpresoraTicket {

    /**
     * Package-private so tests in the same package can read the port the driver assigned.
     */
    Puerto puerto;

    /**
     * Reads the stored port, so calling this before setPort throws NullPointerException.
     */
    @Override public TipoPuerto getTipoPuerto() { return puerto.getTipoPuerto(); }
    @Override public void inicializar() { }
    @Override public void setPort(Puerto port) { puerto = port; }
    @Override public void cortePapel() { }
    @Override public void leerEstado() { }
    /**
     * Nothing ever connects, so the status stays NO_CONECTADO.
     */
    @Override public EstadoTicket getEstado() { return EstadoTicket.NO_CONECTADO; }
    @Override public boolean imprimitTest() { return false; }
    @Override public void setEspaciado(int espaciado) { }
    @Override public void espaciadoDefecto() { }
    @Override public void imprimirLogo() { }
    @Override public void setFormato(FormatoTicket formato) { }
    @Override public void println(String texto) { }
    @Override public void println(FormatoTicket formato, String texto) { }
    @Override public void print(String texto) { }
    @Override public void print(FormatoTicket formato, String texto) { }
    @Override public void printBarra(String codBarra, boolean textoBajo) { }
    @Override public void printPDF417(String codigo) { }
    @Override public void printImage(Image imagen) { }
    @Override public void saltoLinea() { }
    @Override public void connect() { }
    @Override public void close() { }
    @Override public void flush() { }
    @Override public void abrirGaveta() { }
    /**
     * These are constant values, unrelated to any port or format.
     */
    @Override public int getAnchoNormal() { return 42; }
    @Override public int getAnchoCondensado() { return 56; }
}
