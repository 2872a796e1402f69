package cl.norratra.librerias.impresoras.ticket;

/**
 * Only the command bytes; for the _n and _N entries the n parameter must be appended by the
 * caller.
 */
public enum ESCPOS {

    INICIAR_IMPRESORA(new char[]{ImpresoraTicket.ESC, 0x40})/*Init printer*/, PEDIR_ESTADO(new char[]{ImpresoraTicket.ESC, 0x76})/*peticion estado*/,
    RETORNO_CARRO(new char[]{ImpresoraTicket.ESC, 0x0D})/*Retorno de carro*/,
    AVANCE_PAGINA(new char[]{ImpresoraTicket.ESC, 0x0C})/*Avance de pagina*/,
    AVANCE_LINEA(new char[]{ImpresoraTicket.ESC, 0x0A})/*Avanza linea a linea*/,
    AVANCE_LINEA_n(new char[]{ImpresoraTicket.ESC, 0x4A})/*Avanza n/180 pulgadas*/,
    RETROCEDE_LINEA_n(new char[]{ImpresoraTicket.ESC, 0x4B})/*Retrocede n/180 pulgadas*/,
    AVANCE_LINEA_N(new char[]{ImpresoraTicket.ESC, 0x64} /*Avanza n/360 pulgadas*/),
    RETROCEDE_LINEA_N(new char[]{ImpresoraTicket.ESC, 0x65} /*Retrocede n/360 pulgadas*/);

    char[] comm;

    private ESCPOS(char[] c) {
        this.comm = c;
    }

    /**
     * Returns the shared array; changing it alters the command for every user.
     */
    public char[] getComando() {
        return comm;
    }
}
