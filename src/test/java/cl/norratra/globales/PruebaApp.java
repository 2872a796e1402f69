/*
 * Holds the shared running program (NorratraApp.inst) for the tests that need one, and a log
 * appender that records events while it is attached.
 */
package cl.norratra.globales;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Test helper: the running program (NorratraApp.inst) for the tests that go through it, and a log
 * capture.
 */
public class PruebaApp {

    /**
     * Synchronized so that concurrent callers build at most one Inicio. The temporary home is set
     * before it is built, and an instance set elsewhere, such as by AplicacionTest, is reused as
     * it is.
     */
    public static synchronized NorratraApp iniciar() throws Exception {
        if (NorratraApp.inst == null) {
            System.setProperty("user.home", Files.createTempDirectory("home").toString());
            NorratraApp.inst = new Inicio(new String[]{"log=DEBUG", "consoleLog=false"});
        }
        return NorratraApp.inst;
    }

    /** Collects "LEVEL message" of every event logged to a logger while attached. */
    public static class Captura extends AppenderSkeleton implements AutoCloseable {
        /**
         * Copy-on-write because events can arrive from other threads, such as gc or dialog
         * threads, while a test reads the list.
         */
        public final List<String> mensajes = new CopyOnWriteArrayList<>();
        public final List<Throwable> errores = new CopyOnWriteArrayList<>();
        private final Logger logger;

        public Captura(Logger logger) {
            this.logger = logger;
            logger.addAppender(this);
        }

        @Override
        protected void append(LoggingEvent e) {
            mensajes.add(e.getLevel() + " " + e.getMessage());
            // Adds null when the event has no throwable, so that errores stays index-aligned with
            // mensajes.
            errores.add(e.getThrowableInformation() == null ? null : e.getThrowableInformation().getThrowable());
        }

        @Override
        public void close() {
            logger.removeAppender(this);
        }

        @Override
        public boolean requiresLayout() {
            // append builds its text itself, so no layout is needed.
            return false;
        }
    }
}
