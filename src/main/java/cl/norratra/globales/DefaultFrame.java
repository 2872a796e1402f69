/*
 * Concrete NorratraGUI whose constructors only pass the title on and whose abstract operations all
 * do nothing; NorratraApp.getInterfaz builds one, with the application name and mini icon,
 * whenever no real interface has been created.
 */
package cl.norratra.globales;

import cl.norratra.globales.accesorios.Accesorio;
import cl.norratra.globales.excepciones.ErrorInterfaz;
import cl.norratra.globales.gui.PanelFuncional;

import java.awt.HeadlessException;

import javax.swing.JInternalFrame;

public class DefaultFrame extends NorratraGUI {

    private static final long serialVersionUID = -7958132851842432125L;

    public DefaultFrame() throws HeadlessException {
    }

    public DefaultFrame(String title) throws HeadlessException {
        super(title);
    }

    @Override
    public void cargarAccesorio(Accesorio accesorio) {
    }

    @Override
    public void recargar() throws ErrorInterfaz {
    }

    @Override
    public void mostrar(PanelFuncional funcional) {
    }

    @Override
    public void mostrar(JInternalFrame iFrame) {
    }

    @Override
    public void finalizar() {
    }
}
