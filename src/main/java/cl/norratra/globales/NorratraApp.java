/*
 * Bootstraps a Swing desktop application. The constructor runs a fixed startup sequence:
 * directories, Java version check, JNLP detection, argument parsing, logging, auditor, look and
 * feel, database configuration, icon, main window and ServiceLoader accessories. Subclasses supply
 * the interface, auditor, connection and user messages. Most settings live in static fields that
 * argument parsing writes and later steps read, so the steps depend on that order. The window's
 * close button is routed to finalizar, which confirms, audits, empties the temp directory, shuts
 * down the window and connection, and ends the JVM.
 */
package cl.norratra.globales;

import cl.norratra.globales.accesorios.Accesorio;
import cl.norratra.globales.conexion.BdConfig;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.excepciones.ErrorLogin;
import cl.norratra.globales.excepciones.ErrorMotor;
import cl.norratra.globales.excepciones.ManejadorExcepciones;
import cl.norratra.globales.funcionales.Auditor;
import cl.norratra.globales.funcionales.EventoAuditor;
import cl.norratra.globales.funcionales.impl.AuditorDefault;
import cl.norratra.globales.login.Sesion;
import cl.norratra.globales.sistema.tipodatos.EstadoPrograma;
import cl.norratra.librerias.encriptador.EncriptadorString;
import cl.norratra.librerias.util.EjecutorHilo;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Objects;
import java.util.ServiceLoader;
import java.util.concurrent.Executor;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.net.TelnetAppender;

/**
 * All startup work, including the abstract iniciarInterfaz and iniciarAuditor, runs inside the
 * superclass constructor. By Java rules this happens before a subclass's own field initialisers,
 * so overrides cannot rely on those fields yet.
 */
public abstract class NorratraApp {

    /**
     * Estado del Programa (versión)
     */
    public static EstadoPrograma ESTADO = EstadoPrograma.ALFA;
    /**
     * Nombre de la Aplicacion
     */
    public static String APPNAME = NorratraApp.class.getSimpleName();
    /**
     * Nombre de la clase principal de la aplicacion
     */
    public static String APPCLASS = NorratraApp.class.getName();
    /**
     * Logged as major.minor, but the window title built in ajustarInterfaz shows only the major
     * number.
     */
    public static Integer VERSION_MAYOR = 1; // Version mayor de la aplicacion
    public static Integer VERSION_MENOR = 0; // Version menor de la aplicacion
    /**
     * Appended to the logged version only when non-empty; getVersionSvn can read it from the jar
     * manifest.
     */
    public static String SVN = ""; // SVN Rev de la version
    public static String COPYRIGHT_MSG = null;
    /**
     * validarJava compares this to JAVA_VER as plain strings, character by character.
     */
    public static String MIN_JAVA_VER = "1.8.0";
    public static String JAVA_VER = System.getProperty("java.version");
    /**
     * The initial value uses APPNAME as it stands at class initialisation; the constructor
     * recomputes this and LXTEMP.
     */
    public static String LXHOME = System.getProperty("user.home") + File.separator + "." + APPNAME + File.separator;
    public static String LXTEMP = LXHOME + "tmp" + File.separator;
    public static boolean EXPERIMENTAL = false;
    public static boolean EXTRA_DEBUG = false;
    public static boolean PERM_CONN = false;
    public static boolean DEV = false;
    public static boolean highlander = false;
    public static boolean controlPool = true;
    /**
     * Raw value of the 'modo' argument; setting it also renames APPNAME.
     */
    public static String modoSchool = "";
    /**
     * The window-closing handler calls finalizar on this instance, so it has to refer to the
     * running application before the user closes the frame.
     */
    public static NorratraApp inst;
    /* memoria */
    public static Runtime runtime = Runtime.getRuntime();
    /**
     * Non-null only after a successful lookup in verificarJnlp. While it is set, the 'conf'
     * argument is ignored and cargarJnlp builds FileConf from the codebase host.
     */
    public static BasicService jnlpService;
    public static boolean usaJnlp = false;
    /* TrasPaso de sesion */
    private Sesion sesion;

    /**
     * Logger
     */
    public static Logger logger;
    /**
     * Replaced by the 'log' argument. Exactly DEBUG also makes iniciarLogger use debugPattern,
     * which adds milliseconds and the caller location (%l).
     */
    protected static Level logLevel = Level.INFO;
    protected static String logPattern = "[%d{dd/MM/yyyy HH:mm:ss}] %p: %m %n";
    protected static String debugPattern = "[%d{dd/MM/yyyy HH:mm:ss:SSS}] %p - %l: %m %n";

    protected static Boolean netLog = false;
    /**
     * Kept between 1024 and 65535 inclusive by procesarArgumentos; anything else resets it to
     * 10000.
     */
    protected static Integer netLogPort = 10000;
    protected static Boolean consoleLog = true;
    protected static Boolean fileLog = false;
    /**
     * When blank, iniciarLogger derives a per-user file name and stores it back here.
     */
    protected static String fileLogArch;
    /**
     * Chooses https (true, the default) or http for the configuration URL built in cargarJnlp, so
     * it must be parsed before that call.
     */
    private static Boolean confSSL = true;
    /**
     * Filled lazily by getMiniIcono, which goes through cargarMiniIcono.
     */
    protected Image miniIcono;
    /**
     * Parametros de configuracion de Base de Datos
     */
    protected BdConfig config;
    /**
     * URL con la ubicacion del archivo de configuración
     */
    protected static String FileConf;
    /**
     * Interfaz grafica principal
     */
    protected NorratraGUI interfaz;
    /**
     * Auditor principal
     */
    protected Auditor auditor;

    /**
     * Inicia la aplicacion
     */
    protected NorratraApp(final String[] args) {
        // Recomputed so that an APPNAME assigned after class loading but before construction
        // shapes the directories. A later 'modo' argument renames APPNAME but does not move them.
        LXHOME = System.getProperty("user.home") + File.separator + "." + APPNAME + File.separator;
        LXTEMP = LXHOME + "tmp" + File.separator;
        /* Se crean directorios base */
        File home = new File(LXHOME);
        // mkdirs also creates missing parents. LXTEMP lies inside LXHOME, and limpiarTmp empties
        // it on exit.
        if (!home.exists()) {
            home.mkdirs();
        }

        File tmp = new File(LXTEMP);
        if (!tmp.exists()) {
            tmp.mkdirs();
        }
        /* Se verifica la version de java. Si es menor a la minima abortamos */
        validarJava();
        /* Se verifica jnlp */
        verificarJnlp();
        /* Se procesan la lista de argumentos. Esto impacta los mensajes de log */
        procesarArgumentos(args);
        /* Se obtiene la url del archivo de configuracion desde el lanzador JNLP si lo hay */
        try {
            // Must follow procesarArgumentos because it reads confSSL. Under JNLP it replaces any
            // FileConf with a URL built from the codebase host; a missing host shows an error
            // dialog and exits with status 1.
            cargarJnlp(args);
        } catch (ErrorDatos ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Error Grave", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        /* Se inicia el logger ANTES de gatillar accesorios */
        try {
            // An override may throw UnsupportedOperationException to skip logging setup; the null
            // check below then falls back to a logger named after this class.
            iniciarLogger();
        } catch (UnsupportedOperationException ex) {
        }
        /* Se le informa al usuario que flags se ingresaron */
        mostrarFlags();
        if (logger == null) {
            System.err.println("No se inicio Logger, se genera logger por defecto");
            logger = Logger.getLogger(NorratraApp.class);
        }
        logger.info("-----------------------------------------------Sistema inicializado");

        /* Se inicia el auditor antes que todo, pero despues de logger */
        try {
            // If iniciarAuditor throws UnsupportedOperationException or leaves auditor null, an
            // AuditorDefault is installed. From here on auditor is non-null, and finalizar uses it
            // directly.
            iniciarAuditor();
        } catch (UnsupportedOperationException ex) {
        }

        if (auditor == null) {
            logger.warn("No se inicio auditor, se genera auditor por defecto.");
            auditor = new AuditorDefault();
        }

        // Example: APPNAME "App", 1, 0 and SVN "" log "App v 1.0"; with SVN "1234" the line reads
        // "App v 1.0.1234".
        logger.info(APPNAME + " v " + VERSION_MAYOR + (VERSION_MENOR == null ? "" : "." + VERSION_MENOR) + (SVN.isEmpty() ? "" : "." + SVN));
        if (COPYRIGHT_MSG != null && !COPYRIGHT_MSG.isEmpty()) {
            logger.info(COPYRIGHT_MSG);
        }
        logger.info("Sistema Operativo: " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
        logger.info("Arquitectura: " + System.getProperty("os.arch"));
        logger.info("Version Java: " + System.getProperty("java.version"));

        /* Iniciamos el look and feel */
        iniciarLookAndFeel();
        // UnsupportedOperationException leaves config unset and startup continues. An ErrorDatos
        // escaping cargarConfig is shown through ManejadorExcepciones.trazaGui, and the JVM exits
        // with status 1.
        try {
            cargarConfig();
        } catch (UnsupportedOperationException ex) {
        } catch (ErrorDatos ex) {
            ManejadorExcepciones.trazaGui(ex);
            System.exit(1);
        }
        /* Cargamos icono ANTES de crear interfaz */
        cargarMiniIcono();

        // iniciarInterfaz must set interfaz before cargarAccesorios passes each accessory to it;
        // ajustarInterfaz then sets the icon, title, maximised state and close handling on that
        // frame.
        iniciarInterfaz();
        cargarAccesorios();
        ajustarInterfaz();
    }

    /**
     * Loads the icon on first use. iniciarLookAndFeel calls this before the constructor's own
     * cargarMiniIcono step, so the icon is already loaded by then.
     */
    public Image getMiniIcono() {
        if (miniIcono == null) {
            cargarMiniIcono();
        }
        return miniIcono;
    }

    public BdConfig getConfig() {
        return config;
    }

    /**
     * True only while setSesion has stored a non-null Sesion; passing null ends it.
     */
    public boolean sesionIniciada() {
        return sesion != null;
    }

    public Sesion getSesion() {
        return sesion;
    }

    public void setSesion(Sesion sesion) {
        this.sesion = sesion;
    }

    /**
     * Without a main interface, this returns a new, unstored DefaultFrame titled APPNAME, so each
     * such call creates a different frame.
     */
    public NorratraGUI getInterfaz() {
        if (interfaz == null) {
            DefaultFrame frame = new DefaultFrame(APPNAME);
            frame.setIconImage(getMiniIcono());
            return frame;
        }
        return interfaz;
    }

    /**
     * Picks the look and feel only when JAVA_VER has an "_" update part. For example, "1.8.0_292"
     * splits into "1.8.0" and "292"; a version string without "_" skips straight to the font
     * settings.
     */
    public void iniciarLookAndFeel() {
        String[] ver = JAVA_VER.split("_");
        if (ver.length > 1) {
            String vMajor = ver[0];
            String vMinor = ver[1];
            // Removes a build suffix, so "45-b06" becomes "45" and parseDouble sees only the
            // update number.
            if (vMinor.contains("-")) {
                vMinor = vMinor.substring(0, vMinor.indexOf("-"));
            }

            Double update = Double.parseDouble(vMinor);
            try {
                // Uses Nimbus from 1.6.0 update 10 or any version string from "1.7.0" up. For
                // example, "1.6.0_07" has update 7 below 1.7.0 and gets the system look and feel,
                // while "1.6.0_45" gets Nimbus.
                if ((vMajor.compareTo("1.6.0") > -1 && update >= 10)
                        || vMajor.compareTo("1.7.0") > -1) {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
                } else {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
                ManejadorExcepciones.traza(ex);
            }
        }
        // These defaults apply to every component created afterwards, so they must be set before
        // iniciarInterfaz builds the window.
        Font font = new Font("SansSerif", Font.PLAIN, 11);
        UIManager.put("Label.font", font);
        UIManager.put("Button.font", font);
        UIManager.put("TitledBorder.font", font);
        UIManager.put("ToolTip.font", font);
        UIManager.put("ComboBox.font", font);
        UIManager.put("CheckBox.font", font);
        UIManager.put("RadioButton.font", font);
        UIManager.put("TextField.font", font);
        UIManager.put("CheckBox.font", font);
        UIManager.put("TabbedPane.font", font);
        UIManager.put("FormattedTextField.font", font);

        UIManager.put("Menu.font", font);
        UIManager.put("MenuItem.font", font);
        UIManager.put("TabbedPane.font", font);

        /* Seteamos el icono por defecto para internal Frames
         */
        UIManager.put("InternalFrame.icon", this.getMiniIcono());
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * A null or blank FileConf builds BdConfig(true). Otherwise FileConf must parse as a URL; a
     * malformed one, such as a bare "bd.xml" with no protocol, or a load failure shows a dialog,
     * logs FATAL and exits with status 1.
     */
    public void cargarConfig() throws ErrorDatos {
        if (FileConf == null || FileConf.trim().length() == 0) {
            config = new BdConfig(true);
        } else {
            try {
                config = new BdConfig(new URL(FileConf));
            } catch (MalformedURLException ex) {
                JOptionPane.showMessageDialog(null, FileConf + " no es una URL valida", "Error Grave", JOptionPane.ERROR_MESSAGE);
                logger.log(Level.FATAL, "URL invalida", ex);
                System.exit(1);
            } catch (ErrorDatos ex) {
                JOptionPane.showMessageDialog(null, "Error al cargar archivo " + FileConf, "Error Grave", JOptionPane.ERROR_MESSAGE);
                logger.log(Level.FATAL, "Error Datos", ex);
                System.exit(1);
            }
        }

    }

    public abstract void conectar() throws ErrorDatos, ErrorMotor, ErrorLogin;

    /**
     * Called by finalizar after the window is disposed and before System.exit.
     */
    public abstract void desconectar();

    public abstract void iniciarAuditor();

    public abstract void iniciarInterfaz();

    /**
     * Expects interfaz to be set already. ServiceLoader finds Accesorio providers listed under
     * META-INF/services on the classpath and passes each one to the interface in iteration order.
     */
    public void cargarAccesorios() {
        ServiceLoader<Accesorio> loader = ServiceLoader.load(Accesorio.class);
        Iterator<Accesorio> it = loader.iterator();
        while (it.hasNext()) {
            interfaz.cargarAccesorio(it.next());
        }
    }

    public void ajustarInterfaz() {
        if (interfaz == null) {
            return;
        }
        interfaz.setIconImage(getMiniIcono());
        interfaz.setTitle(APPNAME + " " + VERSION_MAYOR);
        // The frame does not close by itself. The listener sends the close through finalizar,
        // whose confirmation dialog can keep the window open when the user declines.
        interfaz.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        interfaz.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                inst.finalizar();
            }
        });
        interfaz.setExtendedState(JFrame.MAXIMIZED_BOTH);
    }

    public void finalizar() {
        finalizar(true);
    }

    /**
     * With confirmarSalida, anything but Yes returns with nothing changed. Otherwise the steps run
     * in order: audit exit, empty temp, let the interface finish (UnsupportedOperationException
     * ignored), dispose the window, disconnect, log, and exit with status 0.
     */
    public void finalizar(boolean confirmarSalida) {
        if (confirmarSalida) {
            int op = JOptionPane.showConfirmDialog(getInterfaz(), String.format("¿Desea salir de %s?", APPNAME), "Salir", JOptionPane.YES_NO_OPTION);
            if (op != JOptionPane.YES_OPTION) {
                return;
            }
        }
        auditor.auditarEvento(EventoAuditor.APP_SALIR, "Salida de " + APPNAME);
        /* Limpiamos el directorio temporal de la aplicacion */
        limpiarTmp();
        try {
            if (interfaz != null) {
                interfaz.finalizar();
            }
        } catch (UnsupportedOperationException ex) {
        }
        // When interfaz is null, getInterfaz disposes a newly built DefaultFrame.
        getInterfaz().dispose();
        desconectar();
        logger.info("Saliendo del sistema -----------------------------------------------");
        System.exit(0);
    }

    /**
     * Removes only the direct entries of LXTEMP. java.io.File.delete fails on a non-empty
     * subdirectory, and its boolean result is ignored, so such entries stay.
     */
    public void limpiarTmp() {
        File tmpDir = new File(LXTEMP);
        if (tmpDir.exists()) {
            logger.info("Eliminando archivos temporales");
            for (File ar : tmpDir.listFiles()) {
                try {
                    ar.delete();
                } catch (Exception e) { //No hay nada que manejar
                }
            }
        }
    }

    /**
     * A null auditor yields a new AuditorDefault on every call; it is not stored.
     */
    public Auditor getAuditor() {
        return auditor == null ? new AuditorDefault() : auditor;
    }

    public abstract void mensajeUsuario(String mensaje);

    /**
     * Resolves the icon from the classpath through this class's loader and replaces any previously
     * loaded image on each call.
     */
    public void cargarMiniIcono() {
        miniIcono = new ImageIcon(getClass().getClassLoader().getResource("cl/norratra/iconos/lxerp_mini4.png")).getImage();
    }

    /**
     * Lexicographic check: "1.7.0_80" sorts before "1.8.0", so it prints and shows the message and
     * exits with status 1, while "1.8.0_292" sorts after it and passes.
     */
    public void validarJava() {
        if (JAVA_VER.compareTo(MIN_JAVA_VER) < 0) {
            String msg = "Se requiere Java " + MIN_JAVA_VER + " o superior";
            System.err.println(msg);
            JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    /**
     * Help is checked only on the first argument and exits before any other argument is applied.
     * The remaining branches compare a lowercased key, and the first match wins.
     */
    public void procesarArgumentos(final String[] args) {
        if (args != null && args.length > 0) {

            if (args[0].toLowerCase().contains("help") || args[0].equals("?")) {
                System.out.println("Opciones de linea de comandos:");
                System.out.println("conf={url/al/archivo/de/configuracion} : Indica la URL donde se encuentra el archivo de configuracion de la base de datos.");
                System.out.println("confSSL={true/false} : Indica la URL del archivo de configuracion utiliza SSL, por defecti true.");
                System.out.println("experimental={true/false} : Habilita funciones experimentales de NorratraERP");
                System.out.println("estable=true: Fuerza el flag de estable a true (solo si es inestable).");
                System.out.println("permanente={true/false}: Valida la conexion con la Base de Datos antes de realizar cualquier operacion.");
                System.out.println("debug={true/false}: Habilita o deshabilita informacion adicional de depuracion.");
                System.out.println("log={OFF/FATAL/ERROR/WARN/INFO/DEBUG/TRACE/ALL}: Establece el nivel de detalle de los mensajes de log.");
                System.out.println("netlog={true/false}: Habilita la salida de los mensajes de log por socket.");
                System.out.println("netlogport={numero}: Puerto para la salida de los mensajes de log por socket (por defecto 10000)");
                System.out.println("filelog={true/false}: Habilita la salida de los mensajes de log por archivo.");
                System.out.println("filelogarch={path/al/archivo/log}: Indica la ruta al archivo de salida de log.");
                System.out.println("consoleLog={true/false}: Habilita la salida de los mensajes de log por consola.");
                System.exit(0);
            }

            // Each argument is decrypted first if encrypted, then split on its first "=", so the
            // value keeps any later "=". Arguments without "=" are ignored silently.
            for (String s : args) {
                if (EncriptadorString.esEncriptado(s)) {
                    s = EncriptadorString.desencriptar(s);
                }
                String[] arg = s.split("=", 2);
                if (arg.length > 1) {
                    // Both "--Log=DEBUG" and "log=DEBUG" give key "log". Because the key is
                    // lowercased, equals is case-sensitive only against all-lowercase literals.
                    String clave = arg[0].toLowerCase().replace("--", "");
                    String valor = arg[1];

                    // Under JNLP this branch is skipped and "conf" reaches the unknown-argument
                    // branch, which stays silent because usaJnlp is true.
                    if (clave.equals("conf") && NorratraApp.jnlpService == null) {
                        FileConf = valor;

                    } else if (clave.equals("experimental")) {
                        // Boolean.valueOf gives true only for "true" in any letter case; "yes" or
                        // "1" give false.
                        EXPERIMENTAL = Boolean.valueOf(valor);
                    } else if (ESTADO != EstadoPrograma.ESTABLE && clave.contains("estable")) {
                        // Reached for any key containing "estable", for example "inestable=false",
                        // whatever its value. After the state becomes ESTABLE, such keys fall
                        // through to the unknown-argument branch.
                        ESTADO = EstadoPrograma.ESTABLE;
                        System.out.println("Se fuerza la version a " + ESTADO.name());
                    } else if (clave.equalsIgnoreCase("permanente")) {
                        PERM_CONN = Boolean.valueOf(valor);
                    } else if (clave.equals("debug")) {
                        EXTRA_DEBUG = Boolean.valueOf(valor);
                    } else if (clave.equalsIgnoreCase("log")) {
                        try {
                            // toLevel returns the given null default for an unknown name, and
                            // requireNonNull turns that into an exception, so "log=verbose" ends
                            // up as INFO.
                            logLevel = Objects.requireNonNull(Level.toLevel(valor.toUpperCase(), null));
                        } catch (Exception ex) {
                            System.err.println("Nivel de log desconocido: " + valor + ". Se asume INFO");
                            logLevel = Level.INFO;
                        }
                    } else if (clave.equalsIgnoreCase("netlog")) {
                        netLog = Boolean.valueOf(valor);
                    } else if (clave.equalsIgnoreCase("netlogport")) {
                        try {
                            netLogPort = Integer.parseInt(valor);
                            // Ports 1024 through 65535 are accepted; "80" or "abc" both land in
                            // the catch and become 10000.
                            if (netLogPort < 1024 || netLogPort > 65535) {
                                throw new Exception();
                            }
                        } catch (Exception ex) {

                            System.err.println("Debe ingresar un numero valido para el puerto (1024 < puerto < 65535). Se asume puerto 10000");
                            netLogPort = 10000;
                        }
                    } else if (clave.equalsIgnoreCase("filelog")) {
                        fileLog = Boolean.valueOf(valor);
                    } else if (clave.equalsIgnoreCase("filelogarch")) {
                        fileLogArch = valor;
                    } else if (clave.equalsIgnoreCase("consoleLog")) {
                        consoleLog = Boolean.valueOf(valor);
                    } else if (clave.equalsIgnoreCase("controlpool")) {
                        controlPool = Boolean.valueOf(valor);
                    } else if (clave.equalsIgnoreCase("highlander")) {
                        highlander = Boolean.valueOf(valor);
                    } else if (clave.equalsIgnoreCase("confSSL")) {
                        confSSL = Boolean.valueOf(valor);
                    } else if (clave.equalsIgnoreCase("modo")) {
                        modoSchool = valor;
                        // "1" renames the application to Consolidador, and any other value, empty
                        // included, to Norratra School. The logger name set later follows this
                        // name.
                        if (!modoSchool.isEmpty() && modoSchool.equals("1")) {
                            APPNAME = "Consolidador";
                        } else {
                            APPNAME = "Norratra School";
                        }
                    } else {
                        // Unknown keys are reported only on local starts.
                        if (!usaJnlp) {
                            System.err.println("Argumento desconocido: " + clave);
                        }

                    }
                }
            }
        }
    }

    /**
     * Writes only to standard output. It runs before the fallback logger is created, so logger may
     * still be null here.
     */
    public void mostrarFlags() {

        if (confSSL) {
            System.out.println("Archivo de Configuracion remoto usando SSL");
        }
        if (usaJnlp) {
            System.out.println("Inicio remoto. Se carga contexto JNLP");
        }

        if (netLog) {
            System.out.println("Habilitada la salida de log por socket al puerto: " + netLogPort);
        }
        if (consoleLog) {
            System.out.println("Habilitada la salida de log por consola.");
        }
        if (fileLog) {
            System.out.println("Habilitada la salida de log por archivo al archivo: " + fileLogArch);
        }
        if (PERM_CONN) {
            System.out.println("Habilitada la validación automática de conexión a la Base de Datos");
        }
        if (EXPERIMENTAL) {
            System.out.println("Habilitadas las capacidades experimentales");
        }
        if (FileConf != null) {
            System.out.println("Archivo de Configuracion de Base de Datos: " + FileConf);
        }
        System.out.println("Directorio de usuario: " + System.getProperty("user.dir"));

    }

    /**
     * Appenders go on the root logger, which is set to logLevel, while logger is named after
     * APPNAME. Each call adds another set of appenders.
     */
    public void iniciarLogger() {
        Logger.getRootLogger().setLevel(logLevel);
        logger = Logger.getLogger(APPNAME);

        PatternLayout layout = new PatternLayout(logPattern);
        if (logLevel.equals(Level.DEBUG)) {
            layout = new PatternLayout(debugPattern);
        }

        if (fileLog) {
            // With a blank name, a user "u" and APPNAME "App" produce "u_App.log". The path stays
            // relative to the working directory unless the start was through JNLP, which places
            // the file under LXHOME.
            if (fileLogArch == null || fileLogArch.trim().length() == 0) {
                /* Se agrega el nombre del usuario al nombre del archivo para
                 * usuarios que usen una misma computadora
                 */
                fileLogArch = APPNAME + ".log";
                String userName = System.getProperty("user.name");
                if (userName != null && userName.trim().length() != 0) {
                    fileLogArch = (userName == null ? "" : userName + "_") + fileLogArch;
                }

                if (usaJnlp) {
                    fileLogArch = LXHOME + fileLogArch;
                }
            }

            RollingFileAppender fileAppender = new RollingFileAppender();
            fileAppender.setName("NorratraERPFileAppender");
            fileAppender.setFile(fileLogArch);
            // The file rolls over at 4 MB and keeps up to ten backups.
            fileAppender.setMaxFileSize("4MB");
            fileAppender.setMaxBackupIndex(10);
            fileAppender.setLayout(layout);
            fileAppender.activateOptions();
            Logger.getRootLogger().addAppender(fileAppender);
        }
        if (consoleLog) {
            ConsoleAppender consoleAppender = new ConsoleAppender();
            consoleAppender.setName("NorratraERPConsoleAppender");
            consoleAppender.setLayout(layout);
            consoleAppender.activateOptions();
            Logger.getRootLogger().addAppender(consoleAppender);
        }
        if (netLog) {
            // Serves log output to telnet clients that connect to netLogPort.
            TelnetAppender telnetAppender = new TelnetAppender();
            telnetAppender.setName("NorratraERPTelnetAppender");
            telnetAppender.setLayout(layout);
            telnetAppender.setPort(netLogPort);
            telnetAppender.activateOptions();
            Logger.getRootLogger().addAppender(telnetAppender);
        }
    }

    /**
     * ServiceManager.lookup succeeds only under a JNLP launcher; otherwise
     * UnavailableServiceException marks the start as local and leaves jnlpService unchanged.
     */
    public void verificarJnlp() {
        try {
            jnlpService = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
            usaJnlp = true;
        } catch (UnavailableServiceException ex) {
            System.out.println("Inicio local. Se ignora contexto JNLP");
            usaJnlp = false;
        }
    }

    /**
     * The first argument, decrypted if EncriptadorString reports it as encrypted, is appended to
     * protocol and host. With confSSL true and "/conf/bd.xml", the result is an https URL on the
     * codebase host ending in /conf/bd.xml.
     */
    public void cargarJnlp(String[] args) throws ErrorDatos {

        if (usaJnlp) {
            String host = null;
            String proto = confSSL ? "https" : "http";
            try {
                host = jnlpService.getCodeBase().getHost();
            } catch (Exception ex) {
                ManejadorExcepciones.traza(ex);
            }
            if (host == null) {
                throw new ErrorDatos("Lanzador JNLP no especifica el host.");
            }
            if (args != null && args.length > 0 && args[0] != null) {
                FileConf = proto + "://" + host + (EncriptadorString.esEncriptado(args[0]) ? EncriptadorString.desencriptar(args[0]) : args[0]);
            }
        }
    }

    /**
     * Returns "" unless the class is loaded from a jar whose manifest Application-Name equals
     * APPNAME and whose Svn-Revision is present; an IOException is traced and also yields "".
     */
    public static String getVersionSvn(Class c) {
        String versionSvn = "";
        String className = c.getSimpleName() + ".class";
        String classPath = c.getResource(className).toString();
        if (classPath.startsWith("jar")) {
            // Cuts the class URL after the last "!", so "jar:file:/x/app.jar!/cl/A.class" becomes
            // "jar:file:/x/app.jar!/META-INF/MANIFEST.MF".
            String manifestPath = classPath.substring(0, classPath.lastIndexOf("!") + 1) + "/META-INF/MANIFEST.MF";
            try (InputStream is = new URL(manifestPath).openStream()) {
                Manifest manifiesto = new Manifest(is);
                Attributes attr = manifiesto.getMainAttributes();
                String appName = attr.getValue("Application-Name");
                if (appName != null && appName.equals(APPNAME)) {
                    String svnRevision = manifiesto.getMainAttributes().getValue("Svn-Revision");
                    if (svnRevision != null) {
                        versionSvn = svnRevision;
                    }
                }
            } catch (IOException ex) {
                ManejadorExcepciones.traza(ex);
            }
        }
        return versionSvn;
    }

    /**
     * Runs on the executor returned by EjecutorHilo, logging total and free memory at WARN before
     * and after requesting garbage collection, and relies on logger already being set.
     */
    public static void gc() {
        Executor ex = EjecutorHilo.getEjecutorHilo();
        ex.execute(new Runnable() {
            @Override
            public void run() {
                // Integer division truncates to whole megabytes, for example 268435456 bytes logs
                // as 256.
                logger.warn("Total Memory MB: " + (runtime.totalMemory()) / (1024 * 1024));
                logger.warn("Free Memory  MB:" + (runtime.freeMemory()) / (1024 * 1024));
                runtime.gc();
                logger.warn("Total Memory MB: " + (runtime.totalMemory()) / (1024 * 1024));
                logger.warn("Free Memory  MB:" + (runtime.freeMemory()) / (1024 * 1024));
            }
        });

    }
}
