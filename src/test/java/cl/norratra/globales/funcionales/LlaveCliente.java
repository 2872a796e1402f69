/*
 * Key class for the test table cliente, keyed by rut, built with a public no-argument constructor
 * as KeyERP.regenerar and ObjetoERP need. crearTabla drops the table and creates it again on the
 * shared PostgreSQL connection, so each caller starts with it empty.
 */
package cl.norratra.globales.funcionales;

import cl.norratra.globales.conexion.BdConfig;
import cl.norratra.globales.conexion.PruebaBd;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.funcionales.impl.LlavePrimaria;

/**
 * A program's key class, as KeyERP.regenerar and ObjetoERP need it (public, without arguments), on
 * the test table cliente of PostgreSQL.
 */
public class LlaveCliente extends LlavePrimaria {

    private static final long serialVersionUID = 1L;

    /**
     * Every column of cliente except the key rut, which crearTabla adds in front.
     */
    public static final String COLUMNAS = "nombre varchar(30), saldo numeric(10,2), dias int, total bigint, activo boolean, "
            + "id_fila serial, uscreacion varchar(10), feccreacion varchar(8), horacreacion varchar(6), usmodif varchar(10), "
            + "fecmodif varchar(8), horamodif varchar(6), sincronizado boolean";

    public LlaveCliente() throws ErrorDatos {
        // Table cliente with the single key column rut; the key value is left unset.
        super("cliente", new String[]{"rut"});
    }

    public LlaveCliente(String rut) throws ErrorDatos {
        this();
        // Sets the value of the only key column.
        setValorLlave("rut", rut);
    }

    public static BdConfig crearTabla() throws Exception {
        BdConfig config = PruebaBd.conectar();
        // The drop comes first, so rows from earlier tests never remain.
        PruebaBd.sql(config, "drop table if exists cliente", "create table cliente (rut varchar(12) primary key, " + COLUMNAS + ")");
        return config;
    }
}
