/*
 * Checks that a Sesion keeps the user code, connection name and start time, and copies the IP and
 * machine name from Host, and that a null first argument is rejected. Also checks that Host
 * reports an IP bound to a local interface, a non-empty name and a MAC in colon-separated
 * upper-case hex.
 */
package cl.norratra.globales.login;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.funcionales.CodigoDescripcion;
import cl.norratra.globales.sistema.tipodatos.Host;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

class SesionTest {

    /**
     * Anonymous CodigoDescripcion used as the session user; only its code is checked.
     */
    static final CodigoDescripcion<String> ANA = new CodigoDescripcion<String>() {
        @Override
        public String getCodigo() {
            return "ana";
        }

        @Override
        public String getDescripcion() {
            return "Ana Perez";
        }
    };

    @Test
    void sesionGuardaUsuarioConexionYMaquina() throws Exception {
        Date antes = new Date();
        Sesion s = new Sesion(7, ANA, "Prueba");
        assertEquals("ana", s.getCodigoUsuario());
        assertEquals("Prueba", s.getConexion());
        // The start time is compared with a Date taken before construction, so an equal instant
        // passes.
        assertFalse(s.getHoraInicio().before(antes));
        Host host = Host.getHost();
        assertEquals(host.getIp(), s.getIp());
        assertEquals(host.getNombre(), s.getNombreMaquina());
        assertThrows(IllegalArgumentException.class, () -> new Sesion(null, ANA, "Prueba"));
    }

    @Test
    void hostDaNombreIpYMac() throws Exception {
        Host host = Host.getHost();
        assertTrue(Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                .flatMap(ni -> Collections.list(ni.getInetAddresses()).stream())
                .anyMatch(a -> a.getHostAddress().equals(host.getIp())));
        assertFalse(host.getNombre().isEmpty());
        assertTrue(host.getMac().matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"), host.getMac());
        // decodeMAC renders each byte as two upper-case hex digits joined by colons, so 0 gives
        // 00, 0xFC gives FC and 10 gives 0A.
        assertEquals("00:FC:0A", Host.decodeMAC(new byte[]{0, (byte) 0xFC, 10}));
    }
}
