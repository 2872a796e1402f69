/*
 * Tests Conector against the local PostgreSQL server. There is one principal connection, shared
 * through PruebaBd.conectar, and one alternative connection, which can be opened, replaced and
 * closed without touching the principal one. Bad settings must fail as ErrorMotor.
 */
package cl.norratra.globales.conexion;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.excepciones.ErrorMotor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.List;

import org.apache.commons.pool.ObjectPool;
import org.junit.jupiter.api.Test;

class ConectorTest {

    @Test
    void conectaUsaUnaAlternativaYDesconecta() throws Exception {
        BdConfig principal = PruebaBd.conectar();
        assertTrue(Conector.conectado());
        assertTrue(Conector.getBasesDatos(principal).containsAll(List.of("postgres", "test")));

        // The same server, but with the database postgres, so the alternative can be told apart by
        // current_database().
        BdConfig alternativa = PruebaBd.leer(PruebaBd.CONF.replace("dbname=test", "dbname=postgres"));
        Conector.conectarAlternativo(alternativa);
        ObjectPool primerPool = Conector.getPool(alternativa);
        // A second connection replaces the pool; the first pool is closed, so borrowing from it
        // throws IllegalStateException.
        Conector.conectarAlternativo(alternativa);
        assertThrows(IllegalStateException.class, primerPool::borrowObject);
        assertTrue(Conector.conectadoAlternativo());
        try (ResultSet rs = Conector.getEjecutorQueryAlternativo().ejecutarConsulta("select current_database()")) {
            assertTrue(rs.next());
            assertEquals("postgres", rs.getString(1));
        }
        Conector.desconectarAlternativo();
        assertFalse(Conector.conectadoAlternativo());
        assertTrue(Conector.conectado(principal));

        // After desconectar, getConfig is null. The principal connection is then opened again
        // because the other tests share it.
        Conector.desconectar();
        assertFalse(Conector.conectado());
        assertNull(Conector.getConfig());
        PruebaBd.conectar();
    }

    @Test
    void datosInvalidosDanErrorMotor() throws Exception {
        PruebaBd.conectar();
        // Empty server, non-numeric port, a port above 65535, empty database, a port other than
        // the server's, and a database that does not exist: each must throw ErrorMotor.
        for (String malo : List.of(PruebaBd.CONF.replace("server=127.0.0.1", "server="),
                PruebaBd.CONF.replace("port=5432", "port=abc"),
                PruebaBd.CONF.replace("port=5432", "port=70000"),
                PruebaBd.CONF.replace("dbname=test", "dbname="),
                PruebaBd.CONF.replace("port=5432", "port=1"),
                PruebaBd.CONF.replace("dbname=test", "dbname=no_existe"))) {
            assertThrows(ErrorMotor.class, () -> Conector.conectar(PruebaBd.leer(malo)), malo);
        }
    }

    @Test
    void conectaAUnaBaseEmbebidaEnLaCarpetaIndicada() throws Exception {
        BdConfig h2 = PruebaBd.embebida(MotorDatos.H2, "sa");
        Conector.conectarAlternativo(h2);
        // PruebaBd drops the leading '/' from the folder, so it is added back here. H2 creates
        // prueba.mv.db in that folder.
        assertTrue(Files.exists(Path.of("/" + h2.getHost(), "prueba.mv.db")));
        Conector.desconectarAlternativo();
    }
}
