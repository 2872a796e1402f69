/*
 * Finds ticket-printer types through Java's ServiceLoader and creates printer drivers from them.
 * The type list is built on the first getTiposDisponibles call and then cached in a static field,
 * and that same list is handed to every caller. getImpresora creates an instance of the class the
 * type names, and the two-argument form then attaches the given port.
 */
package cl.norratra.librerias.impresoras.ticket;

import cl.norratra.globales.excepciones.ErrorImpresora;
import cl.norratra.librerias.comunicaciones.Puerto;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ServiceLoader;

public class DriverTicket {

    /**
     * Null until first requested, then holds every provider found.
     */
    private static List<TipoImpresoraTicket> tiposDisponibles;

    private static void iniciarTipos() {
        tiposDisponibles = new LinkedList<>();
        // ServiceLoader finds providers through the thread context class loader and creates each
        // one as the iterator reaches it.
        ServiceLoader<TipoImpresoraTicket> loader = ServiceLoader.load(TipoImpresoraTicket.class);
        Iterator<TipoImpresoraTicket> it = loader.iterator();
        while (it.hasNext()) {
            tiposDisponibles.add(it.next());
        }
    }

    public static List<TipoImpresoraTicket> getTiposDisponibles() {
        if (tiposDisponibles == null) {
            iniciarTipos();
        }
        return tiposDisponibles;
    }

    /**
     * The port is set only after the instance exists, so a creation error leaves no port assigned.
     */
    public static ImpresoraTicket getImpresora(TipoImpresoraTicket tipo, Puerto puerto) throws ErrorImpresora {
        ImpresoraTicket impresora = getImpresora(tipo);
        impresora.setPort(puerto);
        return impresora;
    }

    public static ImpresoraTicket getImpresora(TipoImpresoraTicket tipo) throws ErrorImpresora {
        if (tipo == null) {
            throw new ErrorImpresora("No se ha especificado el tipo de impresora.");
        }
        if (tipo.getClaseImpresora() == null) {
            throw new ErrorImpresora("El tipo de impresora no especifica una clase.");
        }
        try {
            Class<? extends ImpresoraTicket> impresora = tipo.getClaseImpresora();
            if (impresora == null) {
                throw new ErrorImpresora("Driver " + tipo.getDescripcion() + " no proporciona una clase válida.");
            }
            // Needs an accessible no-argument constructor; access or instantiation failures come
            // back as ErrorImpresora naming the class.
            return impresora.newInstance();
        } catch (IllegalAccessException ex) {
            throw new ErrorImpresora("Error al generar instancia de " + tipo.getClaseImpresora(), ex);
        } catch (InstantiationException ex) {
            throw new ErrorImpresora("Error al generar instancia de " + tipo.getClaseImpresora(), ex);
        }
    }

}
