/*
 * Runs SQL against the database described by a BdConfig, opening a connection from Conector on
 * each call. Every ejecutarConsulta overload leads to the (String, Map) variant. That variant
 * binds positional parameters through llenarStatement and setParam. For text starting with select
 * or with it returns a live DatosConsulta; any other statement is executed and its resources
 * closed. The same parameter map is also rendered into readable SQL by getStringAuditoria for
 * delete auditing and error messages. getMetadata caches on the BdConfig whether two Postgres
 * helper functions exist, and getParametrosSQL lists $ or # placeholders in a text.
 */
package cl.norratra.globales.conexion;

import cl.norratra.globales.NorratraApp;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.excepciones.ErrorMotor;
import cl.norratra.globales.excepciones.ManejadorExcepciones;
import cl.norratra.globales.funcionales.CodigoDescripcion;
import cl.norratra.globales.funcionales.EventoAuditor;
import cl.norratra.globales.sistema.tipodatos.Decimal;
import cl.norratra.globales.sistema.tipodatos.Fecha;
import cl.norratra.globales.sistema.tipodatos.Formato;
import cl.norratra.globales.sistema.tipodatos.Hora;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EjecutorQuery {
  /**
   * Public, mutable switch read on each delete; when it is false, deletes run without an auditor
   * event.
   */
  public static boolean AUDITAR_DELETE = true;
  private static Logger logger = Logger.getLogger(EjecutorQuery.class.getName());

  /**
   * Stays null when the no-argument constructor is used; getMotorDatos checks for that, while
   * getMetadata reads its fields directly.
   */
  private BdConfig config;

  public EjecutorQuery() {

  }

  public EjecutorQuery(BdConfig config) {
    this();
    this.config = config;
  }

  public BdConfig getConfig() {
    return config;
  }

  /**
   * Lazily fills config.metadata with two flags that tell whether functions whose signature text
   * starts with mover_cantidad_asignada or mover_inventario exist outside pg_catalog and
   * information_schema. The result is stored on the BdConfig, so every executor sharing that
   * config reuses it. Once it is set, later calls return it without querying.
   */
  public DbMetadata getMetadata() {
    if (this.config.metadata == null) {
      boolean funcionMoverCantidadAsignada = false;
      boolean funcionMoverInventario = false;
      String sql1 = "select count(*) from pg_proc p join pg_namespace n " +
          " on p.pronamespace = n.oid where n.nspname not in ('pg_catalog', 'information_schema') and " +
          "p.oid::regprocedure::text like 'mover_cantidad_asignada%';";

      String sql2 = "select count(*) from pg_proc p join pg_namespace n " +
              " on p.pronamespace = n.oid where n.nspname not in ('pg_catalog', 'information_schema') and " +
              "p.oid::regprocedure::text like 'mover_inventario%';";
      // Any failure, such as a missing pg_proc catalog, leaves both flags false, and that false
      // result is still cached below.
      try {
        try (Connection conn = this.getConexion()) {
          try (PreparedStatement stmt = conn.prepareStatement(sql1);
               ResultSet rs = stmt.executeQuery()) {
            if (rs.next()) {
              funcionMoverCantidadAsignada = rs.getInt(1) > 0;
            }
          }

            // Both counts use the same connection, which the outer try-with-resources closes.
            try (PreparedStatement stmtInventario = conn.prepareStatement(sql2);
                 ResultSet rsInventario = stmtInventario.executeQuery()) {
                if (rsInventario.next()) {
                    funcionMoverInventario = rsInventario.getInt(1) > 0;
                }
            }

        }
      } catch (Exception e) {
        // Si la consulta falla se asume que las funciones no existen
      }

      this.config.metadata = new DbMetadata(funcionMoverCantidadAsignada, funcionMoverInventario);
    }
    return this.config.metadata;
  }

  public MotorDatos getMotorDatos() {
    if (this.config == null) return null;
    return this.config.getTipoServer();
  }

  public Connection getConexion() throws SQLException, ErrorMotor {
    return Conector.getConexion(this.config);
  }

  public synchronized DatosConsulta ejecutarConsulta(StringBuilder sql) throws ErrorDatos {
    return ejecutarConsulta(sql.toString());
  }

  public synchronized DatosConsulta ejecutarConsulta(StringBuffer sql) throws ErrorDatos {
    return ejecutarConsulta(sql.toString());
  }

  public synchronized DatosConsulta ejecutarConsulta(StringBuffer sql, boolean mostrarQuery) throws ErrorDatos {
    return ejecutarConsulta(sql.toString(), mostrarQuery);
  }

  public synchronized DatosConsulta ejecutarConsulta(StringBuilder sql, boolean mostrarQuery) throws ErrorDatos {
    return ejecutarConsulta(sql.toString(), mostrarQuery);
  }

  public synchronized DatosConsulta ejecutarConsulta(String sql) throws ErrorDatos {
    return ejecutarConsulta(sql, null);
  }

  public synchronized DatosConsulta ejecutarConsulta(StringBuilder sql, Map<Integer, Object> params) throws ErrorDatos {
    return ejecutarConsulta(sql.toString(), params);
  }

  public synchronized DatosConsulta ejecutarConsulta(StringBuffer sql, Map<Integer, Object> params) throws ErrorDatos {
    return ejecutarConsulta(sql.toString(), params);
  }

  public synchronized DatosConsulta ejecutarConsulta(Consulta consulta) throws ErrorDatos {
    return ejecutarConsulta(consulta.getSql(), consulta.getParams());
  }

  /**
   * For a select or with query, the connection, statement and result set are handed to the
   * returned DatosConsulta and are not closed here, so they must be released through it. Any other
   * statement is executed and closed, and the method yields null.
   */
  public synchronized DatosConsulta ejecutarConsulta(String sql, Map<Integer, Object> params) throws ErrorDatos {
    Connection cnx = null;
    // Text used for auditing and error messages; it becomes the SQL with values inlined only when
    // parameters are actually bound below.
    String auditar = sql;
    try {
      // Reemplaza si encuentra el campo y este en su valor original consulta se chequea por null se toma el texto
      sql = sql.replace("'null'", "NULL");

      // A fresh connection on each call; cnx is declared outside the try so the catch block can
      // close it on failure.
      cnx = Conector.getConexion(this.config);

      // The statement is prepared scrollable and read-only whatever the statement kind; updates
      // also run through it below.
      PreparedStatement stmt = cnx.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,
          ResultSet.CONCUR_READ_ONLY);
      // Parameters are bound only when the text has a '?' and the map is non-empty. A map given
      // with SQL lacking '?' is ignored, and SQL with '?' but no map is executed without bindings.
      if (sql.contains("?") && (params != null && !params.isEmpty())) {
        auditar = getStringAuditoria(sql, params);
        llenarStatement(stmt, params);
      }

      // Detection uses the trimmed, lower-cased first keyword, so text starting with a comment or
      // a parenthesis goes to the update branch.
      if (sql.toLowerCase().trim().startsWith("select") || sql.toLowerCase().trim().startsWith("with")) {
        ResultSet rs = stmt.executeQuery();
        DatosConsulta dc = new DatosConsulta(cnx, rs, stmt, sql);
        // With EXTRA_DEBUG on, the calling stack is stored on the result; a failure there is only
        // traced, and the result is still returned.
        if (NorratraApp.EXTRA_DEBUG) {
          try {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            dc.setStackTrace(ste);
          } catch (Throwable e) {
            ManejadorExcepciones.traza(e);
          }
        }
        return dc;
      }  else {
        // Only deletes with a where clause are audited. The table is the text between the first
        // from and the first where of the lower-cased audit string, without double quotes.
        // Example: delete from "Ventas" where id = ? with {1: 7} gives the detail ventas@delete
        // from "Ventas" where id = 7.
        if (AUDITAR_DELETE && sql.toLowerCase().trim().startsWith("delete")) {
          String aL = auditar.toLowerCase();
          if (aL.contains("where")) {
            int w = aL.indexOf("where");
            String tabla = aL.substring(aL.indexOf("from") + 4, w).trim().replace("\"", "");
            if (NorratraApp.inst != null)
              NorratraApp.inst.getAuditor().auditarEvento(EventoAuditor.SQL_DELETE, tabla + "@" + auditar);
          }
        }
        // drop table and drop database texts are not executed: resources are closed and null is
        // returned.
        if (sql.toLowerCase().trim().startsWith("drop table") ||
            sql.toLowerCase().trim().startsWith("drop database")) {
          stmt.close();
          cnx.close();
          return null;
        }
        // The update count is discarded; callers get null.
        stmt.executeUpdate();
        stmt.close();
        cnx.close();
      }
    } catch (ErrorMotor | SQLException e) {
      // On failure no DatosConsulta has taken the connection, so it is closed here.
      if (cnx != null) {
        try {
          cnx.close();
        } catch (SQLException ex) {
          ManejadorExcepciones.traza(ex);
        }
      }
      // Without a nonzero company code the message is generic. Otherwise it names the database and
      // the company code with grouping separators, such as 1234 shown as 1,234 in an English
      // locale. Either way the cause is an ErrorDatos whose message is the audit text.
      if (this.config == null || this.config.getCodigoEmpresa() == null || this.config.getCodigoEmpresa() == 0) {
        throw new ErrorDatos("Error al ejecutar consulta en Base de Datos.\n" +
            "Consulte la consola para ver más detalles", new ErrorDatos(auditar, e));
      } else {
        throw new ErrorDatos(String.format(
            "Error al ejecutar consulta en Base de Datos %s de empresa %,d\n" +
                "Consulte la consola para ver más detalles",
            this.config.getDb(),
            this.config.getCodigoEmpresa()),
            new ErrorDatos(auditar, e));
      }
    }
    return null;
  }

  /**
   * Replaces each '?' from left to right with the next value in the map's iteration order; keys
   * are not matched to positions. Strings, dates, times, enums and unknown types are
   * single-quoted, numbers and booleans are not, and null becomes NULL. Example: select * from t
   * where a = ? and b = ? with {1: "x", 2: 5} gives select * from t where a = 'x' and b = 5.
   */
  private String getStringAuditoria(String sql, Map<Integer, Object> params) {
    String temp = sql;
    if (!temp.contains("?"))
      return temp;
    StringBuilder audBuilder = new StringBuilder();
    for (Integer key : params.keySet()) {
      Object param = params.get(key);
      // The text before the next '?' is copied and temp keeps only what follows, so after the loop
      // temp is the tail appended at the end.
      audBuilder.append(temp.substring(0, temp.indexOf("?")));
      temp = temp.substring(temp.indexOf("?") + 1, temp.length());
      if (param == null) {
        audBuilder.append("NULL");
      } else {
        if (String.class.isInstance(param))
        {
          audBuilder.append("'");
          audBuilder.append(param);
          audBuilder.append("'");
        }
        else if (CodigoDescripcion.class.isInstance(param)) {
          Object cod = ((CodigoDescripcion<?>)param).getCodigo();
          if (cod == null)
            audBuilder.append("NULL");
          else {
            if (cod instanceof Number)
              audBuilder.append(cod);
            else {
              audBuilder.append("'");
              audBuilder.append(cod);
              audBuilder.append("'");
            }
          }
        }
        else if (Boolean.class.isInstance(param)) {
          audBuilder.append(param);
        }
        else if (BigInteger.class.isInstance(param)) {
          audBuilder.append(param);
        }
        else if (Decimal.class.isInstance(param) || BigDecimal.class.isInstance(param)) {
          audBuilder.append(param);
        }
        else if (Long.class.isInstance(param)) {
          audBuilder.append(param);
        } else if (Integer.class.isInstance(param)) {
          audBuilder.append(param);
        } else if (Short.class.isInstance(param)) {
          audBuilder.append(param);
        } else if (Fecha.class.isInstance(param)) {
          audBuilder.append("'");
          audBuilder.append(param);
          audBuilder.append("'");
        } else if (Hora.class.isInstance(param)) {
          audBuilder.append("'");
          audBuilder.append(param);
          audBuilder.append("'");
        } else if (YearMonth.class.isInstance(param)) {
          audBuilder.append("'");
          // YearMonth, LocalDate and LocalTime use the same formats that setParam sends, so the
          // audit text shows the values as bound.
          audBuilder.append(((YearMonth) param).format(DateTimeFormatter.ofPattern(Formato.PERIODO.getFormato())));
          audBuilder.append("'");
        } else if (LocalDate.class.isInstance(param)) {
          audBuilder.append("'");
          audBuilder.append(((LocalDate) param).format(DateTimeFormatter.BASIC_ISO_DATE));
          audBuilder.append("'");
        } else if (LocalTime.class.isInstance(param)) {
          audBuilder.append("'");
          audBuilder.append(((LocalTime) param).format(DateTimeFormatter.ofPattern(Hora.Formato.DB.getFormato())));
          audBuilder.append("'");
        } else if (Enum.class.isInstance(param)) {
          audBuilder.append("'");
          audBuilder.append(((Enum) param).name());
          audBuilder.append("'");
        } else {
          audBuilder.append("'");
          audBuilder.append(param.toString());
          audBuilder.append("'");
        }
      }
    }
    audBuilder.append(temp);
    return audBuilder.toString();
  }

  /**
   * Each key is used as the JDBC parameter index, which is 1-based, so keys must match the
   * positions of the '?' marks.
   */
  public synchronized void llenarStatement(PreparedStatement stmt, Map<Integer, Object> params) throws SQLException {
    for (Integer key : params.keySet()) {
      Object param = params.get(key);
      setParam(stmt, key, param);
    }
  }

  /**
   * Chooses a setter by the value's runtime type, tested in order, and the first match wins.
   * Timestamp is tested before java.sql.Date, and both before java.util.Date, of which both are
   * subclasses.
   */
  private void setParam(final PreparedStatement stmt, Integer key, final Object param) throws SQLException {
    if (param == null) {
      // A null is sent with Types.DISTINCT as its SQL type, not a type taken from the column.
      stmt.setNull(key, Types.DISTINCT);
    } else if (String.class.isInstance(param)) {
      stmt.setString(key, (String) param);
    } else if (Boolean.class.isInstance(param)) {
      stmt.setBoolean(key, (Boolean) param);
    } else if (BigInteger.class.isInstance(param)) {
      // longValue keeps only the low 64 bits of a BigInteger.
      stmt.setLong(key, ((BigInteger) param).longValue());
    } else if (Decimal.class.isInstance(param) || BigDecimal.class.isInstance(param)) {
      stmt.setBigDecimal(key, (BigDecimal) param);
    } else if (Long.class.isInstance(param)) {
      stmt.setLong(key, (Long) param);
    } else if (Integer.class.isInstance(param)) {
      stmt.setInt(key, (Integer) param);
    } else if (Short.class.isInstance(param)) {
      stmt.setShort(key, (Short) param);
    } else if (Fecha.class.isInstance(param)) {
      // Fecha and Hora are sent as their toString text, leaving conversion to the database.
      stmt.setString(key, param.toString());
    } else if (Hora.class.isInstance(param)) {
      stmt.setString(key, param.toString());
    } else if (Timestamp.class.isInstance(param)) {
      stmt.setTimestamp(key, (Timestamp) param);
    }  else if (Date.class.isInstance(param)) {
      stmt.setDate(key, (Date) param);
    } else if (java.util.Date.class.isInstance(param)) {
      stmt.setDate(key, new Date(((java.util.Date) param).getTime()));
    } else if (YearMonth.class.isInstance(param)) {
      stmt.setString(key, ((YearMonth) param).format(DateTimeFormatter.ofPattern(Formato.PERIODO.getFormato())));
    } else if (LocalDate.class.isInstance(param)) {
      // LocalDate is sent as basic ISO text without separators (yyyyMMdd), not as a SQL date.
      stmt.setString(key, ((LocalDate) param).format(DateTimeFormatter.BASIC_ISO_DATE));
    } else if (LocalTime.class.isInstance(param)) {
      stmt.setString(key, ((LocalTime) param).format(DateTimeFormatter.ofPattern(Hora.Formato.DB.getFormato())));
    } else if (Enum.class.isInstance(param)) {
      stmt.setString(key, ((Enum) param).name());
    } else if (CodigoDescripcion.class.isInstance(param)) {
      Object cod = ((CodigoDescripcion<?>)param).getCodigo();
      setParam(stmt, key, cod);
    } else if (param.getClass().isArray()
        && param.getClass().getComponentType().isPrimitive()
        && param.getClass().getComponentType().equals(byte.class)) {
      stmt.setBytes(key, (byte[]) param);
    } else {
      stmt.setString(key, param.toString());
    }
  }

  /**
   * With mostrarQuery true, the text is logged at DEBUG after the 'null' replacement; with false,
   * nothing is logged. Either way no parameters are bound.
   */
  public synchronized DatosConsulta ejecutarConsulta(String sql, boolean mostrarQuery) throws ErrorDatos {
		if (mostrarQuery){
				// Reemplaza si encuentra el campo y este en su valor original consulta se chequea por null se toma el texto
				sql = sql.replace("'null'", "NULL");
				logger.log(Level.DEBUG,
                "\n***************** Query" + "\n" + sql +
                        "\n*****************\n");
		}
    return ejecutarConsulta(sql);
  }

  /**
   * Closes only the result set and leaves the statement and connection behind it open; a close
   * error is traced, not thrown.
   */
  public synchronized void cerrar(ResultSet rs) {
    if (rs != null) {
      try {
        rs.close();
      } catch (SQLException ex) {
        ManejadorExcepciones.traza(ex);
      }
    }
  }

  /**
   * Collects names that start with $ or # and run until a space, a single quote, a closing
   * parenthesis or the end of the text. All $ names come before any # name, because the $ search
   * is tried first. Example: where a = $id and b = '#cod' yields [$id, #cod].
   */
  public synchronized Collection<String> getParametrosSQL(String sql) {
    Collection<String> coll = new ArrayList<>();
    if (sql == null || (!sql.contains("$") && !sql.contains("#")))
      return coll;

    String inicioParametro1 = "$";
    String inicioParametro2 = "#";
    // Each match is overwritten with ok, which removes its marker, so the loop ends once no marker
    // remains.
    while (sql.contains(inicioParametro1) || sql.contains(inicioParametro2)) {
      int indiceInicio = sql.indexOf(inicioParametro1);
      if (indiceInicio == -1)
        indiceInicio = sql.indexOf(inicioParametro2);
      int indiceFinal = indiceInicio + 1;
      while (true)
      {
        if ((sql.charAt(indiceFinal) != ' ' &&
            (sql.charAt(indiceFinal) != '\'') &&
            (sql.charAt(indiceFinal) != ')'))) {
          indiceFinal++;
        } else {
          break;
        }
        if (indiceFinal >= sql.length())
          break;
      }
      String parametro = sql.substring(indiceInicio, indiceFinal).trim();
      if (!parametro.isEmpty()) {
        // Only this occurrence is replaced, so "$a" does not rewrite "$ab"; a repeated name is
        // listed once.
        sql = sql.substring(0, indiceInicio) + "ok" + sql.substring(indiceFinal);
        if (!coll.contains(parametro))
          coll.add(parametro);
      }
    }

    return coll;
  }

  /**
   * Rejects null or empty text with ErrorDatos before the keyword check. It is static and locks on
   * the class, so it needs no executor.
   */
  public static synchronized void validarQueryMaliciosa(String query) throws ErrorDatos {
    if (query == null || query.isEmpty()) {
      throw new ErrorDatos("Debe Indicar Consulta(query)");
          }
    // The same keyword checks as a user query built with Consulta.
    new Consulta(query).validarMaliciosa();
  }
}
