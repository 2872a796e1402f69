/*
 * Enumerates printer kinds, several deprecated, and classifies them by whether they take a format
 * and whether they send or export electronic documents.
 */
package cl.norratra.librerias.impresoras;

public enum TipoImpresora {

    SIN_TIPO, @Deprecated FISCAL, TICKET,
    @Deprecated
    BARRA, NORMAL, @Deprecated
    POOL, ENVIAR_SII, SII_TERMICO, EXPORTAR_XML;

    /**
     * Only NORMAL, POOL and ENVIAR_SII return true.
     */
    public boolean pideFormato() {
        switch (this) {
            case NORMAL:
            case POOL:
            case ENVIAR_SII:
                return true;
            default:
                return false;
        }
    }

    public boolean esEnvioSII() {
        return equals(ENVIAR_SII);
    }

    public boolean esElectronicoCompatible() {
        return esEnvioSII() || equals(EXPORTAR_XML);
    }

}
