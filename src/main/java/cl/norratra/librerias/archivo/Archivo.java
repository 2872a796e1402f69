package cl.norratra.librerias.archivo;

import cl.norratra.globales.excepciones.ErrorArchivo;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.sistema.tipodatos.Fecha;
import cl.norratra.globales.sistema.tipodatos.Hora;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

/**
 * Clase adaptada para el uso especifico del sistema
 *
 */
public class Archivo extends File {

    private final static long serialVersionUID = 7016474299976214804L;

    public Archivo(File parent, String child) {
        super(parent, child);
    }

    public Archivo(String parent, String child) {
        super(parent, child);
    }

    public Archivo(StringBuffer pathname) {
        this(pathname.toString());
    }

    public Archivo(StringBuilder pathname) {
        this(pathname.toString());
    }

	public Archivo(String ruta) {
		super(ruta);
	}

	public Archivo(URI uri) {
		super(uri);
	}

	public void grabar(String texto) throws ErrorArchivo {
		// Bytes use the platform default charset.
		this.grabar(texto.getBytes());
	}

	public void grabar(byte[] contenido) throws ErrorArchivo {
		// Missing parent directories are created before the file is opened.
		if (getParentFile() != null && !getParentFile().exists()) {
			getParentFile().mkdirs();
		}
		// FileOutputStream creates the file or truncates an existing one.
		try (FileOutputStream outputStream = new FileOutputStream(this)) {
			if (!exists()) {
				createNewFile();
			}
			outputStream.write(contenido);
			outputStream.flush();
		} catch (Exception ex) {
			// Any failure is rethrown with the absolute path in the message.
			throw new ErrorArchivo("Error al grabar el archivo " + getAbsolutePath() + "\n" + ex.getMessage(), ex);
		}
	}

    /**
     * Lee el contenido de un archivo de texto y lo devuelve como String
     *
     * @return el contenido del archivo
     * @throws ErrorArchivo
     */
    public String leertexto() throws ErrorArchivo {
        String lineaActual;
        StringBuilder buffer;
        buffer = new StringBuilder();
        // Reads with the platform default charset.
        try (FileReader fileReader = new FileReader(this); BufferedReader bufferReader = new BufferedReader(fileReader);) {
            while ((lineaActual = bufferReader.readLine()) != null) {
                // Each line is followed by "\n", whatever terminator the file used.
                buffer.append(lineaActual).append('\n');
            }
            bufferReader.close();
        } catch (FileNotFoundException ex) {
            throw new ErrorArchivo("El archivo no existe", ex);
        } catch (IOException ex) {
            throw new ErrorArchivo("Error de lectura/escritura", ex);
        }

        return buffer.toString();
    }

    /**
     * Lee el contenido de un archivo binario y lo devuelve
     *
     * @return los bytes del archivo
     * @throws ErrorArchivo
     */
    public byte[] leerBinario() throws ErrorArchivo {
        // The buffer is sized from length() at call time; a missing file gives length 0, then
        // FileNotFoundException.
        byte contenido[] = new byte[(int) this.length()];
        try (FileInputStream inputStream = new FileInputStream(this);) {
            inputStream.read(contenido);
        } catch (FileNotFoundException ex) {
			throw new ErrorArchivo("El archivo no existe", ex);
		} catch (IOException ex) {
			throw new ErrorArchivo("Error de lectura/escritura", ex);
		}
        return contenido;
    }

	/**
	 * Devuelve la extension del archivo en minusculas
	 *
	 * @return
	 */
	public String getExtension() {
		String nombreArchivo = getName();
		// Busca la ultima aparicion de ., para obtener la extension
		int i = nombreArchivo.lastIndexOf('.');
		// i > 0 gives null for names starting with a dot, such as ".config". Trailing dots and
		// names without a dot also give null. "a.tar.GZ" gives "gz".
		if (i > 0 && i < nombreArchivo.length() - 1) {
			return nombreArchivo.substring(i + 1).toLowerCase();
		}
		return null;
	}

    /**
     * Compara la fecha de modificación de un archivo con la fecha
     *
     * @param fecha
     * @param hora
     * @return negativo si la fecha de modificación es anterior, cero si es
     * igual o positivo si la fecha es anterior a la de modificación
     * @throws cl.norratra.globales.excepciones.ErrorDatos si falla el parseo
     */
    public int compararFecha(String fecha, String hora) throws ErrorDatos {
        Fecha f = new Fecha(fecha);
        Hora h = new Hora(hora);
        Calendar c = f.getCalendar();
        c.set(Calendar.HOUR_OF_DAY, h.getHoraInt());
        c.set(Calendar.MINUTE, h.getMinutosInt());
        c.set(Calendar.SECOND, h.getSegundosInt());
        return compararFecha(c.getTime());
    }

    /**
     * Compara la fecha de modificación de un archivo con la fecha
     *
     * @param fecha
     * @return negativo si la fecha de modificación es anterior, cero si es
     * igual o positivo si la fecha es anterior a la de modificación
     */
    public int compararFecha(Date fecha) {
        // lastModified() is 0 for a missing file, so the result is then negative for any date
        // after the epoch.
        Date fechaArchivo = new Date(lastModified());
        // Negative when the file was modified before fecha, zero when equal, positive when after.
        return fechaArchivo.compareTo(fecha);
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public static FileFilter getFiltro(final Collection<String> extensiones) {
        return pathname -> {
            boolean acc = false;
            for (String ex : extensiones) {
                // Entries are plain suffixes compared case-insensitively, so "xml" also matches
                // "dataxml". Include the dot to require an extension. An empty collection rejects
                // everything.
                if (pathname.getName().toLowerCase().endsWith(ex.toLowerCase())) {
                    acc = true;
                    break;
                }
            }
            return acc;
        };
    }

    public static boolean eliminarRecursivamente(File dir) {
        if (!dir.isDirectory()) {
            return dir.delete();
        } else {
            // Child delete results are ignored. The return value reflects only deleting dir
            // itself, which fails if anything remained.
            for (File f : dir.listFiles()) {
                if (f.isDirectory()) {
                    eliminarRecursivamente(f);
                } else {
                    f.delete();
                }
            }
            return dir.delete();
        }
    }

}
