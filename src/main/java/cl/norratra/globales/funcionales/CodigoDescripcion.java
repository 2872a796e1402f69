/*
 * Contract for objects that pair a code of type T with a text description.
 */
package cl.norratra.globales.funcionales;

public interface CodigoDescripcion<T> {
    public T getCodigo();    
    public String getDescripcion();
}
