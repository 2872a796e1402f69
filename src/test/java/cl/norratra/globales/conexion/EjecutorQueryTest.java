/*
 * Tests EjecutorQuery on the shared PostgreSQL connection. It covers typed parameters in Consulta,
 * the audit line for writes, rejection of write statements in user queries, parameter markers,
 * database metadata, and failures that must leave no connection taken. Each test starts from a
 * freshly created eq_prueba table.
 */
package cl.norratra.globales.conexion;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.PruebaApp;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.funcionales.impl.AuditorDefault;
import cl.norratra.globales.sistema.tipodatos.Fecha;
import cl.norratra.globales.sistema.tipodatos.Hora;
import cl.norratra.globales.sistema.tipodatos.TipoUsuario;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.time.YearMonth;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EjecutorQueryTest {

    BdConfig config;
    EjecutorQuery eq;

    /**
     * eq_prueba is dropped and created again before each test. fecha, hora and periodo are text
     * columns, so the stored form of Fecha, Hora and YearMonth can be read back as it is.
     */
    @BeforeEach
    void preparar() throws Exception {
        config = PruebaBd.conectar();
        eq = Conector.getEjecutorQuery(config);
        PruebaBd.sql(config, "drop table if exists eq_prueba",
                "create table eq_prueba (id int primary key, nombre varchar(20), monto numeric(10,2), fecha varchar(8), "
                + "hora varchar(6), activo boolean, periodo varchar(6), tipo varchar(10))");
    }

    @Test
    void insertaSeleccionaActualizaYBorraConParametrosTipados() throws Exception {
        // Makes sure NorratraApp.inst exists before the writes below run.
        PruebaApp.iniciar();
        // The tests expect Fecha("20240315") stored as "20240315", Hora("08:30:15") as "083015",
        // YearMonth 2024-03 as "202403", and TipoUsuario.A as "A".
        eq.ejecutarConsulta(new Consulta("insert into eq_prueba values (?, ?, ?, ?, ?, ?, ?, ?)", 1, "uno",
                new BigDecimal("10.50"), new Fecha("20240315"), new Hora("08:30:15"), true, YearMonth.of(2024, 3), TipoUsuario.A));
        eq.ejecutarConsulta(new Consulta("update eq_prueba set nombre = ? where id = ?", "once", 1L));
        // append adds both SQL text and its parameters; they follow the first ones in order.
        Consulta q = new Consulta("select nombre, monto, fecha, hora, periodo, tipo from eq_prueba where activo = ?", true)
                .append(" and fecha = ? and monto > ?", new Fecha("20240315"), BigDecimal.TEN);
        try (ResultSet rs = eq.ejecutarConsulta(q)) {
            assertTrue(rs.next());
            assertEquals(List.of("once", "10.50", "20240315", "083015", "202403", "A"), List.of(rs.getString(1),
                    rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6)));
        }
        // The delete is audited on the AuditorDefault logger as one DEBUG line, with the table
        // name and the SQL with the parameter filled in.
        try (PruebaApp.Captura auditoria = new PruebaApp.Captura(Logger.getLogger(AuditorDefault.class))) {
            eq.ejecutarConsulta(new Consulta("delete from eq_prueba where id = ?", 1));
            assertEquals(List.of("DEBUG SQL_DELETE: eq_prueba@delete from eq_prueba where id = 1"), auditoria.mensajes);
        }
        // A leading newline and a with clause must still be treated as a query that returns rows.
        try (ResultSet rs = eq.ejecutarConsulta("\n with n as (select count(*) from eq_prueba) select * from n")) {
            assertTrue(rs.next());
            assertEquals(0, rs.getInt(1));
        }
        // None of the statements above, selects or writes, left a connection taken.
        assertEquals(0, Conector.getPool(config).getNumActive());
    }

    @Test
    void rechazaEscrituraEnConsultasDeUsuario() throws Exception {
        // Each statement must be rejected by both the static check and Consulta.validarMaliciosa.
        // This includes a write placed after a select, and words separated by a newline or a tab.
        for (String q : List.of("select 1; delete from eq_prueba", "drop table eq_prueba", "alter table eq_prueba add x int",
                "create table x (a int)", "update eq_prueba set id = 2", "insert into eq_prueba values (3)",
                "select 1;\ndelete\tfrom eq_prueba", "truncate eq_prueba", "alter sequence s restart")) {
            assertThrows(ErrorDatos.class, () -> EjecutorQuery.validarQueryMaliciosa(q), q);
            assertThrows(ErrorDatos.class, () -> new Consulta(q).validarMaliciosa(), q);
        }
        EjecutorQuery.validarQueryMaliciosa("select nombre from eq_prueba");
        new Consulta("select nombre from eq_prueba").validarMaliciosa();
        // Empty text is rejected as well.
        assertThrows(ErrorDatos.class, () -> EjecutorQuery.validarQueryMaliciosa(""));
    }

    @Test
    void listaLosMarcadoresDeParametros() {
        // Markers starting with $ or # are found even inside quotes.
        assertEquals(List.of("$empresa", "$lista", "#periodo"), List.copyOf(
                eq.getParametrosSQL("select * from t where a = $empresa and b = '#periodo' and c in ($lista)")));
        // $emp is listed once although it appears twice, and it is not taken as part of $empresa.
        assertEquals(List.of("$emp", "$empresa"), List.copyOf(eq.getParametrosSQL("select * from t where a = $emp and b = $empresa or c = $emp")));
    }

    @Test
    void veLasFuncionesDeLaBaseDeDatos() throws Exception {
        PruebaBd.sql(config, "create or replace function mover_inventario_prueba(int) returns int language sql as 'select $1'");
        // The metadata is read while the function exists; the flags are checked only after it is
        // dropped.
        DbMetadata md = new EjecutorQuery(PruebaBd.leer(PruebaBd.CONF)).getMetadata();
        PruebaBd.sql(config, "drop function mover_inventario_prueba(int)");
        assertTrue(md.isFuncionMoverInventario());
        assertFalse(md.isFuncionMoverCantidadAsignada());
    }

    @Test
    void erroresNoDejanConexionesNiFallanSinConfiguracion() throws Exception {
        // A statement that returns no rows gives null instead of a ResultSet.
        assertNull(eq.ejecutarConsulta("drop table eq_prueba"));
        assertThrows(ErrorDatos.class, () -> eq.ejecutarConsulta("select * from no_existe"));
        // The failed select must still give its connection back.
        assertEquals(0, Conector.getPool(config).getNumActive());
        // An EjecutorQuery built without a configuration fails as ErrorDatos instead of with a
        // null error.
        assertThrows(ErrorDatos.class, () -> new EjecutorQuery().ejecutarConsulta("select 1"));
    }
}
