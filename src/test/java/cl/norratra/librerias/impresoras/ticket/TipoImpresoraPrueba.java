package cl.norratra.librerias.impresoras.ticket;

/**
 * Plays a printer plug-in: registered under META-INF/services of the tests.
 */
public class TipoImpresoraPrueba extends TipoImpresoraTicket {

    @Override
    public Class<? extends ImpresoraTicket> getClaseImpresora() {
        return ImpresoraPrueba.class;
    }

    @Override
    public String getCodigo() {
        return "PRUEBA";
    }

    @Override
    public String getDescripcion() {
        return "Impresora de prueba";
    }
}
