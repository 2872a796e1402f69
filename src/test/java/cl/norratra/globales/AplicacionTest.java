/*
 * Tests the start-up and the process-level paths of the program. One Inicio is built once in
 * iniciar, under a temporary home and with command-line options, and its window is swapped for one
 * that records the accessories it is given. The tests then check that the options took effect, run
 * the help and exit paths in a child JVM through Jvm, read the Svn revision from jar manifests,
 * and answer the ManejadorExcepciones dialogs through Dialogos. A Captura attached to
 * NorratraApp.logger before each test, and removed after it, collects the log lines the tests
 * compare.
 */
package cl.norratra.globales;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.accesorios.Accesorio;
import cl.norratra.globales.conexion.PruebaBd;
import cl.norratra.globales.excepciones.ErrorConsistencia;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.excepciones.ManejadorExcepciones;
import cl.norratra.globales.funcionales.impl.AuditorDefault;
import cl.norratra.librerias.encriptador.EncriptadorString;

import java.awt.Font;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AplicacionTest {

    /**
     * Temporary folder set as user.home, so the program's .NorratraERP folder is created here.
     */
    static Path home;
    static Path conf;
    static Path log;
    /**
     * Static because the anonymous frame fills it while the program is being built in iniciar,
     * before any test runs.
     */
    static List<Accesorio> recibidos = new ArrayList<>();
    static Inicio app;
    PruebaApp.Captura captura;

    @BeforeAll
    static void iniciar() throws Exception {
        home = Files.createTempDirectory("home");
        // Must be set before new Inicio, because the program creates .NorratraERP/tmp under
        // user.home while it starts.
        System.setProperty("user.home", home.toString());
        conf = PruebaBd.escribir(PruebaBd.CONF);
        log = home.resolve("app.log");
        // The conf URL carries the query "?v=1&w=2", which FileConf must keep whole. The last
        // argument is the encrypted text "debug=true", and the first test expects EXTRA_DEBUG to
        // be true from it.
        app = new Inicio(new String[]{"log=DEBUG", "filelog=true", "filelogarch=" + log,
            "conf=" + conf.toUri() + "?v=1&w=2", EncriptadorString.encriptar("debug=true")}) {
            @Override
            public void iniciarInterfaz() {
                // cargarAccesorio only records what it receives, so the test can count the
                // accessories found through META-INF/services, here only AccesorioPrueba.
                interfaz = new DefaultFrame(APPNAME) {
                    @Override
                    public void cargarAccesorio(Accesorio accesorio) {
                        recibidos.add(accesorio);
                    }
                };
            }
        };
        // Set by hand because main is not used. advertenciaAntesDeIniciarElPrograma clears it and
        // then puts this instance back.
        NorratraApp.inst = app;
    }

    @BeforeEach
    void capturar() {
        // A new capture for each test, so mensajes starts empty.
        captura = new PruebaApp.Captura(NorratraApp.logger);
    }

    @AfterEach
    void soltar() {
        // Detaching stops the events of later tests from reaching this capture.
        captura.close();
    }

    @Test
    void arrancaConLasOpcionesDeLaLineaDeComandos() throws Exception {
        assertTrue(Files.isDirectory(home.resolve(".NorratraERP").resolve("tmp")));
        assertEquals(Level.DEBUG, NorratraApp.logLevel);
        assertTrue(NorratraApp.EXTRA_DEBUG);
        assertEquals(conf.toUri() + "?v=1&w=2", NorratraApp.FileConf);
        assertEquals(List.of("Prueba"), app.getConfig().getEmpresas());
        assertTrue(Files.readString(log).contains("Sistema inicializado"));
        NorratraGUI ventana = app.getInterfaz();
        assertEquals("NorratraERP 1", ventana.getTitle());
        assertNotNull(ventana.getIconImage());
        assertEquals(JFrame.DO_NOTHING_ON_CLOSE, ventana.getDefaultCloseOperation());
        assertEquals(new Font("SansSerif", Font.PLAIN, 11), UIManager.getFont("Label.font"));
        assertInstanceOf(AuditorDefault.class, app.getAuditor());
        assertEquals(1, recibidos.size());
        assertInstanceOf(AccesorioPrueba.class, recibidos.get(0));
    }

    @Test
    void ayudaMuestraLasOpcionesYTermina() throws Exception {
        // Help ends the process, so it runs in a child JVM; it must exit with 0 and print the
        // options.
        Jvm.Salida s = Jvm.ejecutar(Inicio.class, "help");
        assertEquals(0, s.codigo(), s.texto());
        assertTrue(s.texto().contains("Opciones de linea de comandos:"), s.texto());
        assertTrue(s.texto().contains("filelogarch="), s.texto());
    }

    @Test
    void salirPideConfirmacionYTerminaLimpio() throws Exception {
        // SalidaPrueba answers No and then Yes. The window stays open after No, Yes logs
        // APP_SALIR, and the shutdown hook reports the window disposed, the database disconnected
        // and the tmp folder empty, even though a file was written there.
        Jvm.Salida s = Jvm.ejecutar(SalidaPrueba.class, "log=DEBUG", "conf=" + conf.toUri());
        assertEquals(0, s.codigo(), s.texto());
        assertTrue(s.texto().contains("sigue abierta=true"), s.texto());
        assertTrue(s.texto().contains("APP_SALIR: Salida de NorratraERP"), s.texto());
        assertTrue(s.texto().contains("ventana=false conectado=false tmp=0"), s.texto());
    }

    @Test
    void revisionSvnDelManifiestoDeLaAplicacion() throws Exception {
        // Version loaded from the test class path has no matching manifest, so the result is
        // empty. A jar whose Application-Name is NorratraERP gives its Svn-Revision, 250, and one
        // with another name gives "".
        assertEquals("", NorratraApp.getVersionSvn(Version.class));
        assertEquals("250", NorratraApp.getVersionSvn(cargarDeJar("NorratraERP")));
        assertEquals("", NorratraApp.getVersionSvn(cargarDeJar("OtraApp")));
    }

    /**
     * Builds a temporary jar that holds only Version.class under the given manifest.
     */
    private static Class<?> cargarDeJar(String aplicacion) throws Exception {
        Manifest m = new Manifest();
        m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        m.getMainAttributes().putValue("Application-Name", aplicacion);
        m.getMainAttributes().putValue("Svn-Revision", "250");
        Path jar = Files.createTempFile(aplicacion, ".jar");
        try (JarOutputStream j = new JarOutputStream(Files.newOutputStream(jar), m)) {
            j.putNextEntry(new JarEntry("cl/norratra/globales/Version.class"));
            j.write(Version.class.getResourceAsStream("Version.class").readAllBytes());
        }
        // The null parent makes the loader take the class from the jar; through the normal class
        // path, the already loaded class would come back without this manifest.
        return new URLClassLoader(new URL[]{jar.toUri().toURL()}, null).loadClass(Version.class.getName());
    }

    @Test
    void gcRegistraLaMemoriaAntesYDespues() throws Exception {
        NorratraApp.gc();
        // Waits up to 100 × 50 ms = 5 s for all four memory lines to be logged.
        for (int i = 0; i < 100 && captura.mensajes.size() < 4; i++) {
            Thread.sleep(50);
        }
        assertEquals(4, captura.mensajes.size(), captura.mensajes.toString());
        assertTrue(captura.mensajes.get(0).startsWith("WARN Total Memory MB"));
        assertTrue(captura.mensajes.get(3).startsWith("WARN Free Memory"));
    }

    @Test
    void manejadorRegistraYMuestraErrores() throws Exception {
        IllegalStateException raiz = new IllegalStateException("raiz");
        ErrorDatos error = new ErrorDatos("Fallo al leer", new RuntimeException("medio", raiz));
        // The primary cause is the innermost one: error, then "medio", then raiz.
        assertSame(raiz, ManejadorExcepciones.getCausaPrimaria(error));

        ManejadorExcepciones.traza(error);
        ManejadorExcepciones.warn(error, "Guardar");
        // trazaGui blocks on its dialog, so it runs on another thread while esperar waits until
        // the dialog is on screen.
        new Thread(() -> ManejadorExcepciones.trazaGui(error)).start();
        Dialogos.esperar();
        // While that dialog is still open, traza on a third thread must finish within 5 seconds.
        Thread otroHilo = new Thread(() -> ManejadorExcepciones.traza(error));
        otroHilo.start();
        otroHilo.join(5000);
        assertFalse(otroHilo.isAlive(), "traza espera a que se cierre el dialogo de otro hilo");
        JOptionPane dialogo = Dialogos.responder(JOptionPane.OK_OPTION);
        assertEquals("Fallo al leer", dialogo.getMessage());
        assertEquals(JOptionPane.ERROR_MESSAGE, dialogo.getMessageType());
        new Thread(() -> ManejadorExcepciones.warnGui(error)).start();
        dialogo = Dialogos.responder(JOptionPane.OK_OPTION);
        assertEquals(JOptionPane.WARNING_MESSAGE, dialogo.getMessageType());

        // One line for each call, in order: traza and warn log as WARN, trazaGui as FATAL, the
        // second traza as WARN again, and warnGui as WARN with the error's message.
        assertEquals(List.of("WARN DOH!!", "WARN Guardar - : Fallo al leer", "FATAL DOH!!", "WARN DOH!!", "WARN Fallo al leer"), captura.mensajes);
        // The first event carries the ErrorDatos itself as its throwable.
        assertSame(error, captura.errores.get(0));
    }

    @Test
    void advertenciaAntesDeIniciarElPrograma() throws Exception {
        // With no running program, warnGui must still show the message in a dialog; the finally
        // block restores inst for the other tests.
        NorratraApp.inst = null;
        try {
            new Thread(() -> ManejadorExcepciones.warnGui(new ErrorConsistencia("Impresora sin papel"))).start();
            JOptionPane dialogo = Dialogos.responder(JOptionPane.OK_OPTION);
            assertEquals("Impresora sin papel", dialogo.getMessage());
        } finally {
            NorratraApp.inst = app;
        }
    }
}
