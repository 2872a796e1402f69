/*
 * Reads one printer reply from an input stream on its own thread and keeps it for getResultado.
 * Each reply is framed as STX, data, ETX and four checksum chars; empty replies and 7-char replies
 * whose second char is 128 are dropped and the next one is read. matar sets a volatile flag that
 * is checked only before each reply is read, so a blocking read is not interrupted. Callers read
 * getResultado after the thread ends; null means killed, no stream, end of stream or an error.
 */
package cl.norratra.librerias.impresoras.ticket;

import cl.norratra.globales.excepciones.ManejadorExcepciones;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class Capturador extends Thread {

    private static Logger logger = Logger.getLogger(Capturador.class);
    /**
     * Captured reply, written once run finishes; null until then or when no reply was kept.
     */
    char[] res;
    /**
     * Written by matar from another thread and polled by the capture loop, hence volatile.
     */
    private volatile boolean morir;
    private InputStream entrada;

    public Capturador(InputStream in) {
        this.entrada = in;
    }

    public void matar() {
        morir = true;
        logger.debug("MATANDO CAPTURA IMPRESORA");
    }

    public boolean getMorir() {
        return morir;
    }

    @Override
    public void run() {
        this.res = null;
        // Resetting here means a matar call made before start has no effect.
        morir = false;
        res = capturarRespuesta();
        if (res == null) {
            logger.debug("RESPUESTA EN NULL, FATAL");
        }
        if (getMorir()) {
            logger.debug("FIN -NO SE NOTIFICA");
        } else {
            logger.debug("FIN  - OK");
        }
    }

    public char[] getResultado() {
        return res;
    }

    /**
     * Returns null when killed, without a stream, at its end or on a read error. The counter
     * starts at -1, so it ends as the number of discarded responses: 3 reads give 2.
     */
    private char[] capturarRespuesta() {
        logger.debug("INICA LECTURA DE RESPUESTA");
        char[] resultado = null;
        int respuestasIntermedias = -1;
        long start = System.currentTimeMillis();
        try {
            while (true) {
                if (getMorir()) {
                    return null;
                }
                // Replies longer than 1024 chars are cut off: the loop stops at that size even
                // without ETX.
                char[] buffer = new char[1024];
                int i = 0;
                char read = 0x00;
                boolean flagETX = false;
                boolean inicioSTX = false;
                // Counts the chars taken after ETX: for STX 'A' ETX c1 c2 c3 c4, ETX makes the
                // flag true, the next four reads bring this to 0, and the result is "A", ETX,
                // c1..c4, six chars.
                int checksum = 4;
                if (entrada != null) {
                    // read returns -1 at end of stream, which the cast turns into 0xffff; the > -1
                    // test on a char always holds, so the end is caught by the 0xffff check below.
                    while (i < 1024 && checksum > 0 && (read = (char) entrada.read()) > -1) {
                        if (flagETX) {
                            checksum--;
                        }
                        if (read == 0xffff) { //VALOR INVALIDO
                            break;
                        }
                        // STX (not stored) starts the reply; ETX ends it, before the 4 checksum chars.
                        if (inicioSTX) {
                            buffer[i] = read;
                            i++;
                            flagETX = flagETX || read == 0x03;
                        }
                        inicioSTX = inicioSTX || read == 0x02;
                    }
                    // Trims the buffer to the chars actually stored; the loop index is reused for
                    // the copy.
                    resultado = new char[i];
                    for (i = 0; i < resultado.length; i++) {
                        resultado[i] = buffer[i];
                    }
                    respuestasIntermedias++;
                    // Respuestas vacías o intermedias se descartan y se sigue leyendo
                    if (resultado == null || (resultado != null && (resultado.length == 0 || (resultado.length == 7 && resultado[1] == 128))) ){
                        // At end of stream no further response can come.
                        if (read == 0xffff) {
                            resultado = null;
                            break;
                        }
                        continue;
                    }
                }
                // Reached for a kept reply, or with resultado still null when there is no stream.
                logger.debug("FINALIZA CAPTURA DE RESPUESTA");
                break;
            }
        } catch (IOException e) {
            // The error is traced and null is returned instead of a partial reply.
            ManejadorExcepciones.traza(e);
            resultado = null;
        }
        long end = System.currentTimeMillis();
        logger.debug("Rx#:" + respuestasIntermedias);
        logger.debug("T °:" + (end - start) + "[ms]");
        return resultado;
    }

}
