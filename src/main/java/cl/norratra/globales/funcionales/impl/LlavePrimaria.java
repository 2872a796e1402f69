package cl.norratra.globales.funcionales.impl;

import cl.norratra.globales.conexion.EjecutorQuery;
import cl.norratra.globales.conexion.MotorDatos;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.funcionales.KeyERP;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;

/**
 *
 * Esta clase es utilizada cuando se quiere obtener directamente las llaves
 * primarias desde el sistema de datos y has la carga respectiva de los campos
 * llaves y sus valores.
 *
 */
public class LlavePrimaria extends KeyERP {

    private static final long serialVersionUID = -2856687580125676968L;

    /**
     *
     * Clase habitual con la que se debe trabajar para crear una llave primaria
     * para la tabla y obtener sus campos llaves, esto es válido en la mayoría
     * de los casos donde se quiere realizar persistencia. Internamente se
     * consulta al sistema de datos para obtener los campos llaves y luego
     * alimentan así algunos métodos interesantes de la clase.
     *
     * @param nombreTabla Nombre de la tabla en el sistema de datos
     * @throws ErrorDatos Excepción de datos
     */
    public LlavePrimaria(String nombreTabla) throws ErrorDatos {        
        setNombreTabla(nombreTabla);        
        setCamposLlave(obtenerCamposLlave());
    }

    /**
     *
     * Similar al constructor anterior pero se agrega la posibilidad de conectar
     * con el motor de datos y así traspasarlo a la clase.
     *
     * @param ejecutorQuery Instancia genérica que ejecuta el Query en la DB
     * @param nombreTabla Nombre de la tabla en el sistema de datos
     * @throws ErrorDatos Excepción de datos
     */
    public LlavePrimaria(EjecutorQuery ejecutorQuery, String nombreTabla) throws ErrorDatos {
        super(ejecutorQuery);
        setNombreTabla(nombreTabla);        
        setCamposLlave(obtenerCamposLlave());
    }
    
    public LlavePrimaria(String nombreTabla, String[] camposLlave) throws ErrorDatos {
        super(nombreTabla, camposLlave);
    }

    /**
     * Para obtener primero hay que saber el motor de datos con el que se está
     * conectado, al ser así luego realiza la consulta directamente en el motor
     * de datos y devuelve los campos llave encontrados.
     *
     * @return Arreglo con todas las llaves respectivamente
     * @throws ErrorDatos Excepción de los datos y sus posibles llaves en esta
     * tabla
     */
    public final String[] obtenerCamposLlave() throws ErrorDatos {
        sql.clear();
        MotorDatos motor = ejecutorQuery.getMotorDatos();
        
        if(motor == null) {
            throw new ErrorDatos("No se puede determinar el Motor de Datos.");
        }
        
        switch (motor) {
            case H2:
                // motor H2
                sql.append("select COLUMN_LIST from INFORMATION_SCHEMA.\"CONSTRAINTS\"  ");
                sql.append("where \"TABLE_NAME\" = ? ", getNombreTabla().toUpperCase());
                sql.append("and CONSTRAINT_TYPE = 'PRIMARY KEY'");
                break;
            case HSQL:
                // motor HSQL
                sql.append("select \"COLUMN_NAME\" from INFORMATION_SCHEMA.SYSTEM_PRIMARYKEYS ");
                sql.append("where \"TABLE_NAME\" = ? ", getNombreTabla().toUpperCase());
                break;
            case SQLSERVER:
                // Motor MSSQL
                sql.append("select col.column_name from ");
                sql.append("information_schema.table_constraints tab, ");
                sql.append("information_schema.constraint_column_usage col ");
                sql.append("where ");
                sql.append("col.constraint_name = tab.constraint_name ");
                sql.append("and col.table_name = tab.table_name ");
                sql.append("and constraint_type = 'PRIMARY KEY' ");
                sql.append("and lower(col.table_name) = ? ", getNombreTabla().toLowerCase());
                break;
            case POSTGRES:
                // Motor Postgres
                sql.append("select ");
                sql.append("kcu.column_name ");
                sql.append("from information_schema.table_constraints tc ");
                sql.append("left join information_schema.key_column_usage kcu ");
                sql.append("on tc.constraint_catalog = kcu.constraint_catalog ");
                sql.append("and tc.constraint_schema = kcu.constraint_schema ");
                sql.append("and tc.constraint_name = kcu.constraint_name ");
                sql.append("where lower(tc.table_name) = ? ", getNombreTabla().toLowerCase());
                sql.append("and tc.constraint_name = (");                
                sql.append("select ");
                sql.append("c.conname ");
                sql.append("from ");
                sql.append("pg_constraint c ");
                sql.append("left join pg_class t on c.conrelid  = t.oid ");
                sql.append("left join pg_class t2 ON c.confrelid = t2.oid ");
                sql.append("where lower(t.relname) = ? ", getNombreTabla().toLowerCase());
                sql.append("and c.contype='p')");
                break;
            default:
                throw new ErrorDatos("Operación no implementada para "+motor.getNombre());
        }

        LinkedList<String> cols = new LinkedList<>();
        try (ResultSet rs = ejecutorQuery.ejecutarConsulta(sql)) {
            switch (motor) {
                case H2:
                    if (rs.next()) {
                        String s = rs.getString(1);
                        if (s.contains(",")) {
                            String[] cc = s.split(",");
                            for (String c : cc) {
                                cols.addFirst(c.toLowerCase());
                            }                           
                        } else {
                            cols.addFirst(s.toLowerCase());
                        }
                    }
                    break;
                case HSQL:
                case SQLSERVER:                    
                case POSTGRES:
                    while (rs.next()) {
                        cols.addFirst(rs.getString(1));
                    }
                    break;                
            }
        } catch (Exception ex) {
            throw new ErrorDatos("Error al leer llave primaria de la tabla " + getNombreTabla(), ex);
        }
        return cols.toArray(new String[cols.size()]);
    }

    /**
     *
     * Delega en la implementación de KeyERP.
     *
     * @param nombreLlave Nombre de la llave con el cual tengo que calzar
     * @return Objeto con valor de la llave primaria que el usuario está
     * solicitando
     */
    @Override
    public Object getValorKey(String nombreLlave) {
        return super.getValorKey(nombreLlave);
    }

    /**
     *
     * Consulta la tabla con los campos llave y el filtro indicado, y traspasa
     * los valores de la primera fila encontrada a los campos y valores de la
     * llave primaria.
     *
     * @param whereString Rescate de los datos para esta llave primaria, ésto lo
     * debe componer el usuario de acuerdo a los filtros que quiere aplicar
     */
    public void cargarValores(String whereString) throws ErrorDatos {
        sql.clear();
        sql.append("select ");
        sql.append(toKeyString());
        sql.append(" ");
        sql.append("from ");
        sql.append(getNombreTabla());
        sql.append(" ");
        sql.append("where ");
        sql.append(whereString);

        try (ResultSet rs = ejecutarConsulta()) {
            if (rs.next()) {
                cargarValores(rs);
            }
        } catch (SQLException ex) {
            throw new ErrorDatos("Error al cargar los datos de la llave", ex);
        }
    }    

    /**
     *
     * Componente de una clausula WHERE para usar en consultas directas hacia la
     * base de datos. Se retorna el contenido de todos los valores que tengan
     * las llaves en un AND.
     *
     * @return String con el Query incompleto.
     */
    public String getWhereString() {
        StringBuilder s = new StringBuilder();

        String[] cols = getCamposLlave();
        for (int i = 0; i < cols.length; i++) {
            String col = cols[i];
            s.append("\"");
            s.append(duplicarComilla(col, '"'));
            s.append("\"");
            s.append("=");
            s.append("'");
            s.append(duplicarComilla(String.valueOf(getValorKey(col)), '\''));
            s.append("'");
            if (cols.length > 1 && i < cols.length - 1) {
                s.append(" AND ");
            }
        }
        return s.toString();
    }

    private static String duplicarComilla(String valor, char comilla) {
        String c = String.valueOf(comilla);
        return valor.replace(c, c + c);
    }
}
