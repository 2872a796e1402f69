package cl.norratra.globales.sistema.tipodatos;

/**
 * Listado de tipos de tablas del sistema
 *
 */
public enum TipoTabla {

    Sistema(1), Generica(2);
    private final int codigo;

    private TipoTabla(int codigo) {
        this.codigo = codigo;
    }

    public int getCodigo() {
        return codigo;
    }

    /**
     * Devuelve el tipo de tabla a partir del código
     * @param codigo
     * @return
     */
    public static TipoTabla valueOf(int codigo) {
        // Any code other than 1, including 0 or unknown codes, maps to Generica.
        if (codigo == Sistema.codigo) {
            return Sistema;
        }
        return Generica;
    }

}
