/*
 * Tests how BdConfig parses BdServer.conf. Each company block runs from empresa= to datos=end.
 * getEmpresas lists the company names, and leer loads one block into the getters. The file is read
 * from a URL, from an encrypted Archivo, or from the working directory.
 */
package cl.norratra.globales.conexion;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.librerias.archivo.Archivo;
import cl.norratra.librerias.encriptador.EncriptadorString;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class BdConfigTest {

    /**
     * Two blocks separated by a blank line. Each value is taken after the first '=', so
     * "pass=ab=cd" gives "ab=cd" and "empresa=Dos=B" names the company "Dos=B". Dos has no pass
     * and no ssl, so it gets "" and false. tserver=1 is read as POSTGRES.
     */
    static final String CONF = "# empresas\nautologin=Uno\nempresa=Uno\ntserver=1\nserver=db.uno.cl\nport=5433\ndbname=uno\n"
            + "user=u1\npass=ab=cd\nssl=true\ntimeout=7\npoolMaxActive=3\npoolMaxWait=900\ndatos=end\n\n"
            + "empresa=Dos=B\ntserver=1\nserver=reportes.dos.cl\nport=5432\ndbname=dos\nuser=u2\ndatos=end\n";

    @Test
    void listaLasEmpresasYLeeLosDatosDeCadaUna() throws Exception {
        BdConfig c = new BdConfig(PruebaBd.escribir(CONF).toUri().toURL());
        assertEquals(List.of("Uno", "Dos=B"), c.getEmpresas());
        assertEquals("Uno", c.getAutoLogin());
        c.leer("Uno");
        assertEquals(MotorDatos.POSTGRES, c.getTipoServer());
        assertEquals(List.of("db.uno.cl", "5433", "uno", "u1", "ab=cd"), List.of(c.getHost(), c.getPort(), c.getDb(), c.getUser(), c.getPass()));
        assertTrue(c.getSsl());
        assertEquals(7, c.getTimeout());
        assertEquals(3, c.getPoolConfig().maxActive);
        assertEquals(900, c.getPoolConfig().maxWait);
        c.leer("Dos=B");
        // Reading Dos after Uno must not keep any of Uno's values: pass is "" and ssl is false.
        assertEquals(List.of("reportes.dos.cl", "dos", "u2", ""), List.of(c.getHost(), c.getDb(), c.getUser(), c.getPass()));
        assertFalse(c.getSsl());
    }

    @Test
    void leeElArchivoEncriptadoLineaALinea() throws Exception {
        // Each non-empty line is encrypted on its own, and blank lines stay blank, so the blocks
        // are still separated.
        String encriptado = Arrays.stream(CONF.split("\n")).map(l -> l.isEmpty() ? l : EncriptadorString.encriptar(l))
                .collect(Collectors.joining("\n"));
        BdConfig c = new BdConfig(new Archivo(PruebaBd.escribir(encriptado).toString()));
        assertEquals(List.of("Uno", "Dos=B"), c.getEmpresas());
        c.leer("Uno");
        assertEquals("db.uno.cl", c.getHost());
        assertEquals("ab=cd", c.getPass());
    }

    @Test
    void sinCargarEmpresasLeeElArchivoEncriptadoDelDirectorio() throws Exception {
        // Works on the real BdServer.conf of the working directory and restores its plain text in
        // finally.
        Path conf = Path.of(BdConfig.NOMBRE_ARCHIVO);
        String plano = Files.readString(conf);
        try {
            Files.writeString(conf, Arrays.stream(plano.split("\n")).map(EncriptadorString::encriptar).collect(Collectors.joining("\n")));
            // With false, the constructor still finds the encrypted file in the working directory,
            // and leer("Prueba") loads its block.
            BdConfig c = new BdConfig(false);
            c.leer("Prueba");
            assertEquals(List.of("127.0.0.1", "test", "postgres"), List.of(c.getHost(), c.getDb(), c.getUser()));
        } finally {
            Files.writeString(conf, plano);
        }
    }

    @Test
    void archivoInexistenteDaErrorDatos() {
        // A missing file fails when the object is built, as ErrorDatos.
        assertThrows(ErrorDatos.class, () -> new BdConfig(new URL("file:/no/existe/BdServer.conf")));
    }
}
