package cl.norratra.librerias.exportador;

import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.excepciones.ManejadorExcepciones;
import cl.norratra.globales.sistema.tipodatos.Fecha;
import cl.norratra.globales.sistema.tipodatos.Formato;
import cl.norratra.globales.sistema.tipodatos.Hora;
import cl.norratra.librerias.util.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Exporta el contenido de un ResultSet a una planilla XLS/XLSX o a un archivo CSV.
 */
 public class ExportadorExcel {
	
	private ResultSet rs;
	private File destino;
	private String nombre;
	private ResultSetMetaData rsmd;
	private Workbook libro;
	private Sheet hoja;
	private Font fuenteEncabezado;
	private Font fuenteContenido;
	
	private String patronFormatoNumero = "###0.00";
	private String patronFormatoEntero = "#,##0.##";
	private short tamanoFuente = 10;
	private Map<String,String> encabezados;
        private String separadorCSV = ";";
        private boolean incluirEncabezadoPlanilla;
	private boolean cerrarResultSet = true;
	
	
	public ExportadorExcel(ResultSet rs, File destino) {
		this.rs = rs;
		this.destino = destino;
	}
	
	/**
	 * Establece los nombres que usara el encabezado de cada columna exportada.
	 * Se busca el nombre de la columna del resultset en el Map; si existe se usa
	 * ese texto como encabezado, sino se usa el nombre de la columna.
	 * @param encabezados Map que hace coincidir el nombre de la columna desde la base de 
	 * datos con el encabezado a mostrar en la exportacion
	 */
	public void setEncabezados(Map<String, String> encabezados) {
		this.encabezados = encabezados;
	}

	/**
	 * Establece el archivo donde se almacenara la planilla exportada. Puede ser xls, xlsx, o csv
	 * @param destino archivo de destino para la exportacion
	 */
	public void setDestino(File destino) {
		this.destino = destino;
	}
	
	/**
	 * Establece el nombre base de las hojas de la planilla.
	 * @param nombre nombre base de las hojas
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	public void setPatronFormatoNumero(String patronFormatoNumero) {
		this.patronFormatoNumero = patronFormatoNumero;
	}
	
	/**
	 * Establece la referencia al Resultset que desea exportar.
	 * @param rs ResultSet a exportar
	 */
	public void setRs(ResultSet rs) {
		this.rs = rs;
	}
	
	public void setCerrarResultSet(boolean cerrarResultSet) {
		this.cerrarResultSet = cerrarResultSet;
	}

	/**
	 * Establece el tamano de la fuente usada en la planilla
	 * @param tamanoFuente
	 */
	public void setTamanoFuente(short tamanoFuente) {
		this.tamanoFuente = tamanoFuente;
	}

    /**
     * Cuando corresponda a exportar archivos de tipo CSV, establece el 
     * separador de columnas. Por defecto es ";".
     * @param separadorCSV String con el separador de las columnas
     */
    public void setSeparadorCSV(String separadorCSV) {
        this.separadorCSV = separadorCSV==null?";":separadorCSV;
    }

	/**
	 * Determina si se desea que la primera fila contenga los encabezados de la planilla.
	 * Esto se aplica para los archivos de tipo CSV y XLS
	 * @param incluirEncabezadoPlanilla true si desea que la primera fila contenga los encabezados, 
	 * falso en caso contrario.
	 */
    public void setIncluirEncabezadoPlanilla(boolean incluirEncabezadoPlanilla) {
        this.incluirEncabezadoPlanilla = incluirEncabezadoPlanilla;
    }
    
	/**
	 * Genera la planilla XLS o CSV con todos los datos cargados correspondiente
	 * al contenido del ResultSet cargado
	 * @throws ErrorDatos
	 */
	public void exportar() throws ErrorDatos {
		if(rs==null)
			throw new ErrorDatos("No se ha cargado el ResultSet");
		if(destino==null)
			throw new ErrorDatos("No se ha cargado el archivo destino");
		if(destino.getName().toLowerCase().endsWith(".csv")||
                           destino.getName().toLowerCase().endsWith(".txt"))
			exportarCSV();
                else
			exportarXLS();
	} 
	
	private void exportarCSV() throws ErrorDatos {
		if(!destino.getName().toLowerCase().endsWith(".csv") &&
                        !destino.getName().toLowerCase().endsWith(".txt")){
			destino = new File(destino.getPath() + ".csv");
		}
		if(!destino.exists())
			try {
				destino.createNewFile();
			} catch (IOException ex) {
				throw new ErrorDatos("No se pudo crear el archivo destino.", ex);
			}
		 try (BufferedWriter writer = new BufferedWriter(new FileWriter(destino))) {
			rsmd = rs.getMetaData();
			int cols = rsmd.getColumnCount();
			StringBuilder b = new StringBuilder();
                        if(incluirEncabezadoPlanilla){
                            String nomCol;
                            for (int col = 0; col < cols; col++) {
                                    nomCol = rsmd.getColumnName(col + 1);
                                    if(!nomCol.startsWith("_")){
                                                String alias = getAlias(nomCol);
                                                if (alias != null)
                                                        nomCol = alias;
                                        b.append(nomCol);
                                        if (col < rsmd.getColumnCount() - 1) {
                                                b.append(separadorCSV);
                                        }
                                    }
                            }
                            writer.write(b.toString());
                            writer.newLine();
                        }
			
			String nomCol;
			while (rs.next()) {
				b.delete(0, b.length());
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					nomCol = rsmd.getColumnName(i).toLowerCase();
					if(nomCol.startsWith("_"))
						continue;
					// NULL is written empty, as in the spreadsheet; a value holding the separator, a
					// quote or a line break is quoted, its quotes doubled.
					String v = rs.getString(i);
					if (v == null)
						v = "";
					else if (v.contains(separadorCSV) || v.contains("\"") || v.contains("\n") || v.contains("\r"))
						v = "\"" + v.replace("\"", "\"\"") + "\"";
					b.append(v);
					if (i < rsmd.getColumnCount()) {
						b.append(separadorCSV);
					}
				}
				writer.write(b.toString());
				writer.newLine();
			}
                } catch (SQLException e) {
			throw new ErrorDatos("Se produjo un en la consulta (SQL) del archivo CSV", e);
		} catch (IOException e) {
			throw new ErrorDatos("Se produjo un al escribir el archivo CSV", e);
		} finally {
			cerrarRs();
		}
	}

	public void exportarXLS() throws ErrorDatos {
		boolean xlsx=false;
		if(!destino.getName().toLowerCase().endsWith(".xls") &&
                        !destino.getName().toLowerCase().endsWith(".xlsx")){
			xlsx=true;
			destino = new File(destino.getPath() + ".xlsx");
		}else{
			if(destino.getName().toLowerCase().endsWith(".xlsx"))
				xlsx=true;
		}
		if(!destino.exists())
			try {
				destino.createNewFile();
			} catch (IOException ex) {
				throw new ErrorDatos("No se pudo crear el archivo "+destino.getName());
			}
		try {
			rsmd = rs.getMetaData();
		} catch (SQLException ex) {
			throw new ErrorDatos("Error al leer la MetaData del RseultSet",ex);
		}
		if(xlsx)
			libro = new XSSFWorkbook();
		else
			libro = new HSSFWorkbook();
		if(nombre==null || nombre.isEmpty())
			nombre = "Hoja ";
		try {
			fuenteEncabezado = libro.createFont();
			fuenteEncabezado.setFontHeightInPoints(tamanoFuente);
			fuenteEncabezado.setBoldweight(Font.BOLDWEIGHT_BOLD);
			fuenteContenido = libro.createFont();
			fuenteContenido.setFontHeightInPoints(tamanoFuente);
			DataFormat format = libro.createDataFormat();
			CellStyle estiloNumeroEntero = libro.createCellStyle();
			estiloNumeroEntero.setDataFormat(format.getFormat(patronFormatoEntero));
			estiloNumeroEntero.setFont(fuenteContenido);
			CellStyle estiloNumero = libro.createCellStyle();
			estiloNumero.setDataFormat(format.getFormat(patronFormatoNumero));
			estiloNumero.setFont(fuenteContenido);
			CellStyle estiloTexto = libro.createCellStyle();
			estiloTexto.setFont(fuenteContenido);
			int nHoja=1;
			hoja = libro.createSheet(nombre+nHoja);
			Fecha fecha = Fecha.getFechaActual();
			Hora hora = Hora.getHoraActual();
			int cols = rsmd.getColumnCount();
			int fil=0;
			Row fila;
			Cell celda;
			BigDecimal num;
			Long numEntero;
			String nomCol;
			String val;
			int col;
                        if(incluirEncabezadoPlanilla){
                            crearEncabezadoHoja(cols);
                            fil++;
                        }
			while(rs.next()){
				col=0;
				fila = hoja.createRow(fil);
				for(int c=0;c<cols;c++){
					int sqCol = c+1;
					nomCol = rsmd.getColumnName(sqCol).toLowerCase();
					if(nomCol.startsWith("_"))
						continue;
					celda = fila.createCell(col);
					int ct = rsmd.getColumnType(sqCol);
					switch (ct) {
					case Types.DECIMAL:
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.NUMERIC:
						num = rs.getBigDecimal(sqCol);
						if (num==null)
							num =  BigDecimal.ZERO;
						celda.setCellStyle(estiloNumero);
						celda.setCellValue(num.doubleValue());
						break;
					case Types.BIGINT:
					case Types.TINYINT:
					case Types.INTEGER:
						numEntero = rs.getLong(sqCol);
						celda.setCellStyle(estiloNumeroEntero);
						celda.setCellValue(numEntero.doubleValue());
						break;
					default:
						val = rs.getString(sqCol);
						if(val==null || val.equalsIgnoreCase("null"))
							val ="";
						celda.setCellStyle(estiloTexto);
						if(val.startsWith("$F")){
							String sFormula = val.replace("$F", "");
							if(sFormula.startsWith("=")){
								sFormula = sFormula.substring(1, sFormula.length());
							}
							celda.setCellFormula(sFormula);
							break;
						}
						if(val.length()==8 && StringUtil.esNumero(val) && (nomCol.contains("fec")||nomCol.contains("vencto")|| nomCol.contains("vcto"))){
							try{
								fecha.setFecha(val);
								val = fecha.toString(Formato.ESTANDAR);
							}catch(Exception e){}
						}
						if(val.length()==6 && StringUtil.esNumero(val) && nomCol.contains("hor")){
							try{
								hora.setHora(val);
								val = hora.toString(Hora.Formato.FULL_24);
							}catch(Exception e){}
						}
						celda.setCellValue(val);
						break;
					}
					col++;
				}
				fil++;
				if(!xlsx && fil>65534){
					nHoja++;
					hoja = libro.createSheet(this.nombre+nHoja);
					crearEncabezadoHoja(cols);
					fil=1;
				}
			}
			try(OutputStream os = new FileOutputStream(destino)){
				libro.write(os);
			}catch(Exception x){
				ManejadorExcepciones.traza(x);
				throw new ErrorDatos("No se pudo escribir el archivo " + destino.getName(), x);
			}
		} catch (SQLException ex) {
			throw new ErrorDatos("Error al leer los datos desde el ResultSet",ex);
		}finally{
			cerrarRs();
			try {
				libro.close();
			} catch (IOException ex) {
				ManejadorExcepciones.traza(ex);
			}
		}
		
	}
	
	private void crearEncabezadoHoja(int cols) throws SQLException{
		Row encabezado = hoja.createRow(0);
		String nomCol;
		Cell celda;
		CellStyle formatoEncabezado = encabezado.getRowStyle();
		if(formatoEncabezado==null)
			formatoEncabezado = libro.createCellStyle();
		formatoEncabezado.setFont(fuenteEncabezado);
		formatoEncabezado.setFillBackgroundColor(IndexedColors.GREY_40_PERCENT.getIndex());
		formatoEncabezado.setAlignment(CellStyle.ALIGN_CENTER);
		int col=0;
		for(int c=0;c<cols;c++){
			nomCol = rsmd.getColumnName(c+1);
			if(nomCol.startsWith("_"))
				continue;
			String alias = getAlias(nomCol);
			if(alias!=null)
				nomCol = alias;
			celda = encabezado.createCell(col);
			celda.setCellStyle(formatoEncabezado);
			celda.setCellValue(nomCol.toUpperCase().replace("_", " "));
			col++;
		}
	}
	
	private String getAlias(String columna){
		if(encabezados==null)
			return null;
		return encabezados.get(columna);
	}
	
	private void cerrarRs(){
		if(!cerrarResultSet)
			return;
		if(rs!=null)
			try {
				rs.close();
			} catch (SQLException e) {
				ManejadorExcepciones.traza(e);
			}
	}
	
	
	
}
