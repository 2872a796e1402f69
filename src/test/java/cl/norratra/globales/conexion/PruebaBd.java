package cl.norratra.globales.conexion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

/**
 * Test helper: writes a BdServer.conf for the PostgreSQL server of this machine and connects the
 * library to it the way a program does; opens in-process H2 and HSQL databases.
 */
public class PruebaBd {

    public static final String CONF = "empresa=Prueba\ntserver=1\nserver=127.0.0.1\nport=5432\ndbname=test\nuser=postgres\ndatos=end\n";

    public static Path escribir(String contenido) throws Exception {
        Path conf = Files.createTempDirectory("conf").resolve(BdConfig.NOMBRE_ARCHIVO);
        Files.writeString(conf, contenido);
        return conf;
    }

    public static BdConfig leer(String contenido) throws Exception {
        BdConfig config = new BdConfig(escribir(contenido).toUri().toURL());
        config.leer(config.getEmpresas().get(0));
        return config;
    }

    /** The principal connection, opened once and shared by the tests. */
    public static synchronized BdConfig conectar() throws Exception {
        if (Conector.getConfig() == null) {
            Conector.conectar(leer(CONF));
        }
        return Conector.getConfig();
    }

    /** An H2 or HSQL database in a new folder whose name holds "port"; its pool opens on first use. */
    public static BdConfig embebida(MotorDatos motor, String usuario) throws Exception {
        BdConfig config = new BdConfig();
        config.setTipoServer(motor);
        config.setHost(Files.createTempDirectory("reportes").toString().substring(1));
        config.setPort("0");
        config.setDb("prueba");
        config.setUser(usuario);
        config.setPass("");
        return config;
    }

    /** Runs statements on a connection of the pool, outside EjecutorQuery. */
    public static void sql(BdConfig config, String... sentencias) throws Exception {
        try (Connection cnx = Conector.getConexion(config); Statement st = cnx.createStatement()) {
            for (String s : sentencias) {
                st.execute(s);
            }
        }
    }
}
