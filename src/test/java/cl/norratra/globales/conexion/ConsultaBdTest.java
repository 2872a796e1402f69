/*
 * Checks that a parameterized select keeps its pooled connection only while its ResultSet is open.
 */
package cl.norratra.globales.conexion;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConsultaBdTest {

    @Test
    void seleccionConParametrosDevuelveLaConexionAlCerrar() throws Exception {
        BdConfig config = PruebaBd.conectar();
        EjecutorQuery eq = Conector.getEjecutorQuery(config);
        // generate_series(1, 4) with n > 1 leaves the rows 2, 3 and 4.
        Consulta q = new Consulta("select n, 'fila ' || n as texto from generate_series(1, ?) n where n > ? order by n", 4, 1);
        List<String> filas = new ArrayList<>();
        try (ResultSet rs = eq.ejecutarConsulta(q)) {
            // The open result set holds exactly one connection of the pool.
            assertEquals(1, Conector.getPool(config).getNumActive());
            while (rs.next()) {
                filas.add(rs.getInt("n") + ":" + rs.getString(2));
            }
        }
        assertEquals(List.of("2:fila 2", "3:fila 3", "4:fila 4"), filas);
        // Closing it through try-with-resources returned the connection.
        assertEquals(0, Conector.getPool(config).getNumActive());
    }
}
