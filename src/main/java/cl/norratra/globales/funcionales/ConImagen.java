/*
 * Contract for objects that expose an image as raw bytes together with its name.
 */
package cl.norratra.globales.funcionales;

public interface ConImagen {
    public String getNombreImagen();
    
    public byte[] getImagen();
}
