/*
 * Defines four user kinds, each with a fixed description; toString joins the one-letter name and
 * the description, e.g. "A - Administrador".
 */
package cl.norratra.globales.sistema.tipodatos;

public enum TipoUsuario {

    U("Usuario Normal"), A("Administrador"), S("Soporte"), I("Implementador");
    private String desc;

    private TipoUsuario(String desc) {
        this.desc = desc;
    }

    /**
     * Use getDescripcion instead
     *
     * @return
     */
    @Deprecated
    public String getDesc() {
        return desc;
    }

    public String getDescripcion() {
        return desc;
    }

    @Override
    public String toString() {
        return name() + " - " + desc;
    }

    /**
     * True only for U, the normal user.
     */
    public boolean esUsuario() {
        return this.equals(U);
    }

}
