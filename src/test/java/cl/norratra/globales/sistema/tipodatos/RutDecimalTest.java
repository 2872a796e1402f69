/*
 * Checks Rut parsing with and without dots, and check-digit computation and validation, including
 * the K and 0 digits and a lower-case k. Also checks the Decimal helpers that recognise numeric
 * text, format with dot thousands and comma decimals, parse that format back, and round decimal
 * text half up.
 */
package cl.norratra.globales.sistema.tipodatos;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.excepciones.ErrorConsistencia;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class RutDecimalTest {

    @Test
    void rutSeLeeValidaYFormatea() throws Exception {
        Rut rut = new Rut("12.345.678-5");
        assertEquals(12345678, rut.getRut());
        assertEquals('5', Rut.calcularDG(12345678));
        assertEquals("12345678-5", rut.toStringSinPuntos());
        assertEquals("12.345.678-5", rut.toString());
        assertEquals('K', Rut.calcularDG(12345670));
        assertEquals('0', Rut.calcularDG(14));
        // A wrong check digit, or a RUT without one, is rejected with ErrorConsistencia.
        assertThrows(ErrorConsistencia.class, () -> new Rut("12.345.678-4"));
        assertThrows(ErrorConsistencia.class, () -> new Rut("12345678"));
    }

    @Test
    void digitoKEnMinusculaEsElMismoRut() throws Exception {
        // A lower-case k is accepted and normalised, so both spellings parse to equal values and
        // print with K.
        Rut minuscula = new Rut("12.345.670-k");
        assertEquals(new Rut("12.345.670-K"), minuscula);
        assertEquals("12.345.670-K", minuscula.toString());
    }

    @Test
    void decimalReconoceNumerosYFormatea() {
        assertTrue(Decimal.esNumero("-12.5"));
        assertFalse(Decimal.esNumero("12,5x"));
        assertFalse(Decimal.esNumero(null));
        BigDecimal monto = new BigDecimal("1298.98709");
        // Formatting rounds and uses dot for thousands and comma for decimals: 1298.98709 to 3
        // places is 1.298,987, and with no places it is 1.299.
        assertEquals("1.298,987", Decimal.toFormatString(monto, 3));
        assertEquals("1.299", Decimal.toFormatString(monto));
        assertEquals(new BigDecimal("1298.99"), Decimal.fromFormatString("1.298,99"));
        // Empty text parses to zero, and a null value formats as zero with the requested number of
        // places.
        assertEquals(BigDecimal.ZERO, Decimal.fromFormatString(""));
        assertEquals("0.000", Decimal.toDecimalString(null, 3));
        assertEquals("0", new Decimal().toFormatString(2));
    }

    @Test
    void redondeoMitadHaciaArribaSobreElTexto() {
        Decimal d = new Decimal();
        // round works on the text and rounds half up: 1.249 to 1 place is 1.2, 9.96 carries to
        // 10.0, -1.26 gives -1.3 and 1.5 to 0 places gives 2. Values already short enough, such as
        // 0.5 or a padded 7, come back trimmed and not padded with zeros.
        assertEquals(List.of("1.2", "12.34", "1.3", "10.0", "-1.3", "2", "0.5", "7"),
                List.of(d.round("1.249", 1), d.round("12.3446", 2), d.round("1.26", 1), d.round("9.96", 1),
                        d.round("-1.26", 1), d.round("1.5", 0), d.round("0.5", 1), d.round(" 7 ", 2)));
    }
}
