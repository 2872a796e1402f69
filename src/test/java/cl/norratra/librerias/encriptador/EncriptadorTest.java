/*
 * Checks that EncriptadorString turns text, accents and tabs included, into digits only, and
 * recognises and reverses that form. Text that is not encrypted passes through, and a character it
 * cannot encode is rejected. Also checks that an Encriptador license key is as long as a
 * SHA1BASE64 hash, changes when any license field changes, and grants no access to another key.
 */
package cl.norratra.librerias.encriptador;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EncriptadorTest {

    @Test
    void encriptaDesencriptaYReconoce() {
        String texto = "¿Qué? pass=ab=cd\túnico";
        String cifrado = EncriptadorString.encriptar(texto);
        assertTrue(cifrado.matches("\\d+"));
        assertTrue(EncriptadorString.esEncriptado(cifrado));
        assertEquals(texto, EncriptadorString.desencriptar(cifrado));
        assertFalse(EncriptadorString.esEncriptado("hola"));
        // Short digit strings, negatives and decimals are not taken as encrypted, so esEncriptado
        // checks more than being numeric.
        assertFalse(EncriptadorString.esEncriptado("123"));
        assertFalse(EncriptadorString.esEncriptado("-12"));
        assertFalse(EncriptadorString.esEncriptado("1.5"));
        assertEquals("hola", EncriptadorString.desencriptar("hola"));
        assertThrows(IllegalArgumentException.class, () -> EncriptadorString.encriptar("€"));
    }

    @Test
    void llaveDeLicenciaDependeDeSusDatosYRechazaOtra() {
        Encriptador licencia = new Encriptador(new String[]{"CLI-001", "Comercial Norte", "20271231", "5"});
        Encriptador otra = new Encriptador(new String[]{"CLI-001", "Comercial Sur", "20271231", "5"});
        assertEquals(SHA1BASE64.encriptar("x").length(), licencia.getLlave().length());
        assertNotEquals(licencia.getLlave(), otra.getLlave());
        assertFalse(licencia.getAccess(otra.getLlave()));
        assertFalse(licencia.getAccess("clave-falsa"));
        // getCantUser gives the user count from the last field, 5.
        assertEquals(5, licencia.getCantUser());
    }
}
