package cl.norratra.librerias.impresoras.ticket;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.excepciones.ErrorImpresora;
import cl.norratra.librerias.comunicaciones.Puerto;
import cl.norratra.librerias.comunicaciones.TipoPuerto;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class TicketTest {

    @Test
    void driverCreaLaImpresoraDelPluginEnSuPuerto() throws Exception {
        TipoImpresoraTicket tipo = TipoImpresoraTicket.valueOf("Impresora de prueba");
        assertInstanceOf(TipoImpresoraPrueba.class, tipo);
        assertTrue(DriverTicket.getTiposDisponibles().contains(tipo));
        ImpresoraTicket impresora = DriverTicket.getImpresora(tipo, Puerto.valorDe("/dev/ttyUSB0"));
        assertEquals(Puerto.ttyUSB0, ((ImpresoraPrueba) impresora).puerto);
        assertThrows(ErrorImpresora.class, () -> DriverTicket.getImpresora(null));
    }

    @Test
    void puertosFormatoYComandos() {
        assertEquals(Puerto.COM1, Puerto.valorDe("COM1"));
        assertNull(Puerto.valorDe("COM99"));
        assertTrue(Puerto.getPuertos(TipoPuerto.PARALELO).contains(Puerto.LPT1));
        assertFalse(Puerto.getPuertos(TipoPuerto.PARALELO).contains(Puerto.COM1));
        assertEquals(List.of(Puerto.NINGUNO), Puerto.getPuertos(null));

        FormatoTicket formato = new FormatoTicket(true, true, false, false, false, false, false);
        formato.setDobleAncho(true);
        formato.clear();
        assertFalse(formato.isDobleAncho() || formato.isNegrita() || formato.isMediaAltura());

        assertArrayEquals(new char[]{0x1B, 0x4A}, ESCPOS.AVANCE_LINEA_n.getComando());
        assertArrayEquals(new char[]{0x1B, 0x4B}, ESCPOS.RETROCEDE_LINEA_n.getComando());
    }

    @Test
    void capturadorLeeLaRespuestaEnmarcada() throws Exception {
        byte[] datos = {0x06, 0x02, 'A', (byte) 0x80, 0x03, '1', '2', '3', '4', 0x02, 'O', 'K', 0x03, 'a', 'b', 'c', 'd'};
        Capturador c = new Capturador(new ByteArrayInputStream(datos));
        c.start();
        c.join(5000);
        assertFalse(c.isAlive());
        assertEquals("OK\u0003abcd", new String(c.getResultado()));

        Capturador sinRespuesta = new Capturador(new ByteArrayInputStream(new byte[0]));
        sinRespuesta.start();
        sinRespuesta.join(5000);
        assertFalse(sinRespuesta.isAlive());
        assertNull(sinRespuesta.getResultado());

        byte[] intermedia = {0x02, 'A', (byte) 0x80, 0x03, '1', '2', '3', '4'};
        Capturador sinFin = new Capturador(new InputStream() {
            int n;

            @Override
            public int read() {
                return intermedia[n++ % intermedia.length] & 0xff;
            }
        });
        sinFin.start();
        Thread.sleep(200);
        sinFin.matar();
        sinFin.join(5000);
        assertFalse(sinFin.isAlive());
        assertNull(sinFin.getResultado());
    }
}
