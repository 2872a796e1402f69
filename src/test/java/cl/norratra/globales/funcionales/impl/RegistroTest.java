/*
 * Tests Registro, which wraps a key object and holds the non-key column values of its row. It
 * reports whether the row existed when loaded, lists the data columns, saves, clones from another
 * key, steps to neighbouring keys and deletes. Each test starts from a freshly built cliente table
 * whose executor is kept in eq, and one test runs the SQL texts Registro renders directly through
 * it. A last test reads key and data columns from two embedded engines.
 */
package cl.norratra.globales.funcionales.impl;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.conexion.BdConfig;
import cl.norratra.globales.conexion.EjecutorQuery;
import cl.norratra.globales.conexion.MotorDatos;
import cl.norratra.globales.conexion.PruebaBd;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.funcionales.LlaveCliente;

import java.math.BigDecimal;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RegistroTest {

    /**
     * Executor bound to the configuration returned by crearTabla, used to run Registro's generated
     * SQL text as is.
     */
    EjecutorQuery eq;

    @BeforeEach
    void preparar() throws Exception {
        eq = new EjecutorQuery(LlaveCliente.crearTabla());
    }

    @Test
    void cargaGrabaClonaRecorreYBorra() throws Exception {
        Registro<LlaveCliente> nuevo = new Registro<>(new LlaveCliente("2-7"));
        assertFalse(nuevo.existia());
        // getColumnas lists only data columns: rut, id_fila and the creation and modification
        // stamp columns are left out.
        assertEquals(Set.of("nombre", "saldo", "dias", "total", "activo"), nuevo.getColumnas());
        nuevo.setValor("nombre", "Beto");
        nuevo.setValor("saldo", new BigDecimal("5.00"));
        nuevo.grabar();
        // A 31-character name makes grabar throw ErrorDatos, while existe shows the row saved just
        // before is still there.
        nuevo.setValor("nombre", "x".repeat(31));
        assertThrows(ErrorDatos.class, nuevo::grabar);
        assertTrue(nuevo.existe());

        Registro<LlaveCliente> leido = new Registro<>(new LlaveCliente("2-7"));
        assertTrue(leido.existia());
        assertEquals("Beto", leido.getValor("nombre"));
        assertEquals(new BigDecimal("5.00"), leido.getValor("saldo"));
        assertNotNull(leido.getFecCreacion());
        assertNotNull(leido.getHoraModif());
        leido.setValor("nombre", "Berta");
        leido.grabar();
        assertEquals("Berta", new Registro<>(new LlaveCliente("2-7")).getValor("nombre"));
        // The test expects a save to leave the record not marked as synchronized.
        assertFalse(leido.isSincronizado());

        Registro<LlaveCliente> copia = new Registro<>(eq, new LlaveCliente("3-5"));
        // clonar copies the data values of the stored 2-7 row into the 3-5 record, which
        // afterwards exists as a row of its own.
        copia.clonar(new LlaveCliente("2-7"));
        assertEquals("Berta", copia.getValor("nombre"));
        // sucesor and antecesor return the neighbouring keys, and the test expects 3-5, the last
        // key, to be its own successor.
        assertEquals(new LlaveCliente("3-5"), leido.sucesor());
        assertEquals(new LlaveCliente("2-7"), copia.antecesor());
        assertEquals(new LlaveCliente("3-5"), copia.sucesor());

        leido.borrar();
        assertFalse(leido.existe());
    }

    @Test
    void susTextosCorrenEnLaBaseDeDatos() throws Exception {
        Registro<LlaveCliente> r = new Registro<>(new LlaveCliente("4-2"));
        r.setValor("nombre", "D'Arcy");
        r.setValor("dias", 3);
        // The insert text inlines a name with a quote, so it only runs if that quote is doubled.
        eq.ejecutarConsulta(r.toInsertString());
        assertEquals("D'Arcy", r.getLlave().getString("nombre"));
        // The conditional insert is run while the row already exists and must not fail, and after
        // the delete the same text inserts the row again.
        eq.ejecutarConsulta(r.toInsertStringCondicional());
        r.setValor("dias", 4);
        eq.ejecutarConsulta(r.toUpdateString());
        assertEquals(4, r.getLlave().getInteger("dias"));
        eq.ejecutarConsulta(r.toDeleteString());
        assertFalse(r.existe());
        eq.ejecutarConsulta(r.toInsertStringCondicional());
        assertTrue(r.existe());
    }

    @Test
    void descubreLasColumnasEnH2YHsql() throws Exception {
        // Both embedded engines go through one loop, and the engine name is the assertion message
        // so a failure shows which one broke.
        for (BdConfig config : new BdConfig[]{PruebaBd.embebida(MotorDatos.H2, "sa"), PruebaBd.embebida(MotorDatos.HSQL, "SA")}) {
            PruebaBd.sql(config, "create table item (doc int, linea int, glosa varchar(20), cantidad int, primary key (doc, linea))",
                    "insert into item values (7, 1, 'tornillo', 40)");
            EjecutorQuery embebida = new EjecutorQuery(config);
            LlavePrimaria llave = new LlavePrimaria(embebida, "item");
            for (String campo : llave.getCamposLlave()) {
                // Key column names come back in the engine's own case, so the match ignores case.
                llave.setValorLlave(campo, campo.equalsIgnoreCase("doc") ? 7 : 1);
            }
            Registro<LlavePrimaria> r = new Registro<>(embebida, llave);
            // glosa and cantidad are expected in lower case even on the engine that reports key
            // columns in upper case.
            assertEquals(Set.of("glosa", "cantidad"), r.getColumnas(), config.getTipoServer().getNombre());
            assertEquals("tornillo", r.getValor("glosa"));
        }
    }
}
