package cl.norratra.globales.funcionales.impl;

import cl.norratra.globales.conexion.Consulta;
import cl.norratra.globales.conexion.EjecutorQuery;
import cl.norratra.globales.conexion.MotorDatos;
import cl.norratra.globales.excepciones.ErrorConsistencia;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.excepciones.ManejadorExcepciones;
import cl.norratra.globales.funcionales.ObjetoERP;
import cl.norratra.globales.sistema.tipodatos.Fecha;
import cl.norratra.globales.sistema.tipodatos.Formato;
import cl.norratra.globales.sistema.tipodatos.Hora;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * {@link Registro} es un objeto que respalda un registro de la tabla que 
 * el objeto representa y almacena sus valores en un mapa de tipo [String, Object] 
 * @param <Ll> tipo de llave primaria del objeto
 */
public class Registro<Ll extends LlavePrimaria> extends ObjetoERP<Ll> {

  private static final long serialVersionUID = -5103088723157819161L;

  /** Valores recopilados del registro en la tabla asociado a la llave primaria definida */
  protected Map<String, Object> datos;

  /** Lista de nombres de columnas a ser cargadas */
  private String columnas;

  /**
   * Crea un objeto de la clase representada vacio ó respaldado en la DB.
   * <p>
   * Al invocar se intenta conectar y verificar la existencia en la DB del registro 
   * asociado a la {@link LlavePrimaria} recibida.<br>
   * Se invocan los métodos de segundo nivel {@code cargar()},  
   * {@code cargarControlLinea()} y {@link #valoresPorDefecto()} para
   * definir los datos cargados y/o otorgar valores por defecto al objeto.  
   * @param llave - llave primaria del objeto {@code Ll}
   * @throws ErrorDatos : error de datos con mensaje asociado
   */
  public Registro(Ll llave) throws ErrorDatos {
      this.llave = llave;
      try {
          existia = llave.existe();
          cargar();
      } catch (java.sql.SQLException ex) {
          throw new ErrorDatos(String.format("Error SQL al cargar los datos del objeto desde %s",
                  llave.getNombreTabla()), ex);
      } catch (UnsupportedOperationException e) {

      } catch (ErrorDatos ex) {
          throw ex;
      } catch (Throwable ex) {
          throw new ErrorDatos(String.format("Error al cargar objeto %s desde tabla %s", getClass().getSimpleName(),
                  llave.getNombreTabla()), ex);
      }
      cargarControlLinea();
      try {
          valoresPorDefecto();
      } catch (UnsupportedOperationException e) {

      }
  }

  public Registro(EjecutorQuery ejecutorQuery, Ll llave) throws ErrorDatos {
      super(ejecutorQuery, llave);
  }

  /**
   * Crea un objeto de la clase representada a partir de un {@link ResultSet}.
   * 
   * @param llave         - llave del objeto a crear del tipo de {@link LlavePrimaria} correspondiente
   * @param ejecutorQuery - gestor del objeto con el motor para realizar las consultas
   * @param rs            - el ResultSet con las consulta posicionado en el registro de interes
   * @param columnas      - nombres de las columnas a cargar separados por coma
   * @throws ErrorDatos - error de datos con mensaje asociado
   * @throws SQLException - error directo en la utilización de los datos del ResultSet
   */
  public Registro(Ll llave, EjecutorQuery ejecutorQuery, ResultSet rs, String columnas)
          throws ErrorDatos, SQLException {
      this.llave = llave;
      this.columnas = columnas;
      setEjecutorQuery(ejecutorQuery);
      llave.cargarValores(rs);
      existia = llave.existe();
      cargar(rs);
      try {
          cargarControlLinea(rs);
      } catch (Exception e) {

      }
  }

  /**
   * Crea un objeto de la clase representada a partir de un {@link ResultSet}.
   * 
   * @param claseLlave    - la {@link Class} oficial de la llave primaria que almacenará el
   *                        objeto
   * @param ejecutorQuery - gestor del objeto con el motor para realizar las consultas
   * @param rs            - el ResultSet con las consulta posicionado en el registro de interes
   * @throws ErrorDatos - error de datos con mensaje asociado
   * @throws SQLException - error directo en la utilización de los datos del ResultSet
   */
  public Registro(Class<Ll> claseLlave, EjecutorQuery ejecutorQuery, ResultSet rs)
          throws ErrorDatos, SQLException {
      super(claseLlave, ejecutorQuery, rs);
  }

  /**
   * Recibe el mapa de datos y lo actualiza con los valores activos del objeto.
   * @param datos mapa a actualizar
   */
  @Override
  public void actualizar(Map<String, Object> datos) {
      if (this.datos == null || this.datos.isEmpty()) {
          throw new UnsupportedOperationException("No hay datos para actualizar");
      }
      datos.putAll(this.datos);
  }

  /**
   * Carga los datos del ResultSet recibido.
   * <p>
   * Recibe un ResultSet posicionado en un registro sin realizar ninguna validación sobre el.
   * <br>
   * Toma las columnas de {@link #getColumnas()} desde el ResultSet y las coloca en los datos a almacenar.</p> 
   * 
   * @param rs - ResultSet posicionado en el registro a cargar a los datos 
   * @throws ErrorDatos : error de llave primaria
   * @throws SQLException : error en el uso del registro datos
   */
  @Override
  public void cargar(ResultSet rs) throws ErrorDatos, SQLException {
      valoresPorDefecto();
      for (String col : getColumnas()) {
          try {
              datos.put(col, rs.getObject(col));
          } catch (SQLException ex) {
              logger.warn("Error al cargar " + col + " desde " + llave.getNombreTabla()
                      + ": " + ex.getMessage());
          }
      }
  }

  /**
   * Si los datos no están inicializados, los inicializa con las columnas del objeto.
   */
  @Override
  public void valoresPorDefecto() {
      if (datos == null) {
          getColumnas();
      }
  }

  @Override
  public void comprobarConsistencia() throws ErrorConsistencia {
    // no realiza validación alguna
  }

  /**
   * Retorna un {@link Map} con las columnas y sus valores almacenados.
   * <br>
   * El mapa está compuesto por las columnas {@code key} como llave del mapa y su {@code dato} asociado como
   * valor del mapa.
   * @return datos obtenidos de la base de datos
   */
  public Map<String, Object> getDatos() {
      return datos;
  }

  /**
   * Retorna un objeto {@link Set} con las columnas asociadas a los datos del objeto.
   * <br>
   * Si no hay datos cargados inicializa las columnas utilizando la lista de columnas
   * recibida en el constructor, de otro modo utiliza el motor de base de datos para indagar
   * la columnas para la tabla de la llave primaria del objeto.
   * @return {@link Set}  con la información de las columnas del objeto
   */
  @Override
  public Set<String> getColumnas() {
      if (datos == null) {
          datos = new HashMap<>();
          if (columnas != null && !columnas.isEmpty()) {
              String[] cols = columnas.split(",");
              for (String c : cols) {
                  c = c.trim();
                  // se excluyen las columnas de control
                  if (!"'uscreacion', 'usmodif', 'feccreacion', 'fecmodif', 'horacreacion', 'horamodif', 'id_fila', 'sincronizado'"
                          .contains("'" + c + "'")) {
                      datos.put(c, null);
                  }
              }
          } else {
              ResultSet rsCol = null;
              try {
                  MotorDatos motor = ejecutorQuery.getMotorDatos();
                  Consulta sqlCol = new Consulta();
                  switch (motor) {
                      case HSQL:
                          sqlCol.append("select ");
                          sqlCol.append("\"COLUMN_NAME\" ");
                          sqlCol.append("from INFORMATION_SCHEMA.COLUMNS ");
                          sqlCol.append("where \"TABLE_NAME\" = ? ", llave.getNombreTabla().toUpperCase());
                          sqlCol.append("and \"COLUMN_NAME\" not in (");
                          String[] camposLlave = llave.getCamposLlave();
                          for (String campoLlave : camposLlave) {
                              sqlCol.append("?, ", campoLlave.toUpperCase());
                          }
                          sqlCol.append("'uscreacion', 'usmodif', 'feccreacion', 'fecmodif', 'horacreacion', 'horamodif', 'id_fila', 'sincronizado'"
                                  .toUpperCase());
                          sqlCol.append(") order by ORDINAL_POSITION");
                          break;
                      case SQLSERVER:
                      case POSTGRES:
                      case H2:
                          sqlCol.append("select ");
                          sqlCol.append("column_name ");
                          sqlCol.append("from ");
                          sqlCol.append("information_schema.columns ");
                          sqlCol.append("where ");
                          sqlCol.append("lower(table_name) = ? ", llave.getNombreTabla().toLowerCase());
                          sqlCol.append("and lower(column_name) not in (");
                          camposLlave = llave.getCamposLlave();
                          for (String campoLlave : camposLlave) {
                              sqlCol.append("?, ", campoLlave.toLowerCase());
                          }
                          sqlCol.append("'uscreacion', 'usmodif', 'feccreacion', 'fecmodif', 'horacreacion', 'horamodif', 'id_fila', 'sincronizado'");
                          sqlCol.append(") ");
                          sqlCol.append("order by ordinal_position");
                          break;
                      default:
                          throw new ErrorDatos("Motor de datos no soportado: " + motor.getNombre());
                  }
                  rsCol = ejecutorQuery.ejecutarConsulta(sqlCol);
                  while (rsCol.next()) {
                      datos.put(rsCol.getString(1).toLowerCase(), null);
                  }
              } catch (ErrorDatos | SQLException ex) {
                  ManejadorExcepciones.traza(ex);
                  // Nothing is cached, so the next call asks again, and no data column is
                  // dropped quietly.
                  datos = null;
                  throw new IllegalStateException(ex.getMessage(), ex);
              } finally {
                  if (rsCol != null) {
                      try {
                          rsCol.close();
                      } catch (SQLException ex) {
                          ManejadorExcepciones.traza(ex);
                      }
                  }
              }
          }
      }
      return datos.keySet();
  }

  /**
   * Comprueba que los valores almacenados en el mapa de datos estén vacios.
   * 
   * @return {@code true}  si no hay valor en las columnas|{@code false}  de otro modo
   */
  public boolean isEmpty() {
      for (Object val : datos.values())
          if (null != val)
              return false;
      return true;
  }

  /**
   * Retorna el valor almacenado en la columna de parámetro amarrada al objeto.
   * 
   * @param columna - nombre de la columna a recuperar el valor
   * @return {@link Object} valor almacenado en la columna de parámetro del objeto
   */
  public Object getValor(String columna) {
      return datos.get(columna);
  }

  /**
   * Asocia un dato incluyendo su columna al objeto.
   * @param columna - nombre de la columna a asociar el valor del parámetro
   * @param dato - Object con el dato a almacenar asociado a la columna de parámetro  
   * 
   */
  public void setValor(String columna, Object dato) {
      datos.put(columna, dato);
  }

  /**
   * Genera la sentencia de modificación para el registro con los datos del objeto.
   * <p>
   * Se generan las definiciones para los campos en {@link #getColumnas()} incluyendo sus datos y los datos
   * de control, incluyendo clausula where con las {@link LlavePrimaria#getCamposLlave()} asociadas.</p>
   * @return {@link StringBuilder} con el armado de la sentencia de modificación
   */
  public StringBuilder toUpdateString() {
      StringBuilder update = new StringBuilder();
      update.append("update ");
      update.append(llave.getNombreTabla());
      update.append(" set ");
      for (String c : getColumnas()) {
          update.append(c);
          update.append(" = ");
          Object o = getValor(c);
          if (o == null)
              update.append("NULL");
          else if (o instanceof Number)
              update.append(o);
          else {
              update.append("\'").append(o.toString().replace("\'", "\'\'")).append("\'");
          }
          update.append(", ");
      }
      String usModif = getUsModif() == null ? "root" : getUsModif();
      Fecha fecModif = getFecModif() == null ? Fecha.getFechaActual() : getFecModif();
      Hora horaModif = getHoraModif() == null ? Hora.getHoraActual() : getHoraModif();
      update.append("usmodif = ");
      update.append("\'").append(usModif.replace("\'", "\'\'")).append("\', ");
      update.append("fecmodif = ");
      update.append("\'").append(fecModif.toString(Formato.DB)).append("\', ");
      update.append("horamodif = ");
      update.append("\'").append(horaModif.toString(Hora.Formato.DB)).append("\' ");

      update.append("where ");
      boolean b = false;
      for (String c : llave.getCamposLlave()) {
          if (b)
              update.append(" and ");
          update.append(c);
          update.append(" = ");
          Object o = llave.getValorKey(c);
          if (o == null)
              update.append("NULL");
          else if (o instanceof Number)
              update.append(o);
          else {
              update.append("\'").append(o.toString().replace("\'", "\'\'")).append("\'");
          }
          b = true;
      }
      update.append(";");
      return update;
  }

  /**
   * Genera la sentencia de eliminación para el objeto.
   * <p>
   * Construye la sentencia {@code delete} utilizando los campos llave definidos con 
   * {@link LlavePrimaria#getCamposLlave()}</p>
   * @return {@link StringBuilder} con el armado de la sentencia {@code delete} para el objeto
   */
  public StringBuilder toDeleteString() {
      StringBuilder delete = new StringBuilder();
      delete.append("DELETE FROM ");
      delete.append(llave.getNombreTabla()).append(" ");
      delete.append("WHERE ");
      boolean b = false;
      for (String c : llave.getCamposLlave()) {
          if (b) {
              delete.append(" and ");
          }
          delete.append(c);
          delete.append(" = ");
          Object o = llave.getValorKey(c);
          if (o == null) {
              delete.append("NULL");
          } else if (o instanceof Number) {
              delete.append(o);
          } else {
              delete.append("\'").append(o.toString().replace("\'", "\'\'")).append("\'");
          }
          b = true;
      }
      delete.append(";");
      return delete;
  }

  /**
   * Genera la sentencia para la inserción del objeto en la base de datos.
   * <p>
   * Construye la sentencia {@code insert} utilizando los campos llave definidos con 
   * {@link LlavePrimaria#getCamposLlave()}<br> Se asocian y setean los campos detallados para las columnas
   * definidas en {@link #getColumnas()} a través de los datos tomados del objeto y se asocian los campos de 
   * control.</p>
   * @return {@link StringBuilder} con el armado de la sentencia {@code insert} para el objeto
   */
  public StringBuilder toInsertString() {
      StringBuilder insert = new StringBuilder();
      StringBuilder sqlCols = new StringBuilder();
      StringBuilder sqlVals = new StringBuilder();
      sqlCols.append("(");
      sqlVals.append("(");

      for (String c : llave.getCamposLlave()) {
          sqlCols.append(c);
          Object o = llave.getValorKey(c);
          if (o == null)
              sqlVals.append("NULL");
          else if (o instanceof Number)
              sqlVals.append(o);
          else {
              sqlVals.append("\'").append(o.toString().replace("\'", "\'\'")).append("\'");
          }
          sqlCols.append(", ");
          sqlVals.append(", ");
      }

      for (String c : getColumnas()) {
          sqlCols.append(c);
          Object o = getValor(c);
          if (o == null)
              sqlVals.append("NULL");
          else if (o instanceof Number)
              sqlVals.append(o);
          else {
              sqlVals.append("\'").append(o.toString().replace("\'", "\'\'")).append("\'");
          }
          sqlCols.append(", ");
          sqlVals.append(", ");
      }
      sqlCols.append("uscreacion, feccreacion, horacreacion, ");
      String usCreacion = getUsCreacion() == null ? "root" : getUsCreacion();
      Fecha fecCreacion = getFecCreacion() == null ? Fecha.getFechaActual() : getFecCreacion();
      Hora horaCreacion = getHoraCreacion() == null ? Hora.getHoraActual() : getHoraCreacion();
      sqlVals.append("\'").append(usCreacion.replace("\'", "\'\'")).append("\', ");
      sqlVals.append("\'").append(fecCreacion.toString(Formato.DB)).append("\', ");
      sqlVals.append("\'").append(horaCreacion.toString(Hora.Formato.DB)).append("\', ");
      sqlCols.append("usmodif, fecmodif, horamodif");
      String usModif = getUsModif() == null ? "root" : getUsModif();
      Fecha fecModif = getFecModif() == null ? Fecha.getFechaActual() : getFecModif();
      Hora horaModif = getHoraModif() == null ? Hora.getHoraActual() : getHoraModif();
      sqlVals.append("\'").append(usModif.replace("\'", "\'\'")).append("\', ");
      sqlVals.append("\'").append(fecModif.toString(Formato.DB)).append("\', ");
      sqlVals.append("\'").append(horaModif.toString(Hora.Formato.DB)).append("\'");

      sqlCols.append(")");
      sqlVals.append(")");
      insert.append("INSERT INTO ");
      insert.append(llave.getNombreTabla());
      insert.append(sqlCols);
      insert.append(" VALUES ");
      insert.append(sqlVals);
      insert.append(";");
      return insert;
  }

  /**
   * Genera la sentencia para la inserción del objeto en la base de datos solo si no existe el registro asociado a la llave.
   * <p>
   * Construye la sentencia {@code select} utilizando los campos llave definidos con {@link LlavePrimaria#getCamposLlave()}
   * <br> Se asocian y setean los campos detallados para las columnas definidas en {@link #getColumnas()} a través de 
   * los datos tomados del objeto y se asocian los campos de control.<br></p> Luego se genera la condicion 
   * {@code where not exists ()} para forzar la condición de verificación de existencia.
   * @return {@link StringBuilder} con el armado de la sentencia {@code insert} condicional para el objeto
   */
  public StringBuilder toInsertStringCondicional() {
      StringBuilder upsert = new StringBuilder();
      StringBuilder sqlCols = new StringBuilder();
      StringBuilder sqlVals = new StringBuilder();
      sqlCols.append("(");
      sqlVals.append("select ");

      for (String c : llave.getCamposLlave()) {
          sqlCols.append(c);
          Object o = llave.getValorKey(c);
          if (o == null)
              sqlVals.append("NULL");
          else if (o instanceof Number)
              sqlVals.append(o);
          else {
              sqlVals.append("\'").append(o.toString().replace("\'", "\'\'")).append("\'");
          }
          sqlCols.append(", ");
          sqlVals.append(", ");
      }

      for (String c : getColumnas()) {
          sqlCols.append(c);
          Object o = getValor(c);
          if (o == null)
              sqlVals.append("NULL");
          else if (o instanceof Number)
              sqlVals.append(o);
          else {
              sqlVals.append("\'").append(o.toString().replace("\'", "\'\'")).append("\'");
          }
          sqlCols.append(", ");
          sqlVals.append(", ");
      }
      sqlCols.append("uscreacion, feccreacion, horacreacion, ");
      String usCreacion = getUsCreacion() == null ? "root" : getUsCreacion();
      Fecha fecCreacion = getFecCreacion() == null ? Fecha.getFechaActual() : getFecCreacion();
      Hora horaCreacion = getHoraCreacion() == null ? Hora.getHoraActual() : getHoraCreacion();
      sqlVals.append("\'").append(usCreacion.replace("\'", "\'\'")).append("\', ");
      sqlVals.append("\'").append(fecCreacion.toString(Formato.DB)).append("\', ");
      sqlVals.append("\'").append(horaCreacion.toString(Hora.Formato.DB)).append("\', ");
      sqlCols.append("usmodif, fecmodif, horamodif");
      String usModif = getUsModif() == null ? "root" : getUsModif();
      Fecha fecModif = getFecModif() == null ? Fecha.getFechaActual() : getFecModif();
      Hora horaModif = getHoraModif() == null ? Hora.getHoraActual() : getHoraModif();
      sqlVals.append("\'").append(usModif.replace("\'", "\'\'")).append("\', ");
      sqlVals.append("\'").append(fecModif.toString(Formato.DB)).append("\', ");
      sqlVals.append("\'").append(horaModif.toString(Hora.Formato.DB)).append("\'");

      sqlCols.append(")");
      upsert.append("insert into ");
      upsert.append(llave.getNombreTabla());
      upsert.append(sqlCols);
      upsert.append(" ");
      upsert.append(sqlVals);
      upsert.append(" where not exists (select 1 from ");
      upsert.append(llave.getNombreTabla());
      upsert.append(" where ");
      upsert.append(llave.toWhereString());
      upsert.append(")");
      upsert.append(";");
      return upsert;
  }
}
