/*
 * Describes a ticket-printer kind that names its driver class; instances are found through
 * DriverTicket's service loading.
 */
package cl.norratra.librerias.impresoras.ticket;

import cl.norratra.globales.funcionales.CodigoDescripcion;

public abstract class TipoImpresoraTicket implements CodigoDescripcion {

    abstract public Class<? extends ImpresoraTicket> getClaseImpresora();

    @Override
    abstract public String getCodigo();

    @Override
    public String toString() {
        return getDescripcion();
    }
    
    /**
     * Matches on the description, not the code, returning the first match or null; a null nombre
     * throws NullPointerException.
     */
    public static TipoImpresoraTicket valueOf(String nombre){
        for(TipoImpresoraTicket tt : DriverTicket.getTiposDisponibles())
            if(nombre.equals(tt.getDescripcion()))
                return tt;
        return null;
    }

}
