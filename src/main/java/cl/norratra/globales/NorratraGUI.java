/*
 * Abstract main window of the application. NorratraApp creates it through iniciarInterfaz, hands
 * each ServiceLoader-discovered Accesorio to cargarAccesorio at startup, sets the icon, title and
 * close handling, and calls finalizar when exiting.
 */
package cl.norratra.globales;

import cl.norratra.globales.accesorios.Accesorio;
import cl.norratra.globales.excepciones.ErrorInterfaz;
import cl.norratra.globales.gui.PanelFuncional;

import java.awt.HeadlessException;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;

public abstract class NorratraGUI extends JFrame {

    private static final long serialVersionUID = -3336809004616624919L;

    public NorratraGUI() throws HeadlessException {
    }

    public NorratraGUI(String title) throws HeadlessException {
        super(title);
    }

    /**
     * Called once per discovered accessory, right after iniciarInterfaz and before
     * ajustarInterfaz.
     */
    public abstract void cargarAccesorio(Accesorio accesorio);

    public abstract void recargar() throws ErrorInterfaz;

    public abstract void mostrar(PanelFuncional funcional);

    public abstract void mostrar(JInternalFrame iFrame);

    /**
     * Called by NorratraApp on exit before dispose; it may throw UnsupportedOperationException, which
     * is ignored.
     */
    public abstract void finalizar();
}
