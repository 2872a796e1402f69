/*
 * Exercises key objects that map one table row. LlaveCliente works over a cliente table built by
 * its crearTabla. LlavePrimaria gets a table name and either explicit key columns or an
 * EjecutorQuery, from which it reads the primary key. The tests take a row through create, typed
 * reads and writes, touch, reload by row id and delete. They also check how id_fila is filled
 * (from a sequence, as the previous maximum plus one, or by an auto-increment column), the SQL
 * fragments a key renders with quotes doubled, and primary-key discovery on three database
 * engines.
 */
package cl.norratra.globales.funcionales;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.conexion.BdConfig;
import cl.norratra.globales.conexion.Conector;
import cl.norratra.globales.conexion.EjecutorQuery;
import cl.norratra.globales.conexion.MotorDatos;
import cl.norratra.globales.conexion.PruebaBd;
import cl.norratra.globales.funcionales.impl.LlavePrimaria;
import cl.norratra.globales.sistema.tipodatos.Fecha;

import java.math.BigDecimal;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LlavesTest {

    @Test
    void creaLeeEscribeYBorraUnaFila() throws Exception {
        // crearTabla runs first in each test that uses LlaveCliente so the cliente table exists
        // before any row operation.
        LlaveCliente.crearTabla();
        LlaveCliente k = new LlaveCliente("1-9");
        k.setUsCreacion("ana");
        k.crear();
        assertTrue(k.existe());
        // The first row created in the freshly built table gets id_fila 1, and crear stamps
        // uscreacion with the user set just before and feccreacion with today's date in Fecha's
        // toString form.
        assertEquals(1L, k.getIdFila());
        assertEquals("ana", k.getString("uscreacion"));
        assertEquals(Fecha.getFechaActual().toString(), k.getString("feccreacion"));

        k.setObject("nombre", "Ana");
        k.setObject("saldo", new BigDecimal("12.50"));
        k.setObject("dias", 30);
        // 5000000000 is beyond the int range, so getLong has to read it back without truncation.
        k.setObject("total", 5000000000L);
        assertEquals("Ana", k.getString("nombre"));
        assertEquals(new BigDecimal("12.50"), k.getDecimal("saldo"));
        assertEquals(30, k.getInteger("dias"));
        assertEquals(5000000000L, k.getLong("total"));
        // activo was never set, yet getBoolean answers false rather than failing.
        assertFalse(k.getBoolean("activo"));
        // tocar refreshes the modification stamp: fecmodif becomes today's date and horamodif a
        // six-character time.
        k.tocar();
        assertEquals(Fecha.getFechaActual().toString(), k.getString("fecmodif"));
        assertEquals(6, k.getString("horamodif").length());
        k.setSincronizado(true);
        assertTrue(k.isSincronizado());

        LlaveCliente porId = new LlaveCliente();
        // A second key object with no rut is filled only from the row id, which shows
        // cargarValores restores the key column value.
        porId.cargarValores(k.getIdFila());
        assertEquals("1-9", porId.getValorKey("rut"));
        // regenerar builds a LlaveCliente from an arbitrary where clause and must compare equal to
        // the key created above.
        assertEquals(k, KeyERP.regenerar(LlaveCliente.class, "nombre = 'Ana'"));

        k.borrar();
        assertFalse(k.existe());
    }

    @Test
    void idFilaDeLaSecuenciaOMaximoMasUno() throws Exception {
        BdConfig config = PruebaBd.conectar();
        // The table is rebuilt and its sequence starts at 100 so a sequence-sourced id can be told
        // apart from a maximum-plus-one result.
        PruebaBd.sql(config, "drop table if exists proveedor", "drop sequence if exists proveedor_id_fila_seq",
                "create table proveedor (codigo int primary key, id_fila bigint, uscreacion varchar(10), feccreacion varchar(8), horacreacion varchar(6))",
                "create sequence proveedor_id_fila_seq start 100");
        LlavePrimaria uno = new LlavePrimaria("proveedor", new String[]{"codigo"});
        uno.setValorLlave("codigo", 1);
        uno.crear();
        assertEquals(100L, uno.getIdFila());
        // With the sequence gone, crear has to fall back, and the expected 101 is the existing
        // maximum 100 plus one.
        PruebaBd.sql(config, "drop sequence proveedor_id_fila_seq");
        LlavePrimaria dos = new LlavePrimaria("proveedor", new String[]{"codigo"});
        dos.setValorLlave("codigo", 2);
        dos.crear();
        assertEquals(101L, dos.getIdFila());
    }

    @Test
    void creaEnH2ConIdFilaAutoincremental() throws Exception {
        BdConfig h2 = PruebaBd.embebida(MotorDatos.H2, "sa");
        // Here id_fila is auto_increment, so the database fills it and the first insert reads back
        // 1.
        PruebaBd.sql(h2, "create table bodega (codigo varchar(10) primary key, id_fila bigint auto_increment, "
                + "uscreacion varchar(10), feccreacion varchar(8), horacreacion varchar(6))");
        // This constructor gets an executor and no key columns, so setValorLlave on codigo relies
        // on the key read from the table itself.
        LlavePrimaria bodega = new LlavePrimaria(new EjecutorQuery(h2), "bodega");
        bodega.setValorLlave("codigo", "B1");
        bodega.setUsCreacion("ana");
        bodega.crear();
        assertEquals(1L, bodega.getIdFila());
        assertEquals("ana", bodega.getString("uscreacion"));
    }

    @Test
    void textosDeWhereEInsert() throws Exception {
        LlaveCliente.crearTabla();
        // A value containing a single quote checks that each inlined fragment doubles it, as SQL
        // string literals require.
        LlaveCliente k = new LlaveCliente("O'Hara");
        assertEquals("rut='O''Hara'", k.toWhereString());
        assertEquals("rut<>'O''Hara'", k.toWhereNotString());
        assertEquals("rut", k.toKeyString());
        assertEquals("'O''Hara'", k.toValueString());
        // toInsert keeps the value as a ? parameter instead of inlining it.
        assertEquals("insert into cliente (rut) values (?)", k.toInsert().toString());
        // getCrearInsert is run directly through the shared executor, and existe then confirms the
        // row was really written.
        Conector.getEjecutorQuery().ejecutarConsulta(k.getCrearInsert());
        assertTrue(k.existe());
    }

    @Test
    void encuentraLaLlavePrimariaEnCadaMotor() throws Exception {
        // The same two-column composite primary key is declared on the main test connection and on
        // two embedded engines.
        String tabla = "create table item (doc int, linea int, glosa varchar(20), primary key (doc, linea))";
        BdConfig pg = PruebaBd.conectar();
        PruebaBd.sql(pg, "drop table if exists item", tabla);
        BdConfig h2 = PruebaBd.embebida(MotorDatos.H2, "sa");
        PruebaBd.sql(h2, tabla);
        BdConfig hsql = PruebaBd.embebida(MotorDatos.HSQL, "SA");
        PruebaBd.sql(hsql, tabla);
        // Sets compare the discovered columns regardless of order; only the HSQL connection
        // reports them in upper case here.
        assertEquals(Set.of("doc", "linea"), Set.of(new LlavePrimaria(new EjecutorQuery(pg), "item").getCamposLlave()));
        assertEquals(Set.of("doc", "linea"), Set.of(new LlavePrimaria(new EjecutorQuery(h2), "item").getCamposLlave()));
        assertEquals(Set.of("DOC", "LINEA"), Set.of(new LlavePrimaria(new EjecutorQuery(hsql), "item").getCamposLlave()));
    }
}
