/*
 * Holds eight independent text-style flags for ticket output, passed to a printer's print, println
 * or setFormato methods. Every flag starts false with the no-argument constructor, and clear sets
 * all eight back to false. Single flags change through their setters; the constructor with
 * arguments and setFormato set seven flags in one call.
 */
package cl.norratra.librerias.impresoras.ticket;

public class FormatoTicket {
    /**
     * Set from the grande argument in setFormato.
     */
    private boolean mediaAltura;
    private boolean negrita;
    private boolean subrayado;
    private boolean dobleAltura;
    private boolean dobleAncho;
    private boolean cursiva;
    private boolean comprimido;
    private boolean proporcional;

    public FormatoTicket() { }

    /**
     * dobleAncho has no parameter here, so a format built this way always starts with it false.
     */
    public FormatoTicket(boolean mediaAltura, boolean negrita, boolean subrayado, boolean dobleAltura, boolean cursiva, boolean comprimido, boolean proporcional) {
        this.mediaAltura = mediaAltura;
        this.negrita = negrita;
        this.subrayado = subrayado;
        this.dobleAltura = dobleAltura;
        this.cursiva = cursiva;
        this.comprimido = comprimido;
        this.proporcional = proporcional;
    }
    
    /**
     * Resets every flag.
     */
    public void clear(){
        mediaAltura = false;
        dobleAncho = false;
        negrita = false;
        subrayado = false;
        dobleAltura = false;
        cursiva = false;
        comprimido = false;
        proporcional = false;
    }
    
    /**
     * grande goes to mediaAltura, and dobleAncho keeps its previous value: after
     * setDobleAncho(true), setFormato with all false still leaves isDobleAncho true, while clear
     * would reset it.
     */
    public void setFormato(boolean grande, boolean negrita, boolean subrayado, boolean dobleAltura, boolean cursiva, boolean comprimido, boolean proporcional){
        this.mediaAltura = grande;
        this.negrita = negrita;
        this.subrayado = subrayado;
        this.dobleAltura = dobleAltura;
        this.cursiva = cursiva;
        this.comprimido = comprimido;
        this.proporcional = proporcional;
    }    
    
    public boolean isComprimido() {
        return comprimido;
    }

    public void setComprimido(boolean comprimido) {
        this.comprimido = comprimido;
    }

    public boolean isCursiva() {
        return cursiva;
    }

    public void setCursiva(boolean cursiva) {
        this.cursiva = cursiva;
    }

    public boolean isDobleAncho() {
        return dobleAncho;
    }

    /**
     * The only method that can turn this flag on.
     */
    public void setDobleAncho(boolean dobleAncho) {
        this.dobleAncho = dobleAncho;
    }

    public boolean isDobleAltura() {
        return dobleAltura;
    }

    public void setDobleAltura(boolean dobleAltura) {
        this.dobleAltura = dobleAltura;
    }

    public boolean isMediaAltura() {
        return mediaAltura;
    }

    public void setMediaAltura(boolean mediaAltura) {
        this.mediaAltura = mediaAltura;
    }

    public boolean isNegrita() {
        return negrita;
    }

    public void setNegrita(boolean negrita) {
        this.negrita = negrita;
    }

    public boolean isProporcional() {
        return proporcional;
    }

    public void setProporcional(boolean proporcional) {
        this.proporcional = proporcional;
    }

    public boolean isSubrayado() {
        return subrayado;
    }

    public void setSubrayado(boolean subrayado) {
        this.subrayado = subrayado;
    }
}
