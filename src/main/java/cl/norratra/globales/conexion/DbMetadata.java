/*
 * Immutable, serializable pair of flags fixed at construction, each telling whether one database
 * function exists. The getters only read the flags, so an instance can be shared once built.
 */
package cl.norratra.globales.conexion;

import java.io.Serializable;

/**
 * Indica si ciertas funciones existen en la Base de Datos.
 */
public class DbMetadata implements Serializable{
    private static final long serialVersionUID = 1L;
    private final boolean funcionMoverCantidadAsignada;
    private final boolean funcionMoverInventario;

    public DbMetadata(boolean funcionMoverCantidadAsignada, boolean funcionMoverInventario) {
        this.funcionMoverCantidadAsignada = funcionMoverCantidadAsignada;
        this.funcionMoverInventario = funcionMoverInventario;
    }

    public boolean isFuncionMoverCantidadAsignada() {
        return funcionMoverCantidadAsignada;
    }

    public boolean isFuncionMoverInventario() {
        return funcionMoverInventario;
    }
    
}
