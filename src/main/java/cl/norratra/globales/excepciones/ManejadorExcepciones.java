/*
 * Static helpers that log exceptions and optionally show them in a Swing dialog. Logging goes to
 * the application's log4j logger when NorratraApp.inst and its logger exist, otherwise to the
 * java.util.logging logger named NorratraERP. traza and trazaGui log with the stack trace, while
 * warn and warnGui log only the message text. The GUI variants log first and then open a blocking
 * dialog, choosing the application window as parent when available. getCausaPrimaria walks a cause
 * chain to its deepest exception.
 */
package cl.norratra.globales.excepciones;

import cl.norratra.globales.NorratraApp;
import cl.norratra.librerias.util.StringUtil;

import java.awt.Window;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Level;

public class ManejadorExcepciones
{

    /**
     * Recurses through getCause until it is null, e.g. A caused by B caused by C returns C; an
     * exception with no cause returns itself.
     */
    public synchronized static Throwable getCausaPrimaria(Throwable ex)
    {
        if (ex.getCause() != null)
        {
            return getCausaPrimaria(ex.getCause());
        }
        else
        {
            return ex;
        }
    }

    public static void trazaGui(Throwable ex)
    {
        // A null or empty message is shown as the literal text NullPointerException.
        String msg = ((ex.getMessage() == null) || (ex.getMessage().length() == 0)) ? "NullPointerException" : ex.getMessage();
        // Logged at FATAL first, because the modal dialog below blocks until the user dismisses
        // it. Not synchronized: other threads keep logging through traza while it is shown.
        traza(ex, Level.FATAL);
        // Uses the application window as dialog parent when the app instance exists; otherwise a
        // new, unshown JFrame.
        if (NorratraApp.inst != null)
        {
            JOptionPane.showMessageDialog(NorratraApp.inst.getInterfaz(), msg, "Error", JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            JOptionPane.showMessageDialog(new JFrame(), msg, "Error", JOptionPane.ERROR_MESSAGE);
        }
        // These run only after the modal dialog returns, so they change JOptionPane's shared root
        // frame for later dialogs, not the one just shown.
        JOptionPane.getRootFrame().setAlwaysOnTop(true);
        JOptionPane.getRootFrame().setSize(400, 600);
    }

    /**
     * Logs at WARN with the full stack trace.
     */
    public synchronized static void traza(Throwable ex)
    {
        traza(ex, Level.WARN);
    }

    /**
     * Logs only the exception's message, with no stack trace or prefix.
     */
    public static void warn(Throwable ex)
    {
        warn(ex, null);
    }

    public static void warnGui(Throwable ex)
    {
        warn(ex);
        JFrame parent;
        // Falls back to a new JFrame when either the app instance or its window is missing.
        if (NorratraApp.inst != null && NorratraApp.inst.getInterfaz() != null)
        {
            parent = NorratraApp.inst.getInterfaz();
        }
        else
        {
            parent = new JFrame();
        }
        gui(parent, ex);
    }


    /**
     * Same as warnGui(Throwable) but with the dialog owned by the given window.
     */
    public static void warnGui(Window owner, Throwable ex)
    {
        warn(ex);
        gui(owner, ex);
    }


    public static void warn(Throwable ex, String msg)
    {
        // A null msg becomes empty so only the exception message is logged; otherwise " - " is
        // appended, e.g. "Guardando" with message "disk full" logs "Guardando - : disk full".
        if (msg == null)
        {
            msg = "";
        }
        else
        {
            msg += " - ";
        }
        if (NorratraApp.inst != null && NorratraApp.inst.getLogger() != null)
        {
            if (StringUtil.esNulloEmpty(msg))
            {
                NorratraApp.inst.getLogger().log(Level.WARN, (ex.getMessage()));
            }
            else
            {
                NorratraApp.inst.getLogger().log(Level.WARN, String.format("%s: %s", msg, ex.getMessage()));
            }
        }
        else
        {
            // Fallback path: java.util.logging at WARNING, same text rules as above.
            if (StringUtil.esNulloEmpty(msg))
            {
                Logger.getLogger("NorratraERP").log(java.util.logging.Level.WARNING, ex.getMessage());
            }
            else
            {
                Logger.getLogger("NorratraERP").log(java.util.logging.Level.WARNING, String.format("%s: %s", msg, ex.getMessage()));
            }
        }
    }

    /**
     * Warning dialog shared by both warnGui methods; it does not log.
     */
    private static void gui(Window owner, Throwable ex)
    {
        String msg = ((ex.getMessage() == null) || (ex.getMessage().length() == 0)) ? "NullPointerException" : ex.getMessage();
        // Messages over 255 characters are cut, e.g. a 300-character message shows its first 255
        // characters then a line with "...".
        if (ex.getMessage() != null && ex.getMessage().length() > 255)
        {
            msg = msg.substring(0, 255) + "\n...";
        }
        JOptionPane.showMessageDialog(owner, msg, "Advertencia", JOptionPane.WARNING_MESSAGE);
        JOptionPane.getRootFrame().setAlwaysOnTop(true);
        JOptionPane.getRootFrame().setSize(480, 640);
    }

    /**
     * The level only applies to the application logger; the fallback logger always records SEVERE,
     * and both pass the exception so the stack trace is kept.
     */
    private static void traza(Throwable ex, Level level)
    {
        if (NorratraApp.inst != null && NorratraApp.inst.getLogger() != null)
        {

            NorratraApp.inst.getLogger().log(level, "DOH!!", ex);
        }
        else
        {
            Logger.getLogger("NorratraERP").log(java.util.logging.Level.SEVERE, "DOH!!", ex);
        }
    }
}
