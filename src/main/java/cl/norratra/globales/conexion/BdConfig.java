/*
 * Holds the database connection settings of one company, read from a key=value configuration file
 * found through url. cargarEmpresas reads the whole file once. It collects every "empresa" value
 * and the "autologin" value, and it decides from the first line whether every line must be
 * decrypted. leer reads the file again and takes keys from the line where "empresa" equals the
 * requested name, stopping at a "datos" line containing "end". Each constructor starts the pool
 * settings from configuracionPoolDefecto, and leer overwrites them key by key. clone is shallow,
 * so copies share the list, the pool settings and the char array.
 */
package cl.norratra.globales.conexion;

import cl.norratra.globales.NorratraApp;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.excepciones.ManejadorExcepciones;
import cl.norratra.librerias.archivo.Archivo;
import cl.norratra.librerias.encriptador.EncriptadorString;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * Manejo de parametros de configuracion de la base de datos.
 * Antes de dejar en producción, verificar que el archivo esté encriptado.
 */
public class BdConfig implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * Nombre del archivo de configuración de empresas.
     * */
    public static final String NOMBRE_ARCHIVO = "BdServer.conf";
    // Lista de empresas
    private List<String> empresas;
    /**
     * Only the accessors read or write this; leer never sets it, so it stays 0 unless a caller
     * changes it.
     */
    private Integer codigoEmpresa = 0;
    /**
     * Set from the "tserver" key through MotorDatos.valorDe. reset makes it null until a matching
     * section supplies it.
     */
    private MotorDatos tipoServer;
    /**
     * Both cargarEmpresas and leer open a new stream on this on every call, so it must point at a
     * readable file before either runs.
     */
    private URL url;

    private String host;
    private String port;
    private String user;
    /**
     * Holds the encrypted form made by setPass, and getPass decrypts it on each read. reset
     * assigns this field directly, which bypasses encryption.
     */
    private String pass;
    private String db;
    /**
     * Null before the first leer. After that, leer sets it to false before scanning, so it stays
     * false unless the section sets it.
     */
    private Boolean ssl;
    private Integer timeout;
    private String autoLogin;
    private String erpUser;
    private char[] erpPass;
    private String applicationName;
    /**
     * Only cargarEmpresas sets this, from the file's first line. leer reads it to decide whether
     * to decrypt each line.
     */
    private boolean encriptado = false;
    /**
     * Starts from configuracionPoolDefecto and is changed in place by the pool keys in leer, so
     * values persist across leer calls.
     */
    private GenericObjectPool.Config poolConfig;
    DbMetadata metadata;

    public BdConfig() {
        configuracionPoolDefecto();
        try {
            // On a malformed URL the error is only traced, and url stays null. This constructor
            // does not load empresas; the first leer does.
            url = new Archivo(NOMBRE_ARCHIVO).toURI().toURL();
        } catch (MalformedURLException ex) {
            ManejadorExcepciones.traza(ex);
        }
    }

    /**
     *  Constructor.
     *
     * @param cargarEmpresas Si es verdadero carga el nombre de las empresas desde el archivo de configuracion.
     * @throws ErrorDatos
     */
    public BdConfig(boolean cargarEmpresas) throws ErrorDatos {
        // Chaining to this() sets the pool defaults and url before cargarEmpresas reads from url,
        // so this order is required.
        this();
        if (cargarEmpresas) {
            cargarEmpresas();
        }
    }

    /**
     * Constructor.
     */
    public BdConfig(Archivo archivo) throws ErrorDatos {
        // This constructor does not chain to this(), so it applies the pool defaults itself.
        configuracionPoolDefecto();
        try {
            // A malformed location becomes an ErrorDatos that carries the absolute path. The
            // no-argument constructor only traces the same failure.
            url = archivo.toURL();
        } catch (MalformedURLException ex) {
            throw new ErrorDatos("La ubicación del archivo de configuración está mal especificada:\n" + archivo.getAbsolutePath(), ex);
        }
        // Loading eagerly means encriptado, autoLogin and empresas are known as soon as the
        // constructor returns.
        cargarEmpresas();
    }

    /**
     * Constructor.
     */
    public BdConfig(URL url) throws ErrorDatos {
        configuracionPoolDefecto();
        // The URL is taken as given. cargarEmpresas opens it at once, so an unreadable location
        // fails the construction with ErrorDatos.
        this.url = url;
        cargarEmpresas();
    }

    /**
     * @return Lista con el nombre de todas las empresas en el archivo de configuración
     */
    public List<String> getEmpresas() {
        // Returns the internal list itself, not a copy, so changes made by callers affect this
        // object. It is null until cargarEmpresas has run.
        return empresas;
    }

    public Integer getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(Integer codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPass() {
        // Decrypts on every call, so the plain password is never stored in a field.
        return EncriptadorString.desencriptar(pass);
    }

    public void setPass(String pass) {
        // leer passes the file's "pass" value through here, so a password read in clear is held
        // encrypted in memory.
        this.pass = EncriptadorString.encriptar(pass);
    }

    public GenericObjectPool.Config getPoolConfig() {
        return poolConfig;
    }

    public void setPoolConfig(GenericObjectPool.Config poolConfig) {
        this.poolConfig = poolConfig;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public MotorDatos getTipoServer() {
        return tipoServer;
    }

    public void setTipoServer(MotorDatos tipoServer) {
        this.tipoServer = tipoServer;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public char[] getErpPass() {
        // Returns the stored array itself, so a caller that clears it also clears this object's
        // copy.
        return erpPass;
    }

    public void setErpPass(char[] erpPass) {
        this.erpPass = erpPass;
    }

    public String getErpUser() {
        return erpUser;
    }

    public void setErpUser(String erpUser) {
        this.erpUser = erpUser;
    }

    public Boolean getSsl() {
        return ssl;
    }

    public void setSsl(Boolean ssl) {
        this.ssl = ssl;
    }

    public String getAutoLogin() {
        // There is no setter. Only cargarEmpresas sets this, and with several "autologin" lines
        // the last one wins.
        return autoLogin;
    }

    public URL getUrl() {
        return url;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Lee el archivo de configuración de la base de datos obteniendo los datos
     * de servidor (host, puerto, nombre de base de datos, usuario y clave)
     *
     * @param empresa con la que se lee el archivo de configuración
     * @throws ErrorDatos
     */
    public void leer(String empresa) throws ErrorDatos {
        // Built without loading the companies, encriptado is still unknown: cargarEmpresas sets it.
        if (empresas == null) {
            cargarEmpresas();
        }
        try {
            // A FileNotFoundException from here is mapped to its own message below. The stream is
            // closed through the try-with-resources on its readers.
            InputStream is = url.openStream();
            // The server fields, tipoServer, erpUser, erpPass and timeout are cleared. The pool
            // settings keep values from a previous leer or the defaults when the new section omits
            // them.
            reset();

            try (InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br = new BufferedReader(isr)) {

                String linea;
                String valores[];
                // Once a matching "empresa" line sets this, nothing resets it. Every recognised
                // key after it applies until the "datos ... end" break or the end of the file. For
                // example, with sections A then B and a request for A, if A lacks an end marker,
                // B's values overwrite A's.
                boolean coincidencia = false;
                // ssl is cleared here rather than in reset, so a section without "ssl" yields
                // false, not null.
                ssl = false;

                do {
                    // At end of file readLine returns null; the null check below skips that pass
                    // and the loop condition ends it.
                    linea = br.readLine();
                    // BdServer.conf solo utiliza salto de linea por lo que es fácil usar "readLine"
                    if (linea != null && !linea.trim().isEmpty() && !linea.startsWith("#")) {
                        // encriptado is set by cargarEmpresas, which has run by now. The blank
                        // and "#" checks above run before decryption.
                        if (encriptado) {
                            linea = EncriptadorString.desencriptar(linea);
                        }
                        // Only the first "=" separates key and value: "pass=a=b" yields "a=b".
                        valores = linea.split("=", 2);
                        // Lines without "=" add nothing.
                        if (valores.length > 1) {
                            String clave = valores[0].trim();
                            String valor = valores[1].trim();
                            // Keys are compared ignoring case, but the company name must match
                            // exactly after trimming. "Empresa = Norte" matches leer("Norte") but
                            // not leer("norte").
                            if (clave.equalsIgnoreCase("empresa") && valor.equals(empresa)) {
                                coincidencia = true;
                            }
                            if (coincidencia) {
                                if (clave.equalsIgnoreCase("tserver")) {
                                    tipoServer = MotorDatos.valorDe(valor);
                                } else if (clave.equalsIgnoreCase("server")) {
                                    host = valor;
                                } else if (clave.equalsIgnoreCase("port")) {
                                    port = valor;
                                } else if (clave.equalsIgnoreCase("dbname")) {
                                    db = valor;
                                } else if (clave.equalsIgnoreCase("user")) {
                                    user = valor;
                                } else if (clave.equalsIgnoreCase("pass")) {
                                    setPass(valor);
                                } else if (clave.equalsIgnoreCase("erpuser")) {
                                    erpUser = valor;
                                } else if (clave.equalsIgnoreCase("erppass")) {
                                    erpPass = valor.toCharArray();
                                } else if (clave.equalsIgnoreCase("ssl")) {
                                    // Only "true", in any case, gives true; any other text,
                                    // including an empty value, gives false.
                                    ssl = Boolean.valueOf((valor == null || valor.trim().length() == 0) ? "false" : valor);
                                } else if (clave.equalsIgnoreCase("poolMaxActive")) {
                                    try {
                                        // Unparseable numbers are silently ignored and keep the
                                        // earlier or default value, so "poolMaxActive=abc" leaves
                                        // 10.
                                        poolConfig.maxActive = Integer.parseInt(valor);
                                    } catch (NumberFormatException numberFormatException) {
                                    }
                                } else if (clave.equalsIgnoreCase("poolMaxIdle")) {
                                    try {
                                        poolConfig.maxIdle = Integer.parseInt(valor);
                                    } catch (NumberFormatException numberFormatException) {
                                    }
                                } else if (clave.equalsIgnoreCase("poolMinIdle")) {
                                    try {
                                        poolConfig.minIdle = Integer.parseInt(valor);
                                    } catch (NumberFormatException numberFormatException) {
                                    }
                                } else if (clave.equalsIgnoreCase("poolMaxWait")) {
                                    try {
                                        poolConfig.maxWait = Long.parseLong(valor);
                                    } catch (NumberFormatException numberFormatException) {
                                    }
                                } else if (clave.equalsIgnoreCase("poolMinEvictableIdleTime")) {
                                    try {
                                        poolConfig.minEvictableIdleTimeMillis = Long.parseLong(valor);
                                    } catch (NumberFormatException numberFormatException) {
                                    }
                                } else if (clave.equalsIgnoreCase("poolLifo")) {
                                    // Unlike the numeric keys, any value other than "true" sets
                                    // lifo to false instead of keeping the earlier value.
                                    poolConfig.lifo = Boolean.valueOf(valor);
                                } else if (clave.equalsIgnoreCase("poolTimeBetweenEvictionRuns")) {
                                    try {
                                        poolConfig.timeBetweenEvictionRunsMillis = Long.parseLong(valor);
                                    } catch (NumberFormatException numberFormatException) {
                                    }
                                } else if (clave.equalsIgnoreCase("poolWhenExhaustedAction")) {
                                    try {
                                        // The integer is narrowed to a byte, so 258 becomes 2.
                                        poolConfig.whenExhaustedAction = (byte) Integer.parseInt(valor);
                                    } catch (NumberFormatException numberFormatException) {
                                    }
                                } else if (clave.equalsIgnoreCase("timeout")) {
                                    try {
                                        // Any parse failure leaves timeout null, because reset has
                                        // already cleared it.
                                        timeout = Integer.parseInt(valor);
                                    } catch (Exception exc) {
                                    }
                                }
                                
                                // This runs again for every key line in the matching section.
                                // configuracionPoolDefecto runs only in constructors, so these
                                // flags stay true for later leer calls on this object.
                                if (NorratraApp.PERM_CONN) {
                                    poolConfig.testOnBorrow = true;
                                    poolConfig.testWhileIdle = true;
                                }
                            }
                            // Requiring coincidencia means an end marker from an earlier company
                            // does not stop the scan. The test ignores case and looks for a
                            // substring, so "datos=END" and "datos=backend" both stop it.
                            if (clave.equalsIgnoreCase("datos") && valor.toLowerCase().contains("end") && coincidencia) {
                                //Sale del ciclo si ya estaba encontradas las configuraciones para la empresa.
                                break;
                            }
                        }
                    }
                } while (linea != null);
            }
        } catch (FileNotFoundException ex) {
            // FileNotFoundException is caught before IOException because it is a subclass of it.
            throw new ErrorDatos("No se encuentra el archivo " + NOMBRE_ARCHIVO, ex);
        } catch (IOException ex) {
            throw new ErrorDatos("No es posible leer el archivo " + NOMBRE_ARCHIVO, ex);
        }

    }

    /**
     * Lee el archivo de configuración y obtiene la lista de empresas
     *
     * @throws ErrorDatos
     */
    private void cargarEmpresas() throws ErrorDatos {
        try {
            // A new list on each call prevents duplicated names on reload. If reading fails
            // midway, the list keeps the names read so far.
            empresas = new ArrayList<>();
            try (InputStream is = url.openStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br = new BufferedReader(isr)) {

                String linea;
                String valores[];
                int i = 0;

                do {
                    // BdServer.conf solo utiliza salto de linea por lo que es fácil usar "readLine"
                    linea = br.readLine();
                    if (linea != null) {
                        // Only the first line decides encryption, even if it is blank or a
                        // comment. Unlike leer, blank and "#" lines are not skipped here; they
                        // just add nothing.
                        if (i == 0) {
                            // Determinar si el archivo está encriptado o en limpio
                            encriptado = EncriptadorString.esEncriptado(linea);
                        }
                        i++;

                        if (encriptado) {
                            linea = EncriptadorString.desencriptar(linea);
                        }
                        valores = linea.split("=", 2);
                        if (valores != null && valores.length > 1) {
                            String clave = valores[0].trim();
                            String valor = valores[1].trim();
                            // Si la clave es empresa
                            if (clave.equalsIgnoreCase("empresa")) {
                                // The file's order is kept and duplicate names are added again.
                                empresas.add(valor);
                            } // Si la clave es autologin
                            else if (clave.equalsIgnoreCase("autologin")) {
                                autoLogin = valor;
                            }
                        }
                    }
                } while (linea != null);

                if (!encriptado) {
                    // This warning is logged each time cargarEmpresas runs on a file in clear.
                    Logger.getLogger(BdConfig.class).warn("El archivo de configuración no está encriptado.");
                }
            }
        } catch (FileNotFoundException ex) {
            throw new ErrorDatos("No se encuentra el archivo " + NOMBRE_ARCHIVO, ex);
        } catch (IOException ex) {
            throw new ErrorDatos("No es posible leer el archivo " + NOMBRE_ARCHIVO, ex);
        }

    }

    /**
     *  Resetea las variables de configuracion de datos del server. 
     * */
    private void reset() {
        // Empty strings rather than null, so the getters return "" for any server field the
        // selected section omits.
        host = "";
        port = "";
        user = "";
        pass = "";
        db = "";
        tipoServer = null;
        erpUser = null;
        erpPass = null;
        timeout = null;
    }

    private void configuracionPoolDefecto() {
        poolConfig = new GenericObjectPool.Config();
        poolConfig.maxActive = 10;
        poolConfig.maxIdle = 4;
        poolConfig.minIdle = 1;
        // With defaults, 10 objects may be active, 4 kept idle and 1 kept at minimum, with a 5000
        // ms maxWait.
        poolConfig.maxWait = 5000;
        poolConfig.minEvictableIdleTimeMillis = 2000;
        // With lifo false, idle objects are reused oldest first.
        poolConfig.lifo = false;
        // The evictor runs every 10000 ms and may remove objects idle for at least 2000 ms.
        poolConfig.timeBetweenEvictionRunsMillis = 10000;
        // maxWait is in milliseconds. WHEN_EXHAUSTED_GROW: borrowing beyond maxActive creates new
        // objects instead of blocking.
        poolConfig.whenExhaustedAction = GenericObjectPool.WHEN_EXHAUSTED_GROW;
    }
    
    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal objects hash alike. tipoServer, timeout,
        // codigoEmpresa, url, empresas and poolConfig are ignored by both. The password takes part
        // in its stored encrypted form.
        int hash = 5;
        hash = 61 * hash + (this.host != null ? this.host.hashCode() : 0);
        hash = 61 * hash + (this.port != null ? this.port.hashCode() : 0);
        hash = 61 * hash + (this.user != null ? this.user.hashCode() : 0);
        hash = 61 * hash + (this.pass != null ? this.pass.hashCode() : 0);
        hash = 61 * hash + (this.db != null ? this.db.hashCode() : 0);
        hash = 61 * hash + (this.ssl != null ? this.ssl.hashCode() : 0);
        hash = 61 * hash + (this.autoLogin != null ? this.autoLogin.hashCode() : 0);
        hash = 61 * hash + (this.erpUser != null ? this.erpUser.hashCode() : 0);
        // Arrays.hashCode hashes the contents, matching Arrays.equals in equals.
        hash = 61 * hash + (this.erpPass != null ? Arrays.hashCode(this.erpPass) : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An exact class check, so a subclass instance never equals a BdConfig.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final BdConfig other = (BdConfig) obj;
        if ((this.host == null) ? (other.host != null) : !this.host.equals(other.host)) {
            return false;
        }
        if ((this.port == null) ? (other.port != null) : !this.port.equals(other.port)) {
            return false;
        }
        if ((this.user == null) ? (other.user != null) : !this.user.equals(other.user)) {
            return false;
        }
        if ((this.pass == null) ? (other.pass != null) : !this.pass.equals(other.pass)) {
            return false;
        }
        if ((this.db == null) ? (other.db != null) : !this.db.equals(other.db)) {
            return false;
        }
        // Objects.equals already treats two nulls as equal and a null against a non-null as
        // different.
        if (!Objects.equals(this.ssl, other.ssl)
                && (this.ssl == null || !this.ssl.equals(other.ssl))) {
            return false;
        }
        if ((this.autoLogin == null) ? (other.autoLogin != null) : !this.autoLogin.equals(other.autoLogin)) {
            return false;
        }
        if ((this.erpUser == null) ? (other.erpUser != null) : !this.erpUser.equals(other.erpUser)) {
            return false;
        }
        // Compares the characters, so two distinct arrays with the same password are equal.
        return (this.erpPass == null) ? (other.erpPass == null) : Arrays.equals(this.erpPass, other.erpPass);
    }

    @Override
    public BdConfig clone() {
        try {
            // BdConfig implements Cloneable, so super.clone does not throw here. The copy shares
            // the empresas list, the poolConfig and the erpPass array with the original, so
            // changing the pool on one changes it on both.
            return (BdConfig) super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }
}
