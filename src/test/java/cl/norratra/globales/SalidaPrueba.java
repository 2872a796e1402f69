package cl.norratra.globales;

import cl.norratra.globales.conexion.Conector;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Run in a child JVM by AplicacionTest: starts the program, then closes its window twice, answering
 * No and then Yes. A shutdown hook reports what is left when the process ends.
 */
public class SalidaPrueba {

    public static void main(String[] args) throws Exception {
        Inicio.main(args);
        JFrame ventana = NorratraApp.inst.getInterfaz();
        Files.writeString(Path.of(NorratraApp.LXTEMP, "borrar.tmp"), "x");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("ventana=" + ventana.isDisplayable()
                + " conectado=" + Conector.conectado() + " tmp=" + new File(NorratraApp.LXTEMP).list().length)));
        cerrar(ventana, JOptionPane.NO_OPTION);
        System.out.println("sigue abierta=" + ventana.isDisplayable());
        cerrar(ventana, JOptionPane.YES_OPTION);
        Thread.sleep(10000);
        System.out.println("no termino");
    }

    private static void cerrar(JFrame ventana, int respuesta) throws Exception {
        SwingUtilities.invokeLater(() -> ventana.dispatchEvent(new WindowEvent(ventana, WindowEvent.WINDOW_CLOSING)));
        Dialogos.responder(respuesta);
    }
}
