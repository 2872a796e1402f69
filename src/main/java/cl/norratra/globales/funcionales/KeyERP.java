/*
 * Represents the key of one row in a database table: a map from key column names to values, plus
 * the table name and the ordered list of key columns. From that state it builds SQL condition,
 * insert, update, delete and select text and runs it through an EjecutorQuery, either the one from
 * Conector or one passed in. A static per-table cache records whether id_fila auto-increments.
 * That flag decides whether inserts supply id_fila themselves, taken from getMaxIdFila, or read
 * back the generated key. After an insert the creation audit columns are filled in, and equality
 * and hashing both use the rendered condition text.
 */
package cl.norratra.globales.funcionales;

import cl.norratra.globales.NorratraApp;
import cl.norratra.globales.conexion.Conector;
import cl.norratra.globales.conexion.Consulta;
import cl.norratra.globales.conexion.EjecutorQuery;
import cl.norratra.globales.conexion.MotorDatos;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.excepciones.ErrorMotor;
import cl.norratra.globales.excepciones.ManejadorExcepciones;
import cl.norratra.globales.sistema.tipodatos.Tiempo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Abstract base for table keys; every SQL builder here reads datos, and most also use nombreTabla
 * and camposLlave, so those must be set before any query method is called.
 */
public abstract class KeyERP implements Serializable {

    private static final long serialVersionUID = -4415744493485197914L;
    /**
     * Static and keyed by table name, so every instance for a table shares one answer; filled by
     * checkIdFila and read by isIdFilaAutoincremental, crear and toInsert.
     */
    private static final Map<String, Boolean> idFila_autoinc = new HashMap<>();

    /**
     * Column name to value; holds the key columns and may also hold other entries put through
     * setValorLlave, reemplazaLlave, copiar or setDatos.
     */
    private Map<String, Object> datos;

    protected static final Logger logger = Logger.getLogger(KeyERP.class.getName());

    /**
     * Starts empty rather than null so copiar and the cache lookups can run before a table is set.
     */
    private String nombreTabla = "";
    /**
     * Fixes the column order used by toKeyString, toValueString, toInsert and isEmpty, unlike
     * datos, whose iteration order is that of the HashMap.
     */
    private String[] camposLlave;
    /**
     * Lazy caches filled by buscaPrimerIdFila and buscaUltimoIdFila; ultimoIdFila holds the
     * id_fila value the next insert will use, not an existing row's id.
     */
    private Long primerIdFila;
    private Long ultimoIdFila;
    /**
     * Cached id_fila of this key's row, filled by cargarIdFila or by crear.
     */
    private Long idFila;
    /**
     * Metadata of the last ResultSet given to cargarValores, used to pick a Java type for each key
     * column.
     */
    private ResultSetMetaData rsmd;

    /**
     * Shared builder for ejecutarConsulta(), which runs its contents and then clears it.
     */
    protected Consulta sql = new Consulta();

    protected EjecutorQuery ejecutorQuery;

    /**
     * Fallback value for uscreacion in crearControlLinea when no application session is available.
     */
    private String usCreacion;

    /*--------------------------------------------------------------------------------------*/
    /*------------------------------------ CONSTRUCTOR -------------------------------------*/
    /*--------------------------------------------------------------------------------------*/
    protected KeyERP() {
        // Uses the executor from Conector; the table-based constructor runs this first, so
        // checkIdFila has an executor when setNombreTabla calls it.
        datos = new HashMap<>();
        ejecutorQuery = Conector.getEjecutorQuery();
    }

    /**
     * Lets a caller supply its own executor instead of the one from Conector.
     */
    protected KeyERP(EjecutorQuery ejecutorQuery) {
        datos = new HashMap<>();
        this.ejecutorQuery = ejecutorQuery;
    }

    /**
     * Validates before storing: a blank table name fails, an empty array fails, and the array must
     * hold at least one non-blank name, so {"", " "} is rejected while {"", "rut"} passes. A null
     * array throws NullPointerException at the length check.
     */
    public KeyERP(String nombreTabla, String[] camposLlave) throws ErrorDatos {
        this();

        if (nombreTabla == null || nombreTabla.trim().length() == 0) {
            throw new ErrorDatos("No se ha especificado el nombre de la tabla");
        }

        if (camposLlave.length == 0) {
            throw new ErrorDatos("El Array con campos de la llave está vacío");
        } else {
            boolean err = true;
            for (String camp : camposLlave) {
                if (camp != null && camp.trim().length() != 0) {
                    err = false;
                    break;
                }
            }

            if (err) {
                throw new ErrorDatos("El Array con campos de la llave no contiene nombres de campos");
            }
        }

        // setNombreTabla runs checkIdFila, which queries the table through the executor that
        // this() set.
        setNombreTabla(nombreTabla);
        this.camposLlave = camposLlave;
        // Registers each key column with a null value so obtenerNombreLlave lists it before any
        // value is loaded; a repeated name just maps to the same single entry.
        for (String s : camposLlave) {
            setKey(s, null);
        }

    }

    /**
     * Builds the key and then fills it from the current row of the ResultSet, which the caller
     * must already have positioned.
     */
    public KeyERP(String nombreTabla, String[] camposLlave, ResultSet datos) throws ErrorDatos {
        this(nombreTabla, camposLlave);

        cargarValores(datos);
    }

    public String getUsCreacion() {
        return usCreacion;
    }

    public void setUsCreacion(String usCreacion) {
        this.usCreacion = usCreacion;
    }

    /**
     * Hands out the live map, so changes made through it change this key.
     */
    public Map<String, Object> getDatos() {
        return datos;
    }

    public void setDatos(Map<String, Object> datos) {
        this.datos = datos;
    }

    /*--------------------------------------------------------------------------------------*/
    /*------------------------------------- ACCESADORES ------------------------------------*/
    /*--------------------------------------------------------------------------------------*/
    public void copiar(KeyERP origen) {
        // Both keys must belong to the same table; entries from origen overwrite entries of the
        // same name here, and entries only present here are kept.
        if (!nombreTabla.equals(origen.nombreTabla)) {
            throw new IllegalArgumentException("KeyERP origen y destino no apunta a la misma Tabla.");
        }

        datos.putAll(origen.datos);
    }

    protected Object getValorKey(String nombreLlave) {
        return datos.get(nombreLlave);
    }

    /**
     * Only the constructor calls this; it refuses a name that already holds a non-null value, and
     * values that are themselves KeyERP or ObjetoERP objects.
     */
    private void setKey(String nombreLlave, Object valorLlave) throws ErrorDatos {

        if (datos == null) {
            datos = new HashMap<>();
        }

        if (datos.get(nombreLlave) != null) {
            throw new ErrorDatos("Llave previamente especificada");
        }

        if (valorLlave instanceof KeyERP) {
            throw new ErrorDatos("Valor de Llave no puede ser una LLave");
        }

        if (valorLlave instanceof ObjetoERP) {
            throw new ErrorDatos("Valor de Llave no puede ser un ObjetoERP");
        }

        datos.put(nombreLlave, valorLlave);
    }

    /**
     * Unlike setKey, this applies no checks and overwrites any existing value.
     */
    public void setValorLlave(String nombreLlave, Object valorLlave) {
        datos.put(nombreLlave, valorLlave);
    }

    /**
     * Same as setValorLlave, but returns the previous value, or null if there was none.
     */
    public Object reemplazaLlave(String nombreLlave, Object valorLlave) {
        return datos.put(nombreLlave, valorLlave);
    }

    /**
     * Null is rejected here, so every query method after this call has an executor.
     */
    public void setEjecutorQuery(EjecutorQuery ejecutorQuery) {
        if (ejecutorQuery == null) {
            throw new IllegalArgumentException("EjcutorQuery no puede ser null");
        }
        this.ejecutorQuery = ejecutorQuery;
    }

    /**
     * Returns the map's live key set, so removing a name through it also removes that entry from
     * datos.
     */
    public Set<String> obtenerNombreLlave() {
        return datos.keySet();
    }

    /**
     * Looks the value up only while the cache is empty; after that the stored value is returned
     * even if later inserts have changed the table.
     */
    public Long getUltimoIdFila() throws ErrorDatos {
        if (ultimoIdFila == null) {
            buscaUltimoIdFila();
        }
        return ultimoIdFila;
    }

    public Long getPrimerIdFila() throws ErrorDatos {
        if (primerIdFila == null) {
            buscaPrimerIdFila();
        }
        return primerIdFila;
    }

    /**
     * Loaded lazily; if the lookup fails, the error is traced and null is returned instead of
     * being thrown.
     */
    public Long getIdFila() {
        if (idFila == null) {
            try {
                cargarIdFila();
            } catch (ErrorDatos ex) {
                ManejadorExcepciones.traza(ex);
            }
        }
        return idFila;
    }

    /**
     * Entries with null values are skipped and joined with " and "; numbers go in bare and other
     * values are quoted. For example rut=12 and nombre O'Hara give rut=12 and nombre='O''Hara', in
     * the map's iteration order.
     */
    public String toWhereString() {

        StringBuilder whereString = new StringBuilder();

        for (String s : obtenerNombreLlave()) {
            if (getValorKey(s) != null) {
                if (whereString.length() != 0) {
                    whereString.append(" and ");
                }
                whereString.append(s);
                whereString.append("=");
                if (getValorKey(s) instanceof Number) {
                    whereString.append(getValorKey(s));
                } else {
                    whereString.append("'");
                    whereString.append(literalSql(getValorKey(s)));
                    whereString.append("'");
                }
            }
        }
        return whereString.toString();
    }

    /**
     * Unlike toWhereString, every entry is included, nulls too, each as a bound parameter, so no
     * quoting is done in the text.
     */
    public Consulta toWhere() {
        Consulta q = new Consulta();
        boolean b = false;

        for (Map.Entry<String, Object> e : datos.entrySet()) {
            if (b) {
                q.append(" and ");
            }

            q.append(e.getKey());
            q.append(" = ?", e.getValue());
            b = true;
        }

        return q;
    }

    /**
     * Builds the negation of the toWhereString condition: each non-null entry becomes col<>value
     * and the parts are joined with " or ".
     */
    public String toWhereNotString() {
        return whereString(false);
    }

    /**
     * Shared builder: equals picks = joined by " and ", otherwise <> joined by " or ". Value
     * rendering matches toWhereString.
     */
    private String whereString(boolean equals) {

        StringBuilder ws = new StringBuilder();

        for (String s : obtenerNombreLlave()) {
            if (getValorKey(s) != null) {
                if (ws.length() != 0) {
                    if (equals) {
                        ws.append(" and ");
                    } else {
                        ws.append(" or ");
                    }
                }
                ws.append(s);
                if (equals) {
                    ws.append("=");
                } else {
                    ws.append("<>");
                }
                if (getValorKey(s) instanceof Number) {
                    ws.append(getValorKey(s));
                } else {
                    ws.append("'");
                    ws.append(literalSql(getValorKey(s)));
                    ws.append("'");
                }
            }
        }
        return ws.toString();
    }

    /**
     * Joins camposLlave in array order with ", ", so {"a","b"} gives "a, b"; an empty array gives
     * null.
     */
    public String toKeyString() {
        String wherestring = null;
        for (String campoLlave : camposLlave) {
            if (wherestring == null) {
                wherestring = campoLlave;
            } else {
                wherestring += ", " + campoLlave;
            }
        }

        return wherestring;
    }

    /**
     * Renders the values of camposLlave in array order for a literal VALUES list, with numbers
     * bare and other values quoted, for example 5, 'X'.
     */
    public String toValueString() {

        StringBuilder whereString = new StringBuilder();
        for (String campoLlave : camposLlave) {
            if (whereString.length() != 0) // Valido que no es el primer elemento
            {
                whereString.append(", ");
            }
            if (getValorKey(campoLlave) instanceof Number) {
                whereString.append(getValorKey(campoLlave));
            } else {
                whereString.append("'");
                whereString.append(literalSql(getValorKey(campoLlave)));
                whereString.append("'");
            }

        }
        return whereString.toString();
    }

    /**
     * Doubles single quotes so a value cannot close the SQL string literal early, for example
     * O'Hara becomes O''Hara.
     */
    private static String literalSql(Object valor) {
        return String.valueOf(valor).replace("'", "''");
    }

    public String getNombreTabla() {
        return nombreTabla;
    }

    /**
     * Final and called from the constructor; changing the table also fills the autoincrement cache
     * for the new table if it is not there yet.
     */
    public final void setNombreTabla(String nombreTabla) {
        this.nombreTabla = nombreTabla;
        checkIdFila();
    }

    public String[] getCamposLlave() {
        return camposLlave;
    }

    protected void setCamposLlave(String[] camposLlave) {
        this.camposLlave = camposLlave;
    }

    /**
     * Indica si la Tabla para esta KeyERP tiene el campo id_fila autoincremental.
     *
     * @return Verdadero si la Tabla tiene un Autoincrement, falso en otro caso.
     */
    public boolean isIdFilaAutoincremental() {
        // A table that checkIdFila could not examine counts as not autoincremental.
        Boolean autoinc = idFila_autoinc.get(nombreTabla);

        if (autoinc == null) {
            return false;
        }

        return autoinc;
    }

    /**
     * Reads the column from the first row matching this key; if no row matches, the result is
     * null.
     */
    public String getString(String columna) throws ErrorDatos {
        String valor = null;
        try (ResultSet rs = ejecutorQuery.ejecutarConsulta(getQueryColumna(columna));) {

            if (rs.next()) {
                valor = rs.getString(1);
            }
        } catch (SQLException ex) {
            throw new ErrorDatos("Error SQL al leer columna", ex);
        }

        return valor;
    }

    /**
     * Same lookup as getString; if no row matches, the result is null.
     */
    public BigDecimal getDecimal(String columna) throws ErrorDatos {
        BigDecimal valor = null;
        try (ResultSet rs = ejecutorQuery.ejecutarConsulta(getQueryColumna(columna));) {

            if (rs.next()) {
                valor = rs.getBigDecimal(1);
            }
        } catch (SQLException ex) {
            throw new ErrorDatos("Error SQL al leer columna", ex);
        }

        return valor;
    }

    /**
     * If no row matches, the result is null, but a SQL NULL in a matching row comes back as 0
     * because ResultSet.getInt returns 0 for NULL.
     */
    public Integer getInteger(String columna) throws ErrorDatos {
        Integer valor = null;
        try (ResultSet rs = ejecutorQuery.ejecutarConsulta(getQueryColumna(columna));) {

            if (rs.next()) {
                valor = rs.getInt(1);
            }
        } catch (SQLException ex) {
            throw new ErrorDatos("Error SQL al leer columna", ex);
        }

        return valor;
    }

    /**
     * Like getInteger: no row gives null, and a SQL NULL column gives 0.
     */
    public Long getLong(String columna) throws ErrorDatos {
        Long valor = null;
        try (ResultSet rs = ejecutorQuery.ejecutarConsulta(getQueryColumna(columna));) {

            if (rs.next()) {
                valor = rs.getLong(1);
            }
        } catch (SQLException ex) {
            throw new ErrorDatos("Error SQL al leer columna", ex);
        }

        return valor;
    }

    /**
     * Starts at false, so both a missing row and a SQL NULL column give false.
     */
    public Boolean getBoolean(String columna) throws ErrorDatos {
        Boolean valor = false;
        try (ResultSet rs = ejecutorQuery.ejecutarConsulta(getQueryColumna(columna));) {

            if (rs.next()) {
                valor = rs.getBoolean(1);
            }
        } catch (SQLException ex) {
            throw new ErrorDatos("Error SQL al leer columna", ex);
        }

        return valor;
    }

    /**
     * Builds select <columna> from <tabla> where <key condition>; the column name goes into the
     * text unchanged, and the key values are bound parameters from toWhere.
     */
    private Consulta getQueryColumna(String columna) {
        Consulta q = new Consulta();

        q.append("select ");
        q.append(columna);
        q.append(" ");
        q.append("from ");
        q.append(getNombreTabla());
        q.append(" ");
        q.append("where ");
        q.append(toWhere());

        return q;
    }

    /**
     * Writes one column of this key's row; dato is added before toWhere is appended, matching the
     * order of the placeholders in the text.
     */
    public void setObject(String columna, Object dato) throws ErrorDatos {
        Consulta q = new Consulta();

        q.append("update ");
        q.append(getNombreTabla());
        q.append(" set ");
        q.append(columna);
        q.append(" = ? where ");
        q.addParam(dato);
        q.append(toWhere());

        ejecutorQuery.ejecutarConsulta(q);
    }

    /**
     * Stamps fecmodif and horamodif on this key's row with the current date and time from Tiempo.
     */
    public void tocar() throws ErrorDatos {
        Consulta q = new Consulta();

        Tiempo t = Tiempo.getTiempoActual();

        q.append("update ");
        q.append(getNombreTabla());
        q.append(" set fecmodif = ?, horamodif = ? where ", t.getFecha(), t.getHora());
        q.append(toWhere());

        ejecutorQuery.ejecutarConsulta(q);
    }

    /**
     * Selects the key columns of the neighbouring row by id_fila. With antecesor it takes the
     * largest id below the current one, otherwise the smallest above it, so for id 10 the rows
     * used are 9 and 11 when those exist.
     */
    protected Consulta crearSqlProximo(boolean antecesor) throws ErrorDatos {
        Consulta sqlProximo = new Consulta();

        sqlProximo.append("select ");
        sqlProximo.append(toKeyString());
        sqlProximo.append(" ");
        sqlProximo.append("from ");
        sqlProximo.append(getNombreTabla());
        sqlProximo.append(" ");
        sqlProximo.append("where ");
        sqlProximo.append("id_fila ");
        sqlProximo.append("=(");
        sqlProximo.append("select ");
        if (antecesor) {
            sqlProximo.append("max");
        } else {
            sqlProximo.append("min");
        }
        sqlProximo.append("(id_fila) ");
        sqlProximo.append("from ");
        sqlProximo.append(getNombreTabla());
        sqlProximo.append(" ");
        sqlProximo.append("where ");
        sqlProximo.append("id_fila ");
        if (antecesor) {
            sqlProximo.append("< ");
        } else {
            sqlProximo.append("> ");
        }
        // Without a known id_fila of its own, it falls back to getUltimoIdFila, which may run a
        // query and throw.
        if (getIdFila() != null) {
            sqlProximo.append(getIdFila());
        } else {
            sqlProximo.append(getUltimoIdFila());
        }
        sqlProximo.append(")");

        return sqlProximo;
    }

    /*--------------------------------------------------------------------------------------*/
    /*-------------------------------------- METODOS CRUD ----------------------------------*/
    /*--------------------------------------------------------------------------------------*/
    public void crear() throws ErrorDatos {
        // toInsert must run first. In the non-autoincrement branch it fills ultimoIdFila, which is
        // then copied to idFila. If that lookup failed, the failure was only traced and id_fila
        // goes in as null.
        Consulta insert = toInsert();
        // Missing cache entries are treated as not autoincremental, the same default toInsert
        // uses, so both steps take the same branch.
        Boolean isAutoInc = idFila_autoinc.get(nombreTabla);

        if (isAutoInc == null) {
            isAutoInc = false;
        }

        // This branch uses its own connection and asks for generated keys. On PostgreSQL the
        // returned keys hold the inserted row's columns and on H2 the primary key's, so id_fila is
        // read by name; other engines give the key as column 1.
        if (isAutoInc) {

            ResultSet rsC = null;
            Connection cnx = null;
            try {
                cnx = ejecutorQuery.getConexion();
                try (PreparedStatement sentencia = cnx.prepareStatement(insert.toString(),
                        Statement.RETURN_GENERATED_KEYS)) {
                    ejecutorQuery.llenarStatement(sentencia, insert.getParams());
                    sentencia.execute();
                    rsC = sentencia.getGeneratedKeys();

                    if (rsC.next()) {
                        switch (ejecutorQuery.getMotorDatos()) {
                            case POSTGRES:
                            case H2:
                                idFila = rsC.getLong("id_fila");
                                break;
                            default:
                                idFila = rsC.getLong(1);
                                break;
                        }
                    }
                }

            } catch (SQLException | ErrorMotor ex) {
                throw new ErrorDatos("Se produjo un error al grabar el registro en la Base de Datos.", ex);
            } finally {
                if (rsC != null) {
                    try {
                        rsC.close();
                    } catch (SQLException ex) {
                        ManejadorExcepciones.traza(ex);
                    }
                }
                if (cnx != null) {
                    try {
                        cnx.close();
                    } catch (SQLException ex) {
                        ManejadorExcepciones.traza(ex);
                    }
                }
            }

        } else {
            ejecutorQuery.ejecutarConsulta(insert);
            idFila = ultimoIdFila;
        }

        // The insert has already succeeded by here, so failure to write the audit columns is
        // logged and not thrown.
        try {
            crearControlLinea();
        } catch (ErrorDatos ex) {
            logger.warn("Error al crear control de línea en " + getNombreTabla() + ": " + ex.getMessage());
        }

    }

    /**
     * Without autoincrement, id_fila is added as a last column and each call fetches a fresh value
     * through buscaUltimoIdFila, which on PostgreSQL advances the sequence. For two keys this
     * gives insert into t (a, b, id_fila) values (?, ?, ?).
     */
    public Consulta toInsert() {
        Boolean isAutoInc = idFila_autoinc.get(nombreTabla);

        if (isAutoInc == null) {
            isAutoInc = false;
        }

        if (!isAutoInc) {
            try {
                buscaUltimoIdFila();
            } catch (ErrorDatos ex) {
                ManejadorExcepciones.traza(ex);
            }
        }

        Consulta q = new Consulta();

        q.append("insert into ");
        q.append(getNombreTabla());
        q.append(" (");
        q.append(toKeyString());
        if (!isAutoInc) {
            q.append(", id_fila");
        }
        q.append(") values (");

        // One placeholder per key column in camposLlave order, with ", " between them but not
        // after the last one.
        for (int i = 0; i < camposLlave.length; i++) {
            q.append("?");
            q.addParam(getValorKey(camposLlave[i]));

            if (camposLlave.length > 1 && i < camposLlave.length - 1) {
                q.append(", ");
            }
        }

        if (!isAutoInc) {
            q.append(", ?");
            q.addParam(ultimoIdFila);
        }

        q.append(")");

        return q;
    }

    /**
     * Literal-value form of the insert; unlike toInsert it always includes id_fila, ignoring the
     * autoincrement flag, and throws when no id_fila value can be obtained.
     */
    public StringBuffer getCrearInsert() throws ErrorDatos {
        buscaUltimoIdFila();

        StringBuffer insert = new StringBuffer();

        insert.append("insert into ");
        insert.append(getNombreTabla());
        insert.append(" ");
        insert.append("(");
        insert.append(toKeyString());
        insert.append(", ");
        insert.append("id_fila");
        insert.append(") ");
        insert.append("values ");
        insert.append("(");
        insert.append(toValueString());
        insert.append(",");
        insert.append(ultimoIdFila);
        insert.append(")");

        return insert;
    }

    /**
     * Deletes every row matching this key's condition from toWhere, including entries outside
     * camposLlave.
     */
    public void borrar() throws ErrorDatos {
        Consulta q = new Consulta();

        q.append("delete from ");
        q.append(getNombreTabla());
        q.append(" where ");
        q.append(toWhere());

        ejecutorQuery.ejecutarConsulta(q);
    }

    /**
     * Counts the matching rows; on any error the error is traced and false is returned, so a
     * failed query reads as a missing row.
     */
    public boolean existe() {
        boolean existe = false;

        Consulta c = new Consulta();

        c.append("select count(*) from ");
        c.append(getNombreTabla());
        c.append(" where ");
        c.append(toWhere());

        try (ResultSet rs = ejecutorQuery.ejecutarConsulta(c);) {

            if (rs.next()) {
                existe = rs.getInt(1) > 0;
            }

        } catch (SQLException | ErrorDatos e) {
            ManejadorExcepciones.traza(e);
        }

        return existe;
    }

    /**
     * Only columns in camposLlave count; other entries in datos do not make the key non-empty.
     */
    public boolean isEmpty() {
        boolean empty = true;

        for (String s : getCamposLlave()) {
            if (getValorKey(s) != null) {
                empty = false;
            }
        }

        return empty;
    }

    /**
     * Any write error is read as the table lacking the column and logged at debug level only.
     */
    public void setSincronizado(boolean isSincronizado) {
        try {
            setObject("sincronizado", isSincronizado);
        } catch (ErrorDatos e) {
            logger.debug(String.format("La tabla %s no tiene la columna 'sincronizado'", nombreTabla));
        }
    }

    /**
     * Gives false when the column cannot be read, using the same debug-only handling as
     * setSincronizado.
     */
    public boolean isSincronizado() {
        boolean sincronizado = false;

        try {
            sincronizado = getBoolean("sincronizado");
        } catch (ErrorDatos e) {
            logger.debug(String.format("La tabla %s no tiene la columna 'sincronizado'", nombreTabla));
        }

        return sincronizado;
    }

    /*--------------------------------------------------------------------------------------*/
    /*---------------------------------------- METODOS -------------------------------------*/
    /*--------------------------------------------------------------------------------------*/
    /**
     * Configura la KeyERP con los datos pasados en el ResultSet teniendo en
     * cuenta el nombre de las columnas de las LLaves indicadas en esta KeyERP.
     *
     * @param datos ResultSet con los datos que se van a cargar.
     * @throws ErrorDatos Si hay errores relacionados con el acceso a la base de
     * datos.
     */
    public final void cargarValores(ResultSet datos) throws ErrorDatos {
        // findColumn throws for a key column the ResultSet lacks, which surfaces as ErrorDatos.
        try {
            rsmd = datos.getMetaData();
            for (String campoLlave : camposLlave) {
                int col = datos.findColumn(campoLlave);
                switch (rsmd.getColumnType(col)) {
                    case Types.TINYINT:
                    case Types.BIGINT:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                        // Integer columns whose names contain folio or numerodoc, in any case, are
                        // stored as Long and others as Integer; a SQL NULL is stored as 0.
                        if (campoLlave.toLowerCase().contains("folio") || campoLlave.toLowerCase().contains("numerodoc")) {
                            setValorLlave(campoLlave, datos.getLong(col));
                        } else {
                            setValorLlave(campoLlave, datos.getInt(col));
                        }
                        break;
                    case Types.DECIMAL:
                    case Types.FLOAT:
                    case Types.NUMERIC:
                    case Types.DOUBLE:
                        setValorLlave(campoLlave, datos.getBigDecimal(col));
                        break;
                    case Types.VARCHAR:
                    case Types.TIMESTAMP:
                    case Types.DATE:
                    default:
                        setValorLlave(campoLlave, datos.getString(col));
                }

            }

            // With the key values loaded, the row's id_fila is looked up; failure is only logged,
            // so the loaded values stay.
            try {
                cargarIdFila();
            } catch (ErrorDatos ex) {
                logger.warn(String.format("Error al cargar id_fila de la tabla %s", nombreTabla), ex);
            }

        } catch (SQLException e) {
            throw new ErrorDatos("Error SQL al cargar valores de la llave", e);
        }
    }

    /**
     * Null and 0 are rejected; when no row has that id_fila, the key values are left unchanged and
     * no error is raised.
     */
    public void cargarValores(Long idFila) throws ErrorDatos {
        if (idFila == null || idFila == 0) {
            throw new ErrorDatos("Debe indicarse el Id Fila a cargar");
        }

        logger.debug("Cargando datos de " + getClass().getSimpleName() + " desde ID Fila: " + idFila);

        Consulta q = new Consulta();

        q.append("select ");
        q.append(toKeyString());
        q.append(" from ");
        q.append(getNombreTabla());
        q.append(" where id_fila = ?");
        q.addParam(idFila);

        try (ResultSet rs = ejecutorQuery.ejecutarConsulta(q);) {

            if (rs.next()) {
                cargarValores(rs);
            }
        } catch (SQLException ex) {
            throw new ErrorDatos("Error al cargar los datos de la llave a partir del Id Fila", ex);
        }
    }

    /*--------------------------------------------------------------------------------------*/
    /*----------------------------------- METODOS SOBRESCRITOS -----------------------------*/
    /*--------------------------------------------------------------------------------------*/
    @Override
    public boolean equals(Object anObject) {
        // Equality rests only on toWhereString, so the table name takes no part and null-valued
        // entries are ignored.
        if (anObject == null || !(anObject instanceof KeyERP)) {
            return false;
        }
        return this.toWhereString().equals(((KeyERP) anObject).toWhereString());
    }

    @Override
    public int hashCode() {
        // Hashes the text that equals compares, so equal keys give equal hashes.
        return this.toWhereString().hashCode();
    }

    /**
     * Runs and then clears the shared sql builder so it can be reused for the next query; an empty
     * builder gives null, and the caller must close the ResultSet.
     */
    protected ResultSet ejecutarConsulta() throws ErrorDatos {

        ResultSet rs = null;

        if (sql != null && !sql.isEmpty()) {
            rs = ejecutorQuery.ejecutarConsulta(sql);
            sql.clear();
        }

        return rs;
    }

    /**
     * Runs only for tables not yet cached; the metadata of select id_fila ... limit 1 tells
     * whether id_fila auto-increments. A failure is only logged and caches nothing, so the next
     * call tries again.
     */
    protected void checkIdFila() {
        Boolean autoInc = idFila_autoinc.get(nombreTabla);

        if (autoInc == null) {

            StringBuilder sql = new StringBuilder();
            sql.append("select id_fila from ");
            sql.append(nombreTabla);
            sql.append(" limit 1");

            try (ResultSet rss = ejecutorQuery.ejecutarConsulta(sql.toString());) {
                ResultSetMetaData rssmd = rss.getMetaData();
                idFila_autoinc.put(nombreTabla, rssmd.isAutoIncrement(1));
            } catch (ErrorDatos | SQLException e) {
                logger.warn(e.getMessage());
            }
        }
    }

    /**
     * Stores the id_fila value for the next insert; getMaxIdFila returns null when the fallback
     * query fails, which becomes an ErrorDatos here.
     */
    protected final void buscaUltimoIdFila() throws ErrorDatos {

        ultimoIdFila = getMaxIdFila(nombreTabla);

        if (ultimoIdFila == null) {
            throw new ErrorDatos("No se pudo obtener ultimo id_fila");
        }

    }

    /**
     * min(id_fila) is read with getLong, so an empty table, where min is NULL, caches 0.
     */
    protected void buscaPrimerIdFila() throws ErrorDatos {
        Consulta q = new Consulta();

        q.append("select min(id_fila) as id_fila from ");
        q.append(nombreTabla);
        try (ResultSet rs = ejecutorQuery.ejecutarConsulta(q);) {
            if (rs.next()) {
                primerIdFila = rs.getLong("id_fila");
            }
        } catch (SQLException ex) {
            throw new ErrorDatos("Error SQL al obtener primer id_fila", ex);
        }

        if (primerIdFila == null) {
            throw new ErrorDatos("No se pudo obtener primer id_fila");
        }
    }

    /**
     * Matches the row by the full toWhere condition and reads id_fila as text before parsing it;
     * when no row matches, idFila keeps its previous value.
     */
    protected void cargarIdFila() throws ErrorDatos {
        Consulta q = new Consulta();

        q.append("select id_fila from ");
        q.append(nombreTabla);
        q.append(" where ");
        q.append(toWhere());

        try (ResultSet rs = ejecutorQuery.ejecutarConsulta(q);) {

            if (rs.next()) {
                String id_fila = rs.getString("id_fila");

                if (id_fila == null || id_fila.isEmpty()) {
                    // Si id_fila viene null o vacío se asigna 1.
                    idFila = 1L;
                } else {
                    idFila = Long.parseLong(id_fila);
                }

            }
        } catch (SQLException ex) {
            throw new ErrorDatos("ErrorSQL al buscar id_fila", ex);
        }

    }

    /**
     * Sets the creation audit columns, with uscreacion taken from the session user's code when a
     * session exists. Date and time come from the database clock as YYYYMMDD and HH24MISS text, so
     * 14:05:09 is stored as 140509.
     */
    protected void crearControlLinea() throws ErrorDatos {
        Consulta q = new Consulta();

        q.append("update ");
        q.append(getNombreTabla());
        q.append(" ");
        q.append("set ");
        // Sin sesión activa se usa el usuario de creación de la llave
        if (NorratraApp.inst != null && NorratraApp.inst.getSesion() != null) {
            q.append("uscreacion = ?, ", NorratraApp.inst.getSesion().getCodigoUsuario());
        } else {
            q.append("uscreacion = ?, ", usCreacion);
        }
        q.append("feccreacion = to_char(current_timestamp, 'YYYYMMDD'), ");
        q.append("horacreacion = to_char(current_timestamp, 'HH24MISS') ");
        q.append("where ");
        q.append(toWhere());

        ejecutorQuery.ejecutarConsulta(q);
    }

    /**
     * Obtiene el número correlativo siguiente para la columna ID_FILA de una tabla. Si el motor es PostgreSQL, el
     * valor se intenta recuperar desde la secuencia de la tabla; si no se obtiene, se usa max(id_fila) + 1.
     *
     * @param nombreTabla Nombre de la tabla a la que se va a recuperar el valor del autoincremental.
     * @return El valor para id_fila.
     */
    public static Long getMaxIdFila(String nombreTabla) {

        // 0 marks no value yet, so a sequence that fails or returns 0 falls through to the
        // max-based query.
        Long max = 0L;
        StringBuilder sql = new StringBuilder();

        if (Conector.getConfig().getTipoServer().equals(MotorDatos.POSTGRES)) {

            sql.delete(0, sql.length());
            // The sequence name is the table name followed by _id_fila_seq; any failure is logged
            // and the max-based query runs instead.
            sql.append("select nextval('");
            sql.append(nombreTabla);
            sql.append("_id_fila_seq')");
            try (ResultSet rs = Conector.getEjecutorQuery().ejecutarConsulta(sql)) {
                if (rs.next()) {
                    max = rs.getLong(1);
                }
            } catch (Exception ex) {
                logger.warn("La tabla " + nombreTabla + " No proporciona un ID_FILA autoincremental");
            }

        }

        if (max == 0) {

            sql.delete(0, sql.length());
            sql.append("select ");
            sql.append("case ");
            // The case turns an empty table's NULL max into 0, so the first value is 1; with a max
            // of 41, 42 is returned.
            sql.append("when max(id_fila) is null then 0 ");
            sql.append("else max(id_fila) ");
            sql.append("end as id_fila from ");
            sql.append(nombreTabla);
            try (ResultSet rs = Conector.getEjecutorQuery().ejecutarConsulta(sql)) {
                if (rs.next()) {
                    max = rs.getLong("id_fila");
                    max += 1;
                }
            } catch (Exception ex) {
                // null makes buscaUltimoIdFila report the failure instead of handing on 0.
                max = null;
            }
        }

        return max;
    }

    /**
     * Needs a subclass with an accessible no-argument constructor, whose table and key columns
     * build the select. toWhereString is appended as given, such as the text toWhereString
     * produces. Only the first matching row is loaded; with no match, the new key is returned as
     * its constructor left it.
     */
    public static <K extends KeyERP> K regenerar(Class<K> keyClass, String toWhereString) throws ErrorDatos {
        try {
            K key = keyClass.newInstance();
            StringBuilder sql = new StringBuilder();

            sql.append("select ");
            sql.append(key.toKeyString());
            sql.append(" ");
            sql.append("from ");
            sql.append(key.getNombreTabla());
            sql.append(" ");
            sql.append("where ");
            sql.append(toWhereString);

            try (ResultSet rs = Conector.getEjecutorQuery().ejecutarConsulta(sql)) {
                if (rs.next()) {
                    key.cargarValores(rs);
                }
            } catch (SQLException ex) {
                throw new ErrorDatos("Error al regenerar " + keyClass.getSimpleName(), ex);
            }

            return key;
        } catch (InstantiationException ex) {
            throw new ErrorDatos("Error de instanciacion de " + keyClass.getSimpleName(), ex);
        } catch (IllegalAccessException ex) {
            throw new ErrorDatos("Error de acceso a " + keyClass.getSimpleName(), ex);
        }
    }
}
