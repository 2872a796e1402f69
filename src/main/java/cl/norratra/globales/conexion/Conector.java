/*
 * Keeps one connection pool per database configuration in two static maps, one holding the pool
 * and one holding the data source that lends from it, plus references to a primary and an
 * alternative configuration. conectar and conectarAlternativo validate a configuration and build
 * its pool through crearPool, which tests a connection before keeping the pool. getConexion and
 * the executor factories then borrow from the pool of the chosen configuration, and create that
 * pool on demand if it is absent. The desconectar methods close pools and drop both map entries
 * together. realizarConexionDefecto and getBasesDatos bypass the pools and use a direct driver
 * connection.
 */
package cl.norratra.globales.conexion;

import cl.norratra.globales.NorratraApp;
import cl.norratra.globales.excepciones.ErrorMotor;
import cl.norratra.globales.excepciones.ManejadorExcepciones;
import cl.norratra.globales.sistema.tipodatos.Decimal;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Conexion a datos
 */
public class Conector {

    private static final Logger logger = Logger.getLogger(Conector.class.getName());
    /**
     * Both maps use the same keys and are added to and removed from together. Lookups go through
     * BdConfig equality, so two configurations that compare equal share one pool.
     */
    private static final HashMap<BdConfig, PoolingDataSource > poolsDataSource = new HashMap(2);
    private static final HashMap<BdConfig, ObjectPool > pools = new HashMap(2);
    /**
     * Primary configuration used by the no-argument methods. It is null until the first conectar
     * and again after desconectar or desconectarPrincipal.
     */
    private static BdConfig config;
    /**
     * Use este atributo para Conexiones Multiples o alternativas.
     */
    private static BdConfig configAlternativo;

    /**
     * Obtiene la configuracion de la Base de datos(Conexion)
     */
    public static BdConfig getConfig() {
        return config;
    }
    
    /**
     * Returns the live key set of pools rather than a copy, so it reflects later connects and
     * disconnects.
     */
    public static Set<BdConfig>getConfigs(){
        return pools.keySet();
    }

    public static BdConfig getConfigAlternativo() {
        return configAlternativo;
    }
    /**
     * Only the first call sets the primary, so later calls with another configuration add a pool
     * without changing it. The primary is recorded before crearPool runs, so if crearPool throws,
     * getConfig still returns that configuration while no pool exists for it.
     */
    public static void conectar(BdConfig config) throws ErrorMotor {
        validar(config);
        if (Conector.config ==null){
          Conector.config = config;
        }

        crearPool(config);
    }
    public static void desconectar() {
        // Keys are copied first because desconectar(bdc) removes entries from pools, and removing
        // entries while iterating over the key set would throw ConcurrentModificationException.
        List<BdConfig> l = new ArrayList(pools.size());
        l.addAll(pools.keySet());
        for (BdConfig bdc : l) {
            desconectar(bdc);
        }
        config = null;
        configAlternativo = null;
    }
    public static void desconectarPrincipal() {
        // If the alternative was registered with an equal configuration, this also closes the
        // shared pool, while configAlternativo stays set.
        desconectar(config);
        config = null;
    }
    public static void desconectarAlternativo() {
        desconectar(configAlternativo);
        configAlternativo = null;
    }
    public static void desconectar(BdConfig conf) {
        if(conf == null) return;
        logger.log(Level.INFO, "Desconectando de: " + conf.getTipoServer().getNombre());
        // Errors from closing the pool are only traced. Both map entries are removed regardless,
        // so a failed close still unregisters the configuration.
        ObjectPool pool = pools.get(conf);
        if (pool != null) {
            try {
                pool.close();
            } catch (Exception ex) {
                ManejadorExcepciones.traza( ex);
            }
        }
        poolsDataSource.remove(conf);
        pools.remove(conf);

    }

    /**
     * Conecta y establece una Conexion Alternativa
     * @throws cl.norratra.globales.excepciones.ErrorMotor
     */
    public static void conectarAlternativo(BdConfig config) throws ErrorMotor {
        validar(config);
        // The alternative reference is replaced before crearPool runs, so it stays set even when
        // pool creation then fails.
        configAlternativo = config;
        crearPool(config);
    }

    /**
     * Borrows a connection and returns it at once, so true means the pool could actually lend one.
     * A missing pool or an SQLException gives false.
     */
    public static boolean conectado(BdConfig config) {
        boolean conectado = false;
        Connection cn = null;
        try {
            if (poolsDataSource.get(config) != null) {
                cn =  poolsDataSource.get(config).getConnection();
                conectado = cn != null;
            }
        } catch (SQLException e) {
            ManejadorExcepciones.traza(e);
        } finally {
            if (cn != null) {
                try {
                    cn.close();
                } catch (SQLException ex) {
                    ManejadorExcepciones.traza(ex);
                }
            }
        }
        return conectado;
    }

    public static boolean conectado() {
        boolean conectado = false;
        Connection cn = null;
        try {
            // With no primary, get(null) finds nothing and the result is false.
            if (poolsDataSource.get(config) != null) {
                cn =  poolsDataSource.get(config).getConnection();
                conectado = cn != null;
            }
        } catch (SQLException e) {
            ManejadorExcepciones.traza(e);
        } finally {
            if (cn != null) {
                try {
                    cn.close();
                } catch (SQLException ex) {
                    ManejadorExcepciones.traza(ex);
                }
            }
        }
        return conectado;
    }
    public static boolean conectadoAlternativo() {
        // Only checks that a pool is registered, without borrowing a connection as conectado does.
        return poolsDataSource.get(configAlternativo) !=null;
    }
    

    public static ObjectPool getPoolPrincipal() {
        return pools.get(config);
    }
    public static ObjectPool getPool(BdConfig config) {
        return pools.get(config);
    }

    /**
     * Creates the pool on demand when it is absent. This path skips validar and sets neither the
     * primary nor the alternative reference.
     */
    public static PoolingDataSource getPoolConexiones(BdConfig config) throws ErrorMotor {
        if(config ==null) throw new ErrorMotor("No se ha indicado la conexion para obtener el pool.");
        PoolingDataSource ps  = poolsDataSource.get(config);
        if (ps == null){
           ps = crearPool(config);
        }
        
        return ps;
    }
    /**
     * Obtiene el ejecutor por Defecto (Principal)
     */
    public static synchronized EjecutorQuery getEjecutorQuery() {
        return getEjecutorQuery(config);
    }
    /**
     * Obtiene el ejecutor ALTERNATIVO
     */
    public static synchronized EjecutorQuery getEjecutorQueryAlternativo() {
        // Any failure while building the executor is traced and replaced by one from the
        // no-argument constructor, so this method never returns null.
        try {
            return new EjecutorQuery(configAlternativo);
        } catch (Exception ex) {
            ManejadorExcepciones.traza( ex);
            return new EjecutorQuery();
        }
    }
    public static EjecutorQuery getEjecutorQuery(BdConfig config) {
        // Same fallback as the alternative executor: a failure is traced and yields a no-argument
        // executor.
        try {
            return new EjecutorQuery(config);
        } catch (Exception ex) {
            ManejadorExcepciones.traza( ex);
            return new EjecutorQuery();
        }
    }
    /**
     * Returns null instead of throwing when there is no primary or its pool cannot lend a
     * connection, so callers must check the result.
     */
    public static synchronized Connection getConexion() {
        try {
            return getConexion(config);
        } catch (ErrorMotor | SQLException ex) {
            ManejadorExcepciones.traza( ex);
            return null;
        }
    }
    public static synchronized Connection getConexionAlternativa(){
        try {
            return getConexion(configAlternativo);
        } catch (ErrorMotor | SQLException ex) {
            ManejadorExcepciones.traza(ex);
            return null;
        }
        
    }
    public static synchronized Connection getConexion(BdConfig config) throws SQLException, ErrorMotor{
        // The caller owns the borrowed connection and must close it to return it to the pool.
        return getPoolConexiones(config).getConnection();
        
    }
    public static synchronized Connection realizarConexionDefecto(BdConfig conf) throws ErrorMotor {

        Connection conexion = null;
        try {
            Class.forName(conf.getTipoServer().getDriverJDBC());
            // Opens an unpooled connection from the generic template, which receives only port and
            // host, replacing port first as crearPool does. The caller must close this connection.
            conexion = DriverManager.getConnection(conf.getTipoServer().getStrinConeccionGenerica().replace("port", conf.getPort()).replace("host", conf.getHost()), conf.getUser(), conf.getPass());
            if (conexion == null) {
                throw new ErrorMotor("No se establecio Conexion ");
            }
            return conexion;
        } catch (ClassNotFoundException e1) {
            throw new ErrorMotor("No se encontro driver JDBC para " + conf.getTipoServer().getNombre(), e1);
        } catch (SQLException e) {
            throw new ErrorMotor("No se establecio Conexion ", e);
        }
    }

    /**
     * Obtiene las BBDD del motor de datos tipo server
     * @throws cl.norratra.globales.excepciones.ErrorMotor
     */
    public static List<String> getBasesDatos(BdConfig config) throws ErrorMotor {
            List<String> vbd = new ArrayList();
            PreparedStatement ps;
            ResultSet rs;
        try (Connection conexion = realizarConexionDefecto(config)) {
            if (conexion == null) {
                throw new ErrorMotor("La conexion es NULL");
            }
            // Only PostgreSQL and SQL Server are handled, so any other engine gets an empty list.
            // For PostgreSQL, template0 and template1 are left out and names are sorted.
            if (config.getTipoServer().equals(MotorDatos.POSTGRES)) {
                ps = conexion.prepareStatement("select datname from pg_catalog.pg_database where datname not in('template0','template1') order by datname");
                rs = ps.executeQuery();
                while (rs.next()) {
                    vbd.add(rs.getString(1));
                }
                rs.close();
                // try-with-resources closes the connection again on exit; closing an already
                // closed JDBC connection has no effect.
                conexion.close();
            } else if (config.getTipoServer().equals(MotorDatos.SQLSERVER)) {
                DatabaseMetaData dbmd = conexion.getMetaData();

                rs = dbmd.getCatalogs();
                while (rs.next()) {
                    vbd.add(rs.getString(1));
                }
                rs.close();
                conexion.close();
            }
            return vbd;
        } catch (SQLException e) {
            // The SQLException is not chained, so only the host name reaches the caller.
            throw new ErrorMotor("No se establecio Conexion con " + config.getHost());
        }


    }

    /***********************************************************************************
     * Metodos
     ***********************************************************************************
     */
    public static String[] getListaMotores() {
        // Names follow the declaration order of MotorDatos.
        String[] mots = new String[MotorDatos.values().length];
        int i = 0;
        for (MotorDatos m : MotorDatos.values()) {
            mots[i] = m.getNombre();
            i++;
        }

        return mots;
    }

    /**
     * Inicia un pool de Conexiones y prueba la conexion; si falla, descarta el pool
     */
    private static synchronized PoolingDataSource crearPool(BdConfig bdConfig) throws ErrorMotor {
        try {
            Class.forName(bdConfig.getTipoServer().getDriverJDBC());
        } catch (ClassNotFoundException ex) {
            throw new ErrorMotor("No existe el driver " + bdConfig.getTipoServer().getDriverJDBC(), ex);
        }

        // The SSL template has host, port and u_db placeholders, each replaced by the config
        // values. port goes first, so a host name containing "port" is kept.
        String strcon = bdConfig.getTipoServer().getStringConeccionSSL().replace("port", bdConfig.getPort()).replace("host", bdConfig.getHost()).replace("u_db", bdConfig.getDb());
        GenericObjectPool.Config gconfig = bdConfig.getPoolConfig();
        // The pool starts without a factory. The PoolableConnectionFactory built below registers
        // itself with this pool, so the pool can create connections only after that constructor
        // has run.
        GenericObjectPool pool = new GenericObjectPool(null, gconfig);
         
        Properties props = new Properties();
        props.setProperty("user", bdConfig.getUser());
        props.setProperty("password", bdConfig.getPass());
        if (bdConfig.getTipoServer() == MotorDatos.POSTGRES) {
            if (bdConfig.getSsl() !=null && bdConfig.getSsl()) {
                props.setProperty("ssl", bdConfig.getSsl().toString());
                logger.debug("Utilizando conexion SSL con PostgreSQL");
            }
        }
        
        String applicationName = bdConfig.getApplicationName();
        if (applicationName != null && !applicationName.isEmpty()) {
            props.setProperty("ApplicationName", applicationName);
        }

        if (NorratraApp.PERM_CONN) {
            // These keys are passed to the driver as connection properties, not applied as pool
            // settings.
            props.setProperty("testOnBorrow", "true");
            props.setProperty("testWhileIdle", "true");
            props.setProperty("tcpKeepAlive", "true");
        }
        switch (bdConfig.getTipoServer()) {
            case POSTGRES:
                if (bdConfig.getTimeout() != null) {
                    props.setProperty("loginTimeout", bdConfig.getTimeout().toString());
                    props.setProperty("connectTimeout", bdConfig.getTimeout().toString());
                }
                break;
            default:
                break;
        }
        DriverManagerConnectionFactory cf = new DriverManagerConnectionFactory(strcon, props);
        // No statement pool and no validation query at first. Connections default to read-write
        // with auto-commit on.
        PoolableConnectionFactory pcf = new PoolableConnectionFactory(cf, pool, null, null, false, true);

        if (NorratraApp.PERM_CONN) {
            pcf.setValidationQuery("select 1;");
        }

        PoolingDataSource pds = new PoolingDataSource(pool);
        // Connecting again replaces the config's pool, so the previous one is closed first.
        if (pools.containsKey(bdConfig)) {
            desconectar(bdConfig);
        }
        // The put comes after the removal because desconectar removes the key. In the other order
        // the new pool would be dropped.
        pools.put(bdConfig, pool);
        poolsDataSource.put(bdConfig, pds);

        try {
            // Test borrow: closing the connection returns it to the pool. On failure, a driver
            // message containing "usuario" becomes an authentication message naming the configured
            // user. The pool is then closed and unregistered. When this was a reconnect, the
            // configuration is left with no pool, because the previous one was already closed.
            Connection cnx = pds.getConnection();
            cnx.close();
        } catch (SQLException ex) {
            String msg = ex.getLocalizedMessage();
            if (msg.contains("usuario")) {
                msg = "La autentificación falló para el usuario: " + bdConfig.getUser();
            }
            if (msg.contains("no existe la base de datos")) {
                msg = "No existe la base de datos: " + bdConfig.getDb();
            }
            try {
                pool.close();
            } catch (Exception e) {
            }
            pools.remove(bdConfig);
            poolsDataSource.remove(bdConfig);
            throw new ErrorMotor("Error al conectar a Servidor:\n" + msg, ex);
        }

        logger.log(Level.INFO, "Conectando a: " + bdConfig.getTipoServer().getNombre());
        return pds;
    }

    /**
     * Checks run in order and stop at the first failure. The port must be numeric per
     * Decimal.esNumero and parse to 0 to 65535, so "0" passes and "65536" fails. An empty database
     * or user name is rejected, while an empty password is only logged.
     */
    public static void validar(BdConfig conf) throws ErrorMotor {
        if (conf.getHost() ==null ||  conf.getHost().isEmpty()) {
            throw new ErrorMotor("No se especificó Servidor.");
        }

        if (!Decimal.esNumero(conf.getPort())) {
            throw new ErrorMotor("Puerto " + conf.getPort() + " no es valido");
        }
        if (conf.getPort() == null || conf.getPort().length() == 0
                || Integer.parseInt(conf.getPort()) < 0 || Integer.parseInt(conf.getPort()) >= 65536) {
            throw new ErrorMotor("Este puerto no es valido: " + conf.getPort() + " (rango valido:1-65536)");
        }

        if (conf.getDb().length() == 0) {
            throw new ErrorMotor("No se entrego Nombre de Base de Datos");
        }
        if (conf.getUser().length() == 0) {
            throw new ErrorMotor("No se entrego Usuario de Base de Datos");
        }
        if (conf.getPass().length() == 0) {
            logger.log(Level.INFO, "No se entrego pasword");
        }
    }

}
