package cl.norratra.globales.funcionales;

import cl.norratra.globales.NorratraApp;
import cl.norratra.globales.conexion.Conector;
import cl.norratra.globales.conexion.Consulta;
import cl.norratra.globales.conexion.EjecutorQuery;
import cl.norratra.globales.conexion.MotorDatos;
import cl.norratra.globales.excepciones.ErrorConsistencia;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.excepciones.ErrorPermiso;
import cl.norratra.globales.excepciones.ManejadorExcepciones;
import cl.norratra.globales.funcionales.impl.AuditorDefault;
import cl.norratra.globales.sistema.tipodatos.Fecha;
import cl.norratra.globales.sistema.tipodatos.Hora;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Base for a persisted entity identified by a key of type Llave. Subclasses supply loading, the
 * field map for updates, defaults and consistency checks. Throwing UnsupportedOperationException
 * from any of them marks that step as not implemented, and it is skipped.
 */
public abstract class ObjetoERP<Llave extends KeyERP> implements Comparable<ObjetoERP<Llave>>, Serializable, Cloneable {

    private static final long serialVersionUID = -8342101841296122809L;

    /**
     * Log del objeto
     */
    protected static final Logger logger = Logger.getLogger(ObjetoERP.class);
    /**
     * Instancia del auditor
     */
    protected static Auditor auditor;
    /**
     * Constante de las columnas y nombre fijos.
     */
    protected static final String colsCL = "'uscreacion', 'usmodif', 'feccreacion', 'fecmodif', 'horacreacion', 'horamodif', 'id_fila', 'sincronizado'";
    /**
     * Universo de datos de la entidad
     */
    protected Llave llave;
    /**
     * Campos de la tabla asociada al objeto
     */
    private Set<String> columnas;
    private Map<String, Object> camposActualizar;
    /**
     * Variables de control de linea
     */
    private Fecha fecCreacion;
    private Hora horaCreacion;
    private String usModif;
    private Fecha fecModif;
    private Hora horaModif;
    /**
     * Objeto para generar consultas SQL
     */
    private Consulta sql;
    /**
     * Marca para omitir la actualizacion de un campo
     */
    protected final String OMITIR_ACTUALIZACION = "*****SIN UPDATE******";
    /**
     * Clase encargada de la ejecucion de consultas al RBDM
     */
    protected EjecutorQuery ejecutorQuery;
    /**
     * Indica si el objeto existia en la base de datos originalmente
     */
    protected boolean existia;

    /**
     * Contructor protegido por defecto, responsable de las acciones comunes
     * entre todos los constructores.
     */
    protected ObjetoERP() {
        this(Conector.getEjecutorQuery());
    }

    /**
     * Contructor protegido por defecto, responsable de las acciones comunes
     * entre todos los constructores.
     *
     * @param ejecutorQuery Clase que se encargara de todas las consultas de este Objeto
     */
    protected ObjetoERP(EjecutorQuery ejecutorQuery) {
        // auditor is static and shared by all instances. Every construction replaces it with the
        // application's auditor when one is available, and falls back to AuditorDefault only while
        // it is still null.
        if (NorratraApp.inst != null)
            auditor = NorratraApp.inst.getAuditor();
        if (auditor == null)
            auditor = new AuditorDefault();
        this.sql = new Consulta();
        this.ejecutorQuery = ejecutorQuery;
    }

    /**
     * Constructor se basa en la clave proporcionada para cargar el Objeto
     *
     * @param k Llave del Objeto
     * @throws ErrorDatos
     */
    public ObjetoERP(Llave k) throws ErrorDatos {
        this();
        if (k == null)
            throw new ErrorDatos("Llave no valida NULL para " + getClass().getSimpleName());
        this.llave = k;

        // An UnsupportedOperationException from cargar means the subclass does not load data, and
        // it is ignored. ErrorDatos is rethrown as is, so the Throwable catch below does not wrap
        // it a second time.
        try {
            this.existia = llave.existe();
            cargar();
        } catch (SQLException ex) {
            throw new ErrorDatos(String.format("Error SQL al cargar los datos del objeto desde %s",
                    llave.getNombreTabla()), ex);
        } catch (UnsupportedOperationException ignorada) {
        } catch (ErrorDatos ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new ErrorDatos(String.format("Error al cargar objeto %s desde tabla %s",
                    getClass().getSimpleName(), llave.getNombreTabla()), ex);
        }

        // Runs after cargar. Its own query errors are only logged at debug, so a missing row
        // leaves the control fields null.
        cargarControlLinea();
        try {
            valoresPorDefecto();
        } catch (UnsupportedOperationException ignorada) {
        }
    }

    /**
     * Constructor se basa en la clave proporcionada para cargar el Objeto y la clase que se encargara de todas las
     * consultas de este Objeto.
     *
     * @param ejecutorQuery Clase que se encargara de todas las consultas de este Objeto
     * @param k             Llave del Objeto
     * @throws ErrorDatos
     */
    public ObjetoERP(EjecutorQuery ejecutorQuery, Llave k) throws ErrorDatos {
        // this() first assigns the default executor from Conector. It is replaced here and handed
        // to the key before existe() runs, so every query goes through the given executor.
        this();
        if (k == null)
            throw new ErrorDatos("Llave no valida NULL para " + getClass().getSimpleName());
        this.ejecutorQuery = ejecutorQuery;
        this.llave = k;
        this.llave.setEjecutorQuery(ejecutorQuery);

        try {
            this.existia = llave.existe();
            cargar();
        } catch (SQLException ex) {
            throw new ErrorDatos(String.format("Error SQL al cargar los datos del objeto desde %s", llave.getNombreTabla()), ex);
        } catch (UnsupportedOperationException ignorada) {
        } catch (ErrorDatos ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new ErrorDatos(String.format("Error al cargar objeto %s desde tabla %s", getClass().getSimpleName(), llave.getNombreTabla()), ex);
        }

        cargarControlLinea();
        try {
            valoresPorDefecto();
        } catch (UnsupportedOperationException ignorada) {
        }
    }

    /**
     * Constructor se basa en el detalle proporcionado para cargar el Objeto.
     *
     * @param claseLlave
     * @param rs
     * @throws ErrorDatos
     * @throws java.sql.SQLException
     */
    public ObjetoERP(Class<Llave> claseLlave, ResultSet rs) throws ErrorDatos, SQLException {
        this();
        try {
            // The key class needs a public no-argument constructor. Its values come from the
            // current row of rs, which must already be positioned on a row.
            llave = claseLlave.getConstructor().newInstance();
        } catch (Exception ex) {
            throw new ErrorDatos(String.format("Error al cargar llave de %s.\nCompruebe que tiene un constructor sin parámetros", getClass().getSimpleName()), ex);
        }
        llave.cargarValores(rs);

        try {
            // existia comes from a query made through the key, not from rs.
            existia = llave.existe();
            cargar(rs);
        } catch (UnsupportedOperationException ignorada) {
        }

        // The row may lack the control-line columns. Any failure reading them is only traced.
        try {
            cargarControlLinea(rs);
        } catch (Exception ex) {
            ManejadorExcepciones.traza(ex);
        }

        try {
            valoresPorDefecto();
        } catch (UnsupportedOperationException ignorada) {
        }
    }

    /**
     * Nuevo Constructor que se basa en el detalle proporcionado para cargar el Objeto que se encarga de todas las consultas de este Objeto.
     *
     * @param claseLlave
     * @param ejecutorQuery Clase que se encargara de todas las consultas de este Objeto
     * @param rs
     * @throws ErrorDatos
     * @throws java.sql.SQLException
     */
    public ObjetoERP(Class<Llave> claseLlave, EjecutorQuery ejecutorQuery, ResultSet rs) throws ErrorDatos, SQLException {
        this(ejecutorQuery);
        try {
            this.llave = claseLlave.getConstructor().newInstance();
        } catch (Exception ex) {
            throw new ErrorDatos(String.format("Error al cargar llave de %s.\nCompruebe que tiene un constructor sin parámetros", getClass().getSimpleName()), ex);
        }
        this.llave.cargarValores(rs);

        try {
            this.existia = this.llave.existe();
            cargar(rs);
        } catch (UnsupportedOperationException ignorada) {
        }

        try {
            cargarControlLinea(rs);
        } catch (Exception ex) {
            ManejadorExcepciones.traza(ex);
        }

        try {
            valoresPorDefecto();
        } catch (UnsupportedOperationException ignorada) {
        }
    }

    /**
     * Método verificador de la existencia del dato en el universo de la tabla
     * según su clave primaria
     *
     * @return <true> si existe, <false> en otro caso
     */
    public boolean existe() {
        return llave.existe();
    }

    /**
     * Indica si el objeto existia en la base de datos originalmente
     *
     * @return
     */
    public boolean existia() {
        // Holds the state seen at construction; each grabar sets it to whether the row was there
        // before that save. existe() checks the database again instead.
        return existia;
    }

    /**
     * Se recomienda utilizar in Extends!
     */
    public Consulta getSql() {
        return sql;
    }

    /**
     * Se recomienda utilizar in Extends!
     */
    public EjecutorQuery getEjecutorQuery() {
        return ejecutorQuery;
    }

    /**
     * Modifica el EjecutorQuery
     *
     * @param ejecutorQuery
     */
    public void setEjecutorQuery(EjecutorQuery ejecutorQuery) {
        // The key gets the executor too, so existe, crear and borrar run on the same one. A key
        // must already be set.
        this.llave.setEjecutorQuery(ejecutorQuery);
        this.ejecutorQuery = ejecutorQuery;
    }

    /**
     * Almacena los cambios realizados en la base de datos. Primero
     * revisará la consistencia de los datos comprobarConsistencia(). Luego, si no
     * existe el registro, lo crea con la llave y actualiza con actualizar().
     * Finalmente actualiza el control de linea.
     *
     * @see comprobarConsistencia
     * @see actualizar
     */
    public void grabar() throws ErrorConsistencia, ErrorDatos, ErrorPermiso {
        try {
            comprobarConsistencia();
        } catch (UnsupportedOperationException ignorada) {
        }

        // A missing row is first inserted with only its key, so the following update has a row to
        // match. existia is set to false to mark the row as created by this call, and to true when
        // the row was already there, so a failure below deletes only a row this call created.
        if (!llave.existe()) {
            llave.crear();
            this.existia = false;
        } else {
            this.existia = true;
        }

        // Order matters here. actualizar() only builds the statement into sql, and
        // ejecutarConsulta() runs it. If either step throws on a row created just above, that row
        // is deleted again so no key-only row is left behind. The control-line update in finally
        // runs on every path, including failures and subclasses that do not implement actualizar.
        try {
            actualizar();
            ejecutarConsulta();
        } catch (UnsupportedOperationException ignorada) {
        } catch (Exception ex) {
            if (!this.existia) {
                llave.borrar();
            }
            throw new ErrorDatos(String.format("Error al actualizar objeto [%s - %s]", llave.toValueString(), llave.getNombreTabla()), ex);
        } finally {
            actualizarControlLinea();
        }

        // Only a row that existed before this save is flagged as not synchronized.
        if (this.existia)
            llave.setSincronizado(false);
    }

    /**
     * Genera la consulta de actualizacion con los campos que la clase concreta
     * incluye en actualizar(Map). Si no se incluye ningun campo, se lanza ErrorDatos.
     *
     * @throws ErrorDatos
     */
    public void actualizar() throws ErrorDatos {
        // The map is reused across calls and emptied here, so fields from a previous save are not
        // sent again. An empty map after the subclass fills it means there is nothing to update: a
        // row that did not exist at load is deleted and ErrorDatos is thrown.
        initCamposActualizar();
        actualizar(camposActualizar);
        if (camposActualizar == null || camposActualizar.isEmpty()) {
            if (!this.existia)
                llave.borrar();
            throw new ErrorDatos("No se han actualizado campos de este objeto");
        }

        sql.clear();
        sql.append("update ");
        sql.append(llave.getNombreTabla());
        sql.append(" set ");

        // Placeholders and parameters are added in the same loop, so they stay paired even though
        // HashMap order is arbitrary. The parameter count doubles as the comma test. Example:
        // {PRECIO=10, STOCK=3} gives "update T set PRECIO = ?, STOCK = ? where " plus the key
        // condition, with params 10, 3 in the matching order.
        for (Map.Entry<String, Object> e : camposActualizar.entrySet()) {
            if (!sql.isParamEmpty())
                sql.append(", ");
            sql.append(e.getKey());
            sql.append(" = ?");
            sql.addParam(e.getValue());
        }
        sql.append(" where ");
        sql.append(llave.toWhere());
    }

    /**
     * @see actualizar()
     */
    public abstract void actualizar(Map<String, Object> camposActualizar) throws ErrorDatos;

    /**
     * El metodo incia el Map para los campos actualizados.
     */
    private void initCamposActualizar() {
        // Sized from the table's columns. The first call triggers the metadata query in
        // getColumnas.
        if (camposActualizar == null)
            camposActualizar = new HashMap<String, Object>(getColumnas().size());
        else
            camposActualizar.clear();
    }

    /**
     * Retorna un Set con las columnas de esta clase que son esquivadas con las columnas de {@link #colsCL}.
     *
     * @return
     */
    public Set<String> getColumnas() {
        // The column list is cached, but an empty set is treated as not loaded. So a table with no
        // data columns, or a failed lookup, repeats the metadata query on every call. Control-line
        // columns from colsCL and the key fields are excluded, and names come back upper-cased.
        if (columnas == null || columnas.isEmpty()) {
            columnas = new LinkedHashSet<String>();

            try {
                MotorDatos motor = ejecutorQuery.getMotorDatos();
                Consulta sqlCol = new Consulta();
                String[] camposLlave = llave.getCamposLlave();

                // For HSQL and H2 the table name, the colsCL literals and the key names are
                // upper-cased, to match how those engines list unquoted identifiers in
                // INFORMATION_SCHEMA. Any other engine raises ErrorDatos, which is only traced,
                // leaving the set empty.
                switch (motor) {
                    case HSQL:
                    case H2:
                        sqlCol.append("select ");
                        sqlCol.append("\"COLUMN_NAME\" ");
                        sqlCol.append("from INFORMATION_SCHEMA.COLUMNS ");
                        sqlCol.append("where \"TABLE_NAME\" = ? ", llave.getNombreTabla().toUpperCase());
                        sqlCol.append("and \"COLUMN_NAME\" not in (");
                        sqlCol.append(colsCL.toUpperCase());
                        // Key names are appended after the last colsCL entry, so the list never
                        // starts with a comma. The names are passed as bound parameters.
                        for (String campoLlave : camposLlave) {
                            sqlCol.append(", ?", campoLlave.toUpperCase());
                        }
                        sqlCol.append(") order by ORDINAL_POSITION");
                        break;
                    case MYSQL:
                    case POSTGRES:
                        sqlCol.append("select ");
                        sqlCol.append("column_name ");
                        sqlCol.append("from ");
                        sqlCol.append("information_schema.columns ");
                        sqlCol.append("where ");
                        sqlCol.append("table_name = ? ", llave.getNombreTabla());
                        sqlCol.append("and column_name not in (");
                        sqlCol.append(colsCL);
                        for (String campoLlave : camposLlave)
                            sqlCol.append(", ?", campoLlave);
                        sqlCol.append(") ");
                        sqlCol.append("order by ordinal_position");
                        break;
                    default:
                        throw new ErrorDatos("Motor de datos no soportado: " + motor.getNombre());
                }

                try (ResultSet rsCol = ejecutorQuery.ejecutarConsulta(sqlCol)) {
                    while (rsCol.next())
                        columnas.add(rsCol.getString(1).toUpperCase());
                }
            } catch (ErrorDatos | SQLException ex) {
                ManejadorExcepciones.traza(ex);
            }
        }
        return columnas;
    }

    public Logger getLogger() {
        return logger;
    }

    public boolean isSincronizado() {
        return llave.isSincronizado();
    }

    /**
     * Este metodo carga desde la base de datos el Objeto en cuestion. Buscará
     * los datos por {@link #getColumnas()}.tabla
     *
     * @throws ErrorDatos
     * @throws SQLException
     */
    public void cargar() throws ErrorDatos, SQLException {
        sql.clear();
        sql.append("select ");
        boolean b = false;
        for (String col : getColumnas()) {
            if (b) {
                sql.append(", ");
            }
            sql.append(col);
            b = true;
        }
        sql.append(" from ");
        sql.append(llave.getNombreTabla());
        sql.append(" where ");
        sql.append(llave.toWhere());

        // ejecutarConsulta clears sql after running it, so the shared builder starts empty for the
        // next statement. Only the first matching row is loaded. When there is no row, fields stay
        // unchanged and no error is raised.
        try (ResultSet rs = ejecutarConsulta()) {
            if (rs.next()) {
                try {
                    cargar(rs);
                } catch (UnsupportedOperationException ignorada) {
                }
            }
        }
    }

    /**
     * @see cargar()
     */
    public abstract void cargar(ResultSet rs) throws ErrorDatos, SQLException;

    /**
     * Este metodo carga los datos por defecto en el Objeto en cuestion.
     */
    public abstract void valoresPorDefecto();

    /**
     * Elimina de la base de datos el contenido actual del Objeto.
     *
     * @throws ErrorDatos
     * @throws ErrorPermiso
     */
    public void borrar() throws ErrorDatos, ErrorPermiso {
        try {
            this.llave.borrar();
            logger.log(Level.INFO, String.format("Eliminado %s de la tabla %s", getClass().getSimpleName(), llave.getNombreTabla()));
        } catch (ErrorDatos ex) {
            throw new ErrorDatos("No es posible borrar el Objeto", ex);
        }
    }

    /**
     * Este metodo comprueba la validez de la informacion respecto al universo configurado
     *
     * @throws ErrorConsistencia Tipo de Excepcin que concentra todos los mensajes de estados en el procesamiento de los datos
     */
    public abstract void comprobarConsistencia() throws ErrorConsistencia;

    /**
     * Copia todos los datos no sensibles de otro Objeto
     *
     * @param origenKey
     * @throws ErrorDatos
     * @throws ErrorPermiso
     */
    public void clonar(Llave origenKey) throws ErrorDatos, ErrorPermiso {
        // Preconditions: the source row exists, this object's key has no row yet, and both keys
        // use the same table.
        if (!origenKey.existe())
            throw new ErrorDatos(String.format("No existe el registro en la Base de Datos para %s", origenKey));

        if (existe())
            throw new ErrorDatos(String.format("Ya existe el registro en la Base da Datos para %s. No puede se puede clonar.", getLlave()));

        if (!origenKey.getNombreTabla().equals(llave.getNombreTabla()))
            throw new ErrorDatos("No es posible clonar objetos de tablas distintas.");
        try {
            Consulta sqlClonar = new Consulta();

            // The insert column list and the select list are built in the same order: key fields,
            // then data columns from getColumnas(), then control-line columns. This object's key
            // values are bound as parameters, and every other column is copied from the source
            // row. The exceptions are fecmodif and horamodif, which take the database's current
            // time as an 8-character date and a 6-character time, the lengths cargarControlLinea
            // accepts. id_fila and sincronizado are not listed, so the new row gets the table
            // defaults for them.
            sqlClonar.append("insert into ");
            sqlClonar.append(llave.getNombreTabla());
            sqlClonar.append(" (");
            String[] camposLlave = llave.getCamposLlave();

            for (String c : camposLlave) {
                sqlClonar.append(c);
                sqlClonar.append(", ");
            }

            for (String c : getColumnas()) {
                sqlClonar.append(c);
                sqlClonar.append(", ");
            }
            sqlClonar.appendln("uscreacion, feccreacion, horacreacion, usmodif, fecmodif, horamodif) ");

            sqlClonar.append("select ");
            for (String c : camposLlave) {
                sqlClonar.append("? as ", llave.getValorKey(c));
                sqlClonar.append(c);
                sqlClonar.append(", ");
            }

            for (String c : getColumnas()) {
                sqlClonar.append(c);
                sqlClonar.append(", ");
            }

            sqlClonar.append("uscreacion, feccreacion, horacreacion, usmodif, ");
            sqlClonar.append("to_char(current_timestamp, 'YYYYMMDD') as fecmodif, ");
            sqlClonar.append("to_char(current_timestamp, 'HH24MISS') as horamodif ");

            sqlClonar.append("from ");
            sqlClonar.append(origenKey.getNombreTabla());
            sqlClonar.append(" where ");
            sqlClonar.appendln(origenKey.toWhere());

            ejecutorQuery.ejecutarConsulta(sqlClonar);

            // Reloads so the in-memory fields match the copied row.
            cargar();
        } catch (ErrorDatos | SQLException ex) {
            throw new ErrorDatos("Error SQL al clonar objeto", ex);
        }
    }

    /**
     * Devuelve el objeto anterior a este.
     *
     * @return
     */
    public Llave antecesor() throws ErrorDatos {
        return proximo(true);
    }

    /**
     * Devuelve el objeto siguiente a este.
     *
     * @return
     */
    public Llave sucesor() throws ErrorDatos {
        return proximo(false);
    }

    /**
     * Busca la llave anterior o siguiente; si no hay, retorna la llave actual.
     *
     * @param antecesor
     * @return
     */
    private Llave proximo(boolean antecesor) throws ErrorDatos {
        // The key class needs a public no-argument constructor, and the new key is filled from the
        // first row returned. With no row the current key is returned, so at either end the caller
        // gets this object's own key back.
        try (ResultSet rs = ejecutorQuery.ejecutarConsulta(llave.crearSqlProximo(antecesor))) {
            if (rs.next()) {
                try {
                    KeyERP proximo = llave.getClass().getConstructor().newInstance();
                    proximo.cargarValores(rs);
                    return (Llave) proximo;
                } catch (NoSuchMethodException ex) {
                    throw new ErrorDatos(
                            String.format("%s no tiene un constructor sin parametros", llave.getClass().getSimpleName()),
                            ex);
                } catch (SecurityException ex) {
                    throw new ErrorDatos(
                            String.format("Error de acceso al crear %s", llave.getClass().getSimpleName()), ex);
                } catch (InstantiationException ex) {
                    throw new ErrorDatos(String.format("Error de instanciacion al crear %s", llave.getClass().getSimpleName()),
                            ex);
                } catch (IllegalAccessException ex) {
                    throw new ErrorDatos(
                            String.format("Error de acceso ilegal al crear %s", llave.getClass().getSimpleName()), ex);
                } catch (IllegalArgumentException ex) {
                    throw new ErrorDatos(String.format("Argumento ilegal al crear %s", llave.getClass().getSimpleName()), ex);
                } catch (InvocationTargetException ex) {
                    throw new ErrorDatos(
                            String.format("Error de invocacion al crear %s", llave.getClass().getSimpleName()), ex);
                }
            }
        } catch (SQLException ex) {
            throw new ErrorDatos(String.format("Error SQL al buscar el elemento %s de %s", antecesor ? "antecesor " : "sucesor ",
                    getClass().getSimpleName()), ex);
        }
        return llave;
    }

    /**
     * Retorna el objeto que define el universo del objeto instanciado.
     *
     * @return
     */
    public Llave getLlave() {
        return llave;
    }

    protected void setLlave(Llave llave) {
        this.llave = llave;
    }

    /**
     * The creating user is kept in the key, not in this object. As with the other control-line
     * getters, a null value triggers a query on each read, so a row with an empty column is
     * queried again every time.
     */
    public String getUsCreacion() {
        if (llave.getUsCreacion() == null) {
            try {
                cargarControlLinea();
            } catch (UnsupportedOperationException ignorada) {
                logger.debug(String.format("%s no implementa carga de control de linea", getClass().getSimpleName()));
            }
        }
        return llave.getUsCreacion();
    }

    /**
     * Se recomienda ser evitado.
     *
     * @param usCreacion
     */
    public void setUsCreacion(String usCreacion) {
        this.llave.setUsCreacion(usCreacion);
    }

    public Fecha getFecCreacion() {
        if (fecCreacion == null)
            try {
                cargarControlLinea();
            } catch (UnsupportedOperationException ignorada) {
                logger.debug(String.format("%s no implementa carga de control de linea", getClass().getSimpleName()));
            }
        return fecCreacion;
    }

    public void setFecCreacion(Fecha fecCreacion) {
        this.fecCreacion = fecCreacion;
    }

    public Hora getHoraCreacion() {
        if (horaCreacion == null)
            try {
                cargarControlLinea();
            } catch (UnsupportedOperationException ignorada) {
                logger.debug(String.format("%s no implementa carga de control de linea.", getClass().getSimpleName()));
            }
        return horaCreacion;
    }

    public void setHoraCreacion(Hora horaCreacion) {
        this.horaCreacion = horaCreacion;
    }

    public String getUsModif() {
        if (usModif==null)
            try {
                cargarControlLinea();
            } catch (UnsupportedOperationException ignorada) {
                logger.debug(String.format("%s no implementa carga de control de linea.", getClass().getSimpleName()));
            }
        return usModif;
    }

    public void setUsModif(String usModif) {
        this.usModif = usModif;
    }

    public Fecha getFecModif() {
        if (fecModif == null)
            try {
                cargarControlLinea();
            } catch (UnsupportedOperationException ignorada) {
                logger.debug(String.format("%s no implementa carga de control de linea.", getClass().getSimpleName()));
            }
        return fecModif;
    }

    public void setFecModif(Fecha fecModif) {
        this.fecModif = fecModif;
    }

    public Hora getHoraModif() {
        if (horaModif == null)
            try {
                cargarControlLinea();
            } catch (UnsupportedOperationException ignorada) {
                logger.debug(String.format("%s no implementa carga de control de linea.", getClass().getSimpleName()));
            }
        return horaModif;
    }

    public void setHoraModif(Hora horaModif) {
        this.horaModif = horaModif;
    }

    protected void cargarControlLinea() {
        Consulta sql = new Consulta();

        sql.append("select ");
        sql.append("uscreacion, ");
        sql.append("feccreacion, ");
        sql.append("horacreacion, ");
        sql.append("usmodif, ");
        sql.append("fecmodif, ");
        sql.append("horamodif ");
        sql.append("from ");
        sql.append(llave.getNombreTabla());
        sql.append(" ");
        sql.append("where ");
        sql.append(llave.toWhere());

        try (ResultSet rs = ejecutorQuery.ejecutarConsulta(sql)) {
            if (rs.next())
                cargarControlLinea(rs);
        } catch (ErrorDatos | SQLException e) {
            logger.debug(String.format("Error al cargar Control de Linea en %s:", llave.getNombreTabla()), e);
        }
    }

    protected void cargarControlLinea(ResultSet rs) throws SQLException {
        String uscreacion = rs.getString("uscreacion");
        // A value is taken only when it is non-blank and not the literal text "null". Dates need
        // exactly 8 characters after trim and times need 6. A value that does not parse is logged
        // as a warning, and the field keeps its previous value.
        if (uscreacion != null && uscreacion.trim().length() != 0 && !uscreacion.equalsIgnoreCase("null"))
            llave.setUsCreacion(uscreacion);

        String feccreacion = rs.getString("feccreacion");
        if (feccreacion != null && feccreacion.trim().length() == 8 && !feccreacion.equalsIgnoreCase("null"))
            try {
                this.fecCreacion = new Fecha(feccreacion);
            } catch (ErrorDatos ex) {
                logger.warn(ex.getMessage());
            }

        String horacreacion = rs.getString("horacreacion");
        if (horacreacion != null && horacreacion.trim().length() == 6 && !horacreacion.equalsIgnoreCase("null"))
            try {
                this.horaCreacion = new Hora(horacreacion);
            } catch (Exception ex) {
                logger.warn(ex.getMessage());
            }

        String usmodif = rs.getString("usmodif");
        if (usmodif != null && usmodif.trim().length() != 0 && !usmodif.equalsIgnoreCase("null"))
            this.usModif = usmodif;

        String fecmodif = rs.getString("fecmodif");
        if (fecmodif != null && fecmodif.trim().length() == 8 && !fecmodif.equalsIgnoreCase("null"))
            try {
                this.fecModif = new Fecha(fecmodif);
            } catch (ErrorDatos ex) {
                logger.warn(ex.getMessage());
            }

        String horamodif = rs.getString("horamodif");
        if (horamodif != null && horamodif.trim().length() == 6 && !horamodif.equalsIgnoreCase("null"))
            try {
                this.horaModif = new Hora(horamodif);
            } catch (Exception ex) {
                logger.warn(ex.getMessage());
            }
    }

    protected void actualizarControlLinea() {
        Consulta sql = new Consulta();

        try {
            sql.append("update ");
            sql.append(llave.getNombreTabla());
            sql.append(" ");
            sql.append("set ");
            // usmodif comes from the session's user code when a session exists, otherwise from the
            // usModif field, which may be null. fecmodif and horamodif use the database clock.
            if (NorratraApp.inst != null && NorratraApp.inst.getSesion() != null)
                sql.append("usmodif = ?, ", NorratraApp.inst.getSesion().getCodigoUsuario());
            else
                sql.append("usmodif = ?, ", usModif);
            sql.append("fecmodif = to_char(current_timestamp, 'YYYYMMDD'), ");
            sql.append("horamodif = to_char(current_timestamp, 'HH24MISS') ");
            sql.append("where ");
            sql.append(llave.toWhere());

            // Errors are logged at debug and not rethrown, so when this runs in grabar's finally
            // it does not replace an update error.
            ejecutorQuery.ejecutarConsulta(sql);
        } catch (ErrorDatos ex) {
            logger.debug(String.format("No se pudo actualizar control de linea en %s:", llave.getNombreTabla()), ex);
        }
    }

    /**
     * Equality depends only on the key, matching hashCode. Objects of different subclasses with
     * equal keys are equal.
     */
    @Override
    public boolean equals(Object anObject) {
        if (anObject instanceof ObjetoERP) {
            return this.getLlave().equals(((ObjetoERP) anObject).getLlave());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 31 * hash + (this.llave != null ? this.llave.hashCode() : 0);
        return hash;
    }

    /**
     * Compara por toString(); si alguno es nulo, compara por id de fila.
     *
     * @param another
     * @return
     */
    @Override
    public int compareTo(ObjetoERP<Llave> another) {
        // Ordered by toString(). The row id is used only when one side returns null.
        if (this.toString() != null && another.toString() != null)
            return this.toString().compareTo(another.toString());
        return this.llave.getIdFila().compareTo(another.getLlave().getIdFila());
    }

    /**
     * The caller owns the returned ResultSet and must close it. sql is cleared right after
     * execution so its parameters do not carry into the next statement.
     */
    private ResultSet ejecutarConsulta() throws ErrorDatos {
        ResultSet rs = ejecutorQuery.ejecutarConsulta(sql);
        sql.clear();
        return rs;
    }
}
