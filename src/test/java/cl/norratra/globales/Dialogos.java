/*
 * Test helpers that find the option pane of a dialog on screen and answer it from the test thread.
 */
package cl.norratra.globales;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: finds the option pane of the dialog on screen and answers it as the user would.
 */
public class Dialogos {

    /**
     * Polls every 50 ms, up to 200 times (10 s), for a showing JDialog whose first content
     * component is a JOptionPane; if none appears, it fails with an AssertionError.
     */
    public static JOptionPane esperar() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No se mostro ningun dialogo");
    }

    public static JOptionPane responder(int respuesta) throws Exception {
        JOptionPane p = esperar();
        // Setting the value on the event thread closes the pane, just as a button press would.
        SwingUtilities.invokeAndWait(() -> p.setValue(respuesta));
        while (p.isShowing()) {
            Thread.sleep(20);
        }
        // The empty task runs after every event already queued, so the code that opened the dialog
        // has gone on by the time the pane is returned.
        SwingUtilities.invokeAndWait(() -> { });
        return p;
    }
}
