/*
 * Pins the lookups and classifications of small enums. CodigoSii is found by code text and checked
 * for its display text, its electronic, credit-note, debit-note, export and receipt flags, and its
 * line limits. The tests also cover the BiEstado logic helpers and parsing, plus TipoDato,
 * TipoTabla, EstadoONS and TipoUsuario.
 */
package cl.norratra.globales.sistema.tipodatos;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EnumeradosTest {

    @Test
    void codigoSiiSeBuscaYClasifica() {
        assertEquals(CodigoSii.F33, CodigoSii.valorDe("33"));
        assertEquals(CodigoSii.N112, CodigoSii.valorDe("N112"));
        // An unknown code gives null, not an exception.
        assertNull(CodigoSii.valorDe("999"));
        assertEquals("33 - Factura Electrónica", CodigoSii.F33.toString());
        assertTrue(CodigoSii.F33.isElectronico());
        // Several codes count as credit notes, while N104 is a debit note only.
        assertTrue(CodigoSii.N106.esNotaCredito() && CodigoSii.N112.esNotaCredito() && CodigoSii.N61.esNotaCredito());
        assertTrue(CodigoSii.N104.esNotaDebito());
        assertFalse(CodigoSii.N104.esNotaCredito());
        assertTrue(CodigoSii.F110.esExportacion());
        assertTrue(CodigoSii.B39.esBoleta() && CodigoSii.B39.requiereConsumoFolio());
        // Line limits differ per document type: 1000 for B39 against 60 for F33.
        assertEquals(1000, CodigoSii.B39.getLimiteLineas());
        assertEquals(60, CodigoSii.F33.getLimiteLineas());
    }

    @Test
    void enumeradosPequenos() {
        assertEquals(BiEstado.S, BiEstado.valorAND(BiEstado.S, BiEstado.S));
        assertEquals(BiEstado.N, BiEstado.valorAND(BiEstado.S, BiEstado.N));
        assertEquals(BiEstado.S, BiEstado.valorXOR(BiEstado.S, BiEstado.N));
        // valorNAND(N, S) is S because the AND of the two is N.
        assertEquals(BiEstado.S, BiEstado.valorNAND(BiEstado.N, BiEstado.S));
        assertEquals(BiEstado.S, BiEstado.valorDe("s"));
        // Only the single letter is recognised, ignoring case; a longer word such as si falls back
        // to N.
        assertEquals(BiEstado.N, BiEstado.valorDe("si"));
        assertEquals(TipoDato.Numerico, TipoDato.valorDe("numero"));
        assertNull(TipoDato.valorDe("otro"));
        assertEquals(TipoTabla.Sistema, TipoTabla.valueOf(1));
        // TipoTabla.valueOf here takes an int, unlike the enum's built-in lookup by name.
        assertEquals(TipoTabla.Generica, TipoTabla.valueOf(0));
        assertTrue(EstadoONS.O.isRequerido());
        assertFalse(EstadoONS.O.isObligatorio());
        assertEquals("A - Administrador", TipoUsuario.A.toString());
        assertFalse(TipoUsuario.A.esUsuario());
    }
}
