package cl.norratra.globales.sistema.tipodatos;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.excepciones.ErrorDatos;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class HoraTiempoTest {

    @Test
    void horaSeLeeFormateaYAjusta() throws Exception {
        Hora h = new Hora("08:30");
        assertEquals("083000", h.toString());
        assertEquals("08:30:00", h.toString(Hora.Formato.FULL_24));
        assertEquals("00", h.getSegundos());
        assertEquals("091500", h.masMinutos("45").toString());
        assertEquals("233000", h.menosHoras("9").toString());
        assertTrue(h.esDia());
        assertFalse(h.entre(Hora.MEDIODIA, Hora.FIN));
        h.setHoraGui("8:15:20");
        assertEquals("081520", h.toString());
        assertThrows(ErrorDatos.class, () -> new Hora().setHora("25:61"));
        assertFalse(Hora.esHora("2560"));
        assertEquals("__:__:__", Hora.formatearHora("x"));
    }

    @Test
    void tiempoYDiferencias() throws Exception {
        Fecha dia = new Fecha("20240315");
        Tiempo t = new Tiempo(dia, new Hora("08:30"));
        assertEquals("20240315083000", t.getTimeStamp());
        assertEquals("15-03-2024 08:30:00", t.toString());
        assertArrayEquals(new int[]{0, 9, 30, 0}, Tiempo.diferenciaTemporal(dia, new Hora("08:00"), dia, new Hora("17:30")));
        assertEquals("20240315", dia.toString());
        assertEquals(new BigDecimal("570.0"), Tiempo.diferenciaTemporalMinutos(dia, new Hora("08:00"), dia, new Hora("17:30")));
        assertEquals(new BigDecimal("9.5"), Tiempo.diferenciaTemporalHoras(dia, new Hora("08:00"), dia, new Hora("17:30")));
        assertArrayEquals(new int[]{366, 0, 0, 15},
                Tiempo.diferenciaTemporal(dia, new Hora("120000"), new Fecha("20250316"), new Hora("120015")));
    }
}
