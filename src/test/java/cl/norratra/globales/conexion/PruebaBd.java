package cl.norratra.globales.conexion;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Test helper: writes a BdServer.conf for the PostgreSQL server of this machine and connects the
 * library to it the way a program does.
 */
public class PruebaBd {

    public static final String CONF = "empresa=Prueba\ntserver=1\nserver=127.0.0.1\nport=5432\ndbname=test\nuser=postgres\ndatos=end\n";

    public static Path escribir(String contenido) throws Exception {
        Path conf = Files.createTempDirectory("conf").resolve(BdConfig.NOMBRE_ARCHIVO);
        Files.writeString(conf, contenido);
        return conf;
    }

    /** The principal connection, opened once and shared by the tests. */
    public static synchronized BdConfig conectar() throws Exception {
        if (Conector.getConfig() == null) {
            BdConfig config = new BdConfig(escribir(CONF).toUri().toURL());
            config.leer("Prueba");
            Conector.conectar(config);
        }
        return Conector.getConfig();
    }

    public static void sql(String... sentencias) throws Exception {
        for (String s : sentencias) {
            Conector.getEjecutorQuery().ejecutarConsulta(s);
        }
    }
}
