package cl.norratra.librerias.impresoras.barras;

public enum Codificaciones {
    CODE128("CODE 128"), XMLDTE("XML/DTE"), EAN13("EAN-13"), UPC13("UPC-13"), EAN8("EAN-8"),
    /* 
    "Price Lookup" (búsqueda de precio) son el código de barras 
    que son utilizados en el comercio minorista para identificar los productos de consumo en lugar de 
    entrar en la información del precio manualmente
    */
    PLU("PLU");

    private final String descripcion;

    private Codificaciones(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * Returns the display label, not the constant name, so valueOf(toString()) fails, e.g. for
     * "CODE 128".
     */
    @Override
    public String toString() {
        return descripcion;
    }
}
