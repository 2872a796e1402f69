/*
 * Covers the Fecha date type read from yyyyMMdd text: formatting, friendly Spanish text, month and
 * year boundaries, shifting by days, and day differences, including across a clock change in a
 * zone with daylight saving. Also covers Periodo and PeriodoContable, Mes lookups, and the
 * LocalDateTimeUtil conversions, including a Date round trip over many days on parallel threads.
 */
package cl.norratra.globales.sistema.tipodatos;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.librerias.util.LocalDateTimeUtil;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class FechaTest {

    @Test
    void fechaSeLeeFormateaYCalcula() throws Exception {
        // February of a leap year: ultimoDiaDelMes has to give day 29, and day 15 to day 29 is 14
        // days.
        Fecha f = new Fecha("20240215");
        assertEquals("15/02/2024", f.toString(Formato.ESTANDAR));
        assertEquals("jueves 15 de febrero de 2024", f.getFechaAmigable(true));
        assertEquals("20240201", f.primerDiaDelMes().toString());
        assertEquals("20240229", f.ultimoDiaDelMes().toString());
        assertEquals("20240101", f.primerDiaDelAno().toString());
        assertEquals(14, f.getDiasDiferencia(new Fecha("20240229")));
        // ajustaFechaEnDias changes this Fecha in place: day 15 plus 20 days runs past the 29 days
        // of February and lands on day 6 of March.
        f.ajustaFechaEnDias(20);
        assertEquals("20240306", f.toString());
        assertEquals("06/03/24", f.toString(Formato.ESTANDAR_CORTO));
        assertEquals("dd/mm/aa", Formato.ESTANDAR_CORTO.toString());
        // Text that is not a date throws ErrorDatos in the constructor, whereas esFecha answers
        // false and formatearFecha returns a dashed mask.
        assertThrows(ErrorDatos.class, () -> new Fecha("marzo"));
        assertFalse(Fecha.esFecha("marzo"));
        assertEquals("--/--/----", Fecha.formatearFecha("marzo"));
    }

    @Test
    void diasDeDiferenciaConCambioDeHora() throws Exception {
        TimeZone zona = TimeZone.getDefault();
        // The default zone is switched and restored in finally, so later tests keep their own
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Santiago"));
        try {
            Fecha inicio = new Fecha("20220901");
            // The range is meant to span a clock change in this zone, so one of its days is not 24
            // hours long, and the count must still be 29.
            assertEquals(29, inicio.getDiasDiferencia(new Fecha("20220930")));
            // 36 hours after the start of the day falls within the next calendar day, so the
            // difference is 1, and -1 the other way round.
            Fecha despues = new Fecha(new Date(inicio.toDate().getTime() + 36 * 3600 * 1000L));
            assertEquals(1, inicio.getDiasDiferencia(despues));
            assertEquals(-1, despues.getDiasDiferencia(inicio));
        } finally {
            TimeZone.setDefault(zona);
        }
    }

    @Test
    void periodosYMeses() throws Exception {
        Periodo p = new Periodo("202403");
        assertTrue(p.esDe(new Fecha("20240315")));
        assertFalse(p.esDe(new Fecha("20230315")));
        // PeriodoContable holds a year; antecesor and sucesor step one year, and compareTo orders
        // them chronologically.
        PeriodoContable pc = new PeriodoContable("2024");
        assertEquals("2023", pc.antecesor().toString());
        assertEquals("2025", pc.sucesor().toString());
        assertTrue(pc.compareTo(pc.sucesor()) < 0);
        assertEquals(List.of("2022", "2023", "2024"),
                PeriodoContable.getPeriodos(2022, 2024).stream().map(PeriodoContable::toString).collect(Collectors.toList()));
        assertEquals(Mes.Marzo, Mes.valorDe("03"));
        // Month lookup accepts text or a number and gives null for 13.
        assertNull(Mes.valorDe(13));
        assertEquals(30, Mes.Abril.getDias());
        assertFalse(Periodo.esPeriodo("marzo"));
    }

    @Test
    void conversionesDeLocalDateTimeUtil() {
        LocalDate d = LocalDateTimeUtil.parseLocalDate("20240315");
        assertEquals(LocalDate.of(2024, 3, 15), d);
        assertEquals(d, LocalDateTimeUtil.toLocalDate(LocalDateTimeUtil.toDate(d)));
        assertEquals("15/03/2024", LocalDateTimeUtil.formatLocalDate(d, Formato.ESTANDAR));
        assertEquals(YearMonth.of(2024, 3), LocalDateTimeUtil.parseYearMonth("202403"));
        // Empty text gives null instead of an exception.
        assertNull(LocalDateTimeUtil.parseYearMonth(""));
        assertEquals("083015", LocalDateTimeUtil.formatLocalTime(LocalTime.of(8, 30, 15)));
        LocalDateTime ldt = LocalDateTimeUtil.parseLocalDateTime("20240315", "083015");
        assertEquals("20240315", LocalDateTimeUtil.formatLocalDateTime(ldt).getKey());
        assertEquals("15/03/2024 08:30", LocalDateTimeUtil.formatLocalDateTime(ldt, null));
        // Inputs that are too short are not checked first and surface as
        // StringIndexOutOfBoundsException.
        assertThrows(StringIndexOutOfBoundsException.class, () -> LocalDateTimeUtil.parseLocalDateTime("2024", "08"));
        // Five thousand consecutive days go to Date and back on a parallel stream, and every day
        // has to survive the round trip when run from several threads at once.
        List<LocalDate> dias = IntStream.range(0, 5000).mapToObj(d::plusDays).collect(Collectors.toList());
        assertTrue(dias.equals(dias.parallelStream().map(LocalDateTimeUtil::toDate).map(LocalDateTimeUtil::toLocalDate)
                .collect(Collectors.toList())), "toDate en varios hilos");
    }
}
