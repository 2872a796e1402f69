package cl.norratra.globales.conexion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.dbcp.DelegatingResultSet;

/**
 * ResultSet of a select run by EjecutorQuery. It owns the borrowed connection and the statement:
 * closing it closes the result set and the statement and gives the connection back to the pool.
 */
public class DatosConsulta extends DelegatingResultSet {

    private final Connection cnx;
    private final PreparedStatement stmt;
    private final String sql;
    private StackTraceElement[] stackTrace;

    public DatosConsulta(Connection cnx, ResultSet rs, PreparedStatement stmt, String sql) {
        super(stmt, rs);
        this.cnx = cnx;
        this.stmt = stmt;
        this.sql = sql;
    }

    /**
     * Where the query was run from, kept when debug=true.
     */
    public void setStackTrace(StackTraceElement[] stackTrace) {
        this.stackTrace = stackTrace;
    }

    @Override
    public void close() throws SQLException {
        try {
            super.close();
        } finally {
            try {
                stmt.close();
            } finally {
                cnx.close();
            }
        }
    }

    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        return getDelegate().getObject(columnIndex, type);
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return getDelegate().getObject(columnLabel, type);
    }
}
