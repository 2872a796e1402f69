/*
 * Defines what a ticket-printer driver must offer: port binding, connection, status reading,
 * formatted text, barcodes, PDF417 codes, images, paper cut and drawer opening. It extends
 * AutoCloseable, so a driver can be used in try-with-resources, and its close declares no checked
 * exception. The char constants are control characters for building printer commands.
 */
package cl.norratra.librerias.impresoras.ticket;

import cl.norratra.globales.excepciones.ErrorImpresora;
import cl.norratra.librerias.comunicaciones.Puerto;
import cl.norratra.librerias.comunicaciones.TipoPuerto;

import java.awt.Image;

public interface ImpresoraTicket extends AutoCloseable {

    char ESC = 0x1B; /* Escape character   */
    char DLE = 0x10; /* DLE Character   */
    char EOT = 0x04; /* End of Transmission   */
    char FS = 0x1C; /* File separator   */
    char GS = 0x1D; /* Group separator   */
    /**
     * Interface constants are implicitly public static final and visible unqualified in every
     * implementing class.
     */
    char t = 0x74; /* t Information control in Paged Mode */
    char n = 0x6E; /* n Information control in Paged Mode */
    char o = 0x6F; /* o Information control in Paged Mode */

    public TipoPuerto getTipoPuerto();

    public void inicializar();

    public void setPort(Puerto port);

    public void cortePapel();

    public void leerEstado();

    public EstadoTicket getEstado();

    public boolean imprimitTest() throws ErrorImpresora;

    public void setEspaciado(int espaciado);

    public void espaciadoDefecto();

    public void imprimirLogo();

    public void setFormato(FormatoTicket formato);

    public void println(String texto);

    public void println(FormatoTicket formato, String texto);

    public void print(String texto);

    public void print(FormatoTicket formato, String texto);

    public void printBarra(String codBarra, boolean textoBajo);

    public void printPDF417(String codigo);

    public void printImage(Image imagen);

    public void saltoLinea();

    public void connect() throws ErrorImpresora;

    @Override
    public void close();

    public void flush();

    public void abrirGaveta();

    public int getAnchoNormal();

    public int getAnchoCondensado();

    /**
     * Returns 48 unless a driver overrides it; getAnchoNormal and getAnchoCondensado have no
     * default.
     */
    default public int getAnchoDobleAltura(){
        return 48;
    }
}
