package cl.norratra.globales.conexion;

import cl.norratra.globales.excepciones.ErrorDatos;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Clase para crear  consultas, permite agregar parametros a la query
 * ahorrando tiempo en posteriores sentencias como la creacion de un PreparedStatement
 */
public class Consulta implements Serializable {

    private static final long serialVersionUID = 1L;
    private StringBuilder sql;
    private Map<Integer, Object> params;
    /**
     * Next position to fill. Starts at 1 and is reset to 1 by clear and clearParams.
     */
    private int i;

    public Consulta() {
        this.sql = new StringBuilder();
        this.params = new LinkedHashMap();
        i = 1;
    }

    public Consulta(String query) {
        this();
        sql.append(query);
    }

    /**
     * For example, new Consulta("a=? and b=?", 5, "x") stores {1=5, 2="x"}.
     */
    public Consulta(String query, Object... params) {
        this();
        sql.append(query);
        for (Object param : params) {
            this.params.put(i++, param);
        }
    }

    public boolean isEmpty() {
        return sql.length() == 0;
    }

    public boolean isParamEmpty() {
        return params.isEmpty();
    }

    public boolean contains(CharSequence str) {
        return sql.toString().contains(str);
    }

    /**
     * Only the SQL text changes; parameter positions stay as they were.
     */
    public void replace(CharSequence orig, CharSequence dest) {
        String str = sql.toString();
        str = str.replace(orig, dest);
        sql.delete(0, sql.length());
        sql.append(str);
    }

    public void clear() {
        sql.delete(0, sql.length());
        params.clear();
        i = 1;
    }

    public void clearParams() {
        params.clear();
        i = 1;
    }

    /**
     * Prepends text. Existing parameters keep their positions, so the inserted text must not add
     * placeholders.
     */
    public void insert(String s) {
        this.sql.insert(0, s);
    }

    /**
     * Agrega una cadena de texto sin conciderar los parametros
     * @param s
     */
    public Consulta append(String s) {
        sql.append(s);
        return this;
    }

    /**
     * Agrega una cadena de texto sin conciderar los parametros
     * @param s
     */
    public Consulta appendln(String s) {
        sql.append(s).append("\n");
        return this;

    }

    /**
     * Agrega una cadena de texto y sus parametros
     * @param s
     * @param params
     */
    public Consulta append(String s, Object... params) {
        sql.append(s);
        for (Object p : params) {
            this.addParam(p);
        }
        return this;
    }

    public Consulta appendln(String s, Object... params) {
        sql.append(s).append("\n");
        for (Object p : params) {
            this.addParam(p);
        }
        return this;
    }

    /**
     * Agrega sin considerar los parametros
     * @param i
     */
    public Consulta append(Object i) {
        sql.append(i);
        return this;
    }

    /**
     * The other query's parameters are renumbered after this one's. For example, with 2 parameters
     * here and 1 there, the added one becomes position 3.
     */
    public Consulta appendln(Consulta q) {
        sql.append(q.sql).append("\n");
        for (Object v : q.params.values()) {
            addParam(v);
        }
        return this;
    }

    public Consulta appendln(Object i) {
        sql.append(i).append("\n");
        return this;
    }

    /**
     * Agrega sin considerar los parametros
     * @param b
     */
    public Consulta append(StringBuffer b) {
        sql.append(b);
        return this;
    }

    public Consulta appendln(StringBuffer b) {
        sql.append(b).append("\n");
        return this;
    }

    /**
     * Agrega sin considerar los parametros
     * @param b
     */
    public Consulta append(StringBuilder b) {
        sql.append(b);
        return this;
    }

    public Consulta appendln(StringBuilder b) {
        sql.append(b).append("\n");
        return this;
    }

    /**
     * Agrega la consulta junto con sus parametros
     * @param q
     */
    public Consulta append(Consulta q) {
        sql.append(q.sql);
        for (Object v : q.params.values()) {
            addParam(v);
        }
        return this;
    }
    public Consulta addParam(Object param) {
        this.params.put(i++, param);
        return this;
    }
    /**
     * A single argument resolves to addParam(Object). An explicit Object[] is spread into one
     * position per element.
     */
    public Consulta addParam(Object... param) {
        for (Object p: param){
            this.params.put(i++, p);
        }
        return this;
    }

    /**
     * Does not move the counter. If the counter is 2, setParam(2, x) is overwritten by the next
     * addParam.
     */
    public Consulta setParam(int i, Object param) {
        this.params.put(i, param);
        return this;
    }

    /**
     * Obtiene la sentencia SQL
     */
    StringBuilder getSql() {
        return sql;
    }

    /**
     * Obtiene el listado de Params
     */
    public Map<Integer, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return sql.toString();
    }

    /**
     * An empty query passes. Otherwise the lowercased text, with every white-space character read
     * as a space, is searched for each keyword followed by white space, anywhere, including inside
     * identifiers and literals. Parameter values are not checked.
     */
    public void validarMaliciosa() throws ErrorDatos{
        if (this.isEmpty()) return;
        String query = this.sql.toString().toLowerCase().replaceAll("\\s", " ");
        if ( query.contains("delete ") ){
            throw new ErrorDatos("Query no puede contener sentencias 'delete'");
        }
        if ( query.contains("drop ") ){
            throw new ErrorDatos("Query no puede contener sentencias 'drop'");
        }
        if ( query.contains("alter ") ){
            throw new ErrorDatos("Query no puede contener sentencias 'alter'");
        }
        if ( query.contains("create ") ){
            throw new ErrorDatos("Query no puede contener sentencias 'create'");
        }
        if ( query.contains("update ") ){
            throw new ErrorDatos("Query no puede contener sentencias 'update'");
        }
        if ( query.contains("insert ") ){
            throw new ErrorDatos("Query no puede contener sentencias 'insert'");
        }
        if ( query.contains("truncate ") ){
            throw new ErrorDatos("Query no puede contener sentencias 'truncate'");
        }
    }
}
