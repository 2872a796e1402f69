/*
 * Copies the bytes of one file into another and creates the destination and any missing parent
 * folders first. Any failure, including a missing source, is rethrown as ErrorDatos with both
 * absolute paths.
 */
package cl.norratra.librerias.util;

import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.excepciones.ManejadorExcepciones;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil{
	
	public static void copiar(File origen, File destino) throws ErrorDatos{
		InputStream is = null;
		OutputStream os = null;
		try{
			if(!destino.exists()){
				File p = destino.getParentFile();
				if(p != null && !p.exists()){
					p.mkdirs();
				}
				destino.createNewFile();
			}
			is = new FileInputStream(origen);
			os = new FileOutputStream(destino);
			byte[] buff = new byte[1024];
			int length;
			// read returns -1 at the end of the stream. A 2500-byte file is copied in three writes
			// of 1024, 1024 and 452 bytes.
			while((length = is.read(buff)) > 0){
				os.write(buff, 0, length);
			}
		}
		catch(Exception ex){
			throw new ErrorDatos(String.format("Se produjo un error al copiar archivo %s a %s", origen.getAbsolutePath(), destino.getAbsolutePath()), ex);
		}
		finally{
			// Each stream is closed in its own try, so a failed close of the input still lets the
			// output close. Close errors are only traced, never thrown.
			if(is != null) {
				try{
					is.close();
				}
				catch(IOException ex){
					ManejadorExcepciones.traza(ex);
				}
			}
			if(os != null) {
				try{
					os.close();
				}
				catch(IOException ex){
					ManejadorExcepciones.traza(ex);
				}
			}
		}
	}
}
