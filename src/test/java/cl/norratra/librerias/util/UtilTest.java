/*
 * Exercises four utilities: the two-key map, HashUtil's deep hash, the shared thread executor and
 * the ping thread. Each test drives the public calls and checks the visible result, with bounded
 * waits so a hung thread fails the test instead of blocking it.
 */
package cl.norratra.librerias.util;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void mapaDeDosLlaves() {
        // Each value is reachable by an Integer key and by a String key.
        LinkedDualKeyMap<Integer, String, String> m = new LinkedDualKeyMap<>();
        m.put(33, "F33", "Factura");
        m.put(61, "N61", "Nota");
        assertEquals("Factura", m.get(33));
        assertEquals("Nota", m.get("N61"));
        // The two keys belong to different entries, so removing them as a pair is rejected.
        assertThrows(IllegalArgumentException.class, () -> m.remove(33, "N61"));
        // Removing by value drops both of its keys, which the next check confirms.
        m.remove("Factura");
        assertFalse(m.containsKey1(33) || m.containsKey2("F33"));
        // List.copyOf turns the values view into a list so it can be compared with equals.
        assertEquals(List.of("Nota"), List.copyOf(m.values()));
    }

    /**
     * It has no equals or hashCode, so fullHashCode must look into its list to tell instances
     * apart.
     */
    public static class Documento {
        private final List<String> lineas;

        public Documento(List<String> lineas) {
            this.lineas = lineas;
        }

        public List<String> getLineas() {
            return lineas;
        }
    }

    @Test
    void hashCompletoMiraLosValores() {
        assertNotEquals(HashUtil.fullHashCode(List.of("a", "b")), HashUtil.fullHashCode(List.of("c", "d")));
        assertNotEquals(HashUtil.fullHashCode(new Documento(List.of("a"))), HashUtil.fullHashCode(new Documento(List.of("b"))));
        // Two separate instances with equal contents must give the same deep hash.
        assertEquals(HashUtil.fullHashCode(new Documento(List.of("a"))), HashUtil.fullHashCode(new Documento(List.of("a"))));
    }

    @Test
    void ejecutorHiloCorreEnOtroHilo() throws Exception {
        CountDownLatch hecho = new CountDownLatch(1);
        // A one-slot array lets the lambda record the thread that ran it.
        Thread[] hilo = new Thread[1];
        EjecutorHilo.ejecutar(() -> {
            hilo[0] = Thread.currentThread();
            hecho.countDown();
        });
        assertTrue(hecho.await(5, TimeUnit.SECONDS));
        // Proves the task did not run on the calling thread.
        assertNotSame(Thread.currentThread(), hilo[0]);
        // Repeated calls return the same executor instance.
        assertSame(EjecutorHilo.getEjecutorHilo(), EjecutorHilo.getEjecutorHilo());
    }

    @Test
    void pingAlPropioEquipo() throws Exception {
        PingTest ping = new PingTest("127.0.0.1", 10, 1);
        ping.start();
        ping.join(10000);
        // On failure the message shows the measured time.
        assertTrue(ping.getTiempo().compareTo(BigDecimal.ZERO) > 0, ping.getTiempo().toString());
        PingTest sinIp = new PingTest();
        sinIp.hazPing();
        // With no address, hazPing leaves the time at BigDecimal.ONE.
        assertEquals(BigDecimal.ONE, sinIp.getTiempo());

        PingTest sinFin = new PingTest("127.0.0.1", 50, 0);
        sinFin.start();
        Thread.sleep(300);
        // This run is ended only by interrupting it, and the join then checks that the thread
        // really stopped.
        sinFin.interrupt();
        sinFin.join(5000);
        assertFalse(sinFin.isAlive());
    }
}
