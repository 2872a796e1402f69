package cl.norratra.globales;

import cl.norratra.globales.conexion.Conector;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.excepciones.ErrorLogin;
import cl.norratra.globales.excepciones.ErrorMotor;
import cl.norratra.globales.excepciones.ManejadorExcepciones;

import javax.swing.JOptionPane;

/**
 * Program start: runs the start-up of NorratraApp, connects to the first company of the loaded
 * configuration and shows the main window.
 */
public class Inicio extends NorratraApp {

    static {
        // Read by the NorratraApp constructor, so it must be set before super(args) runs.
        APPNAME = "NorratraERP";
    }

    public Inicio(String[] args) {
        super(args);
    }

    @Override
    public void conectar() throws ErrorDatos, ErrorMotor, ErrorLogin {
        config.leer(config.getEmpresas().get(0));
        Conector.conectar(config);
    }

    @Override
    public void desconectar() {
        Conector.desconectar();
    }

    /**
     * No auditor of its own: NorratraApp then uses AuditorDefault.
     */
    @Override
    public void iniciarAuditor() {
    }

    @Override
    public void iniciarInterfaz() {
        interfaz = new DefaultFrame(APPNAME);
    }

    @Override
    public void mensajeUsuario(String mensaje) {
        JOptionPane.showMessageDialog(getInterfaz(), mensaje, APPNAME, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void main(String[] args) {
        inst = new Inicio(args);
        try {
            inst.conectar();
        } catch (ErrorDatos | ErrorMotor | ErrorLogin ex) {
            ManejadorExcepciones.trazaGui(ex);
            System.exit(1);
        }
        inst.getInterfaz().setVisible(true);
    }
}
