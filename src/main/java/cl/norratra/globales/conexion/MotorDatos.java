/*
 * Lists the supported database engines, each with its JDBC driver class, connection URL templates,
 * default port and numeric code. The templates carry the words host, port and u_db as
 * placeholders. valorDe maps a code given as text back to its constant.
 */
package cl.norratra.globales.conexion;

public enum MotorDatos {
    POSTGRES("Postgres", "org.postgresql.Driver", "jdbc:postgresql://host:port/u_db", "5432", "jdbc:postgresql://host:port/postgres", "jdbc:postgresql://host:port/u_db", 1),
    SQLSERVER("SQL Server Microsoft", "com.microsoft.sqlserver.jdbc.SQLServerDriver", "jdbc:sqlserver://host:port;DatabaseName=u_db;SelectMethod=cursor", "1433", "jdbc:sqlserver://host:port;SelectMethod=cursor", "jdbc:sqlserver://host:port;DatabaseName=u_db;SelectMethod=cursor", 2),
    ORACLE("Oracle", "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@host:port:u_db", "1521", "jdbc:oracle:thin:@host:port:u_db", "jdbc:oracle:thin:@host:port:u_db", 3),
    MYSQL("MySQL", "com.mysql.jdbc.Driver", "jdbc:mysql://host:port/u_db", "3306", "jdbc:mysql://host:port/u_db", "jdbc:mysql://host:port/u_db", 4),
	    /**
	     * Embedded engines: their URLs name a file path built from host and u_db, and their
	     * default port is 0.
	     */
	    H2("H2", "org.h2.Driver", "jdbc:h2:/host/u_db", "0", "jdbc:h2:/host/u_db", "jdbc:h2:/host/u_db", 5),
	    HSQL("HSQL", "org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:file:/host/u_db;shutdown=true", "0", "jdbc:hsqldb:file:/host/u_db", "jdbc:hsqldb:file:/host/u_db", 6);
    private final String nom;
    private final String clase;
    private final String str_con;
    private final String str_conssl;
    private final String puerto;
    private final String str_gen;
    private final Integer codigo;

    /**
     * The fifth argument is the generic template and the sixth the SSL template, even though the
     * fields are declared in another order.
     */
    private MotorDatos(String nom, String clase, String str_con, String puerto, String str_gen, String str_conssl, Integer codigo) {
        this.nom = nom;
        this.clase = clase;
        this.str_con = str_con;
        this.puerto = puerto;
        this.str_gen = str_gen;
        this.str_conssl = str_conssl;
        this.codigo = codigo;
    }

    public String getNombre() {
        return this.nom;
    }

    public String getDriverJDBC() {
        return this.clase;
    }

    public String getStringConeccion() {
        return this.str_con;
    }

    public String getPuertoDefecto() {
        return this.puerto;
    }

    /**
     * For Postgres the generic URL targets the postgres database, and for SQL Server it omits
     * DatabaseName. For HSQL it drops shutdown=true, and for the other engines it equals the plain
     * URL.
     */
    public String getStrinConeccionGenerica() {
        return this.str_gen;
    }

    public String toString() {
        return getNombre();
    }

    public String getStringConeccionSSL() {
        return this.str_conssl;
    }

    public Integer getCodigo() {
        return this.codigo;
    }

    /**
     * Compares against the code's decimal text, so "1" gives POSTGRES, while an unknown code, a
     * padded value such as " 1", or null gives null.
     */
    public static MotorDatos valorDe(String codigo) {
    	    for (MotorDatos md : values()) {
    	      if (md.getCodigo().toString().equals(codigo)) {
    	        return md;
    	      }
    	    }
    	    return null;
    	  }

}
