/*
 * Tests Hora, kept as six-digit HHmmss text, for parsing from several input forms, formatting, and
 * hour and minute arithmetic. Also tests Tiempo, a date plus a time, for its timestamp and display
 * text and for second-level comparison and equality. Tiempo differences are checked both split
 * into days, hours, minutes and seconds and totalled as minutes or hours.
 */
package cl.norratra.globales.sistema.tipodatos;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.excepciones.ErrorDatos;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class HoraTiempoTest {

    @Test
    void horaSeLeeFormateaYAjusta() throws Exception {
        Hora h = new Hora("08:30");
        assertEquals("083000", h.toString());
        assertEquals("08:30:00", h.toString(Hora.Formato.FULL_24));
        assertEquals("00", h.getSegundos());
        // Arithmetic returns new values: 08:30 plus 45 minutes is 09:15, minus 9 hours wraps past
        // midnight to 23:30, and h itself stays 08:30. A non-numeric amount leaves the time
        // unchanged.
        assertEquals("091500", h.masMinutos("45").toString());
        assertEquals("233000", h.menosHoras("9").toString());
        assertEquals("083000", h.masMinutos("abc").toString());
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
        // The difference array is days, hours, minutes, seconds: 08:00 to 17:30 is 9 hours 30
        // minutes, and the call leaves dia unmodified.
        assertArrayEquals(new int[]{0, 9, 30, 0}, Tiempo.diferenciaTemporal(dia, new Hora("08:00"), dia, new Hora("17:30")));
        assertEquals("20240315", dia.toString());
        // The same span in minutes is 9 × 60 + 30 = 570 and in hours 9.5, both carried with one
        // decimal.
        assertEquals(new BigDecimal("570.0"), Tiempo.diferenciaTemporalMinutos(dia, new Hora("08:00"), dia, new Hora("17:30")));
        assertEquals(new BigDecimal("9.5"), Tiempo.diferenciaTemporalHoras(dia, new Hora("08:00"), dia, new Hora("17:30")));
        // Twelve months of 365 days plus one more day gives 366, and 12:00:00 to 12:00:15 adds 15
        // seconds.
        assertArrayEquals(new int[]{366, 0, 0, 15},
                Tiempo.diferenciaTemporal(dia, new Hora("120000"), new Fecha("20250316"), new Hora("120015")));
    }

    @Test
    void tiempoSinMilisegundosEIgualdad() throws Exception {
        // Milliseconds 700 and 900 within one second compare equal, so sub-second parts are
        // ignored, and :12.700 to :17.100 counts as 5 whole seconds.
        Calendar c = Calendar.getInstance();
        c.set(2021, Calendar.MARCH, 15, 10, 11, 12);
        c.set(Calendar.MILLISECOND, 700);
        Date inicio = c.getTime();
        c.set(Calendar.MILLISECOND, 900);
        assertEquals(0, new Tiempo(inicio).compareTo(new Tiempo(c.getTime())));
        c.set(Calendar.SECOND, 17);
        c.set(Calendar.MILLISECOND, 100);
        assertArrayEquals(new int[]{0, 0, 0, 5},
                Tiempo.diferenciaTemporal(new Fecha(inicio), new Hora(inicio), new Fecha(c.getTime()), new Hora(c.getTime())));
        assertEquals(new Tiempo(inicio), new Tiempo(inicio));
        assertEquals(new Tiempo(new Fecha("20210315"), new Hora("08:00")), new Tiempo(new Fecha("20210315"), new Hora("08:00")));
        // Equal Fecha values share a hash code, consistent with their equality.
        assertEquals(new Fecha("20210315").hashCode(), new Fecha("20210315").hashCode());
    }
}
