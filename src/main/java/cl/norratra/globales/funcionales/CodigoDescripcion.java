package cl.norratra.globales.funcionales;

public interface CodigoDescripcion {
    public Object getCodigo();    
    public String getDescripcion();
}
