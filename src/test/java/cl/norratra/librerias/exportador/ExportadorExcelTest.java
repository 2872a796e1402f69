/*
 * Runs a fixed query through the pooled executor and exports the result with ExportadorExcel,
 * which writes CSV, XLSX or XLS depending on the destination file. Columns whose names start with
 * an underscore are skipped, and the header row appears when enabled. Values keep their types,
 * yyyyMMdd text is shown as dd/MM/yyyy, and a value starting with $F= becomes a formula in
 * spreadsheets but stays literal in CSV. Each export must return its pooled connection, and a null
 * result or a folder as destination fails with ErrorDatos.
 */
package cl.norratra.librerias.exportador;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.conexion.Conector;
import cl.norratra.globales.conexion.PruebaBd;
import cl.norratra.globales.excepciones.ErrorDatos;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportadorExcelTest {

    /**
     * The query covers each case the exporter handles: text, a hidden _oculto column, a
     * two-decimal numeric, an integer, an eight-digit date text and a formula marker.
     */
    static final String SQL = "select 'Ana' as nombre, 42 as _oculto, 12.5::numeric(10,2) as monto, 7 as dias, '20240315' as fecha, '$F=1+2' as total";

    @TempDir
    Path dir;

    /**
     * Each call opens a new query through the main pool, so the pool's active count can be checked
     * after exporting.
     */
    private ExportadorExcel exportador(File destino) throws Exception {
        ExportadorExcel ex = new ExportadorExcel(Conector.getEjecutorQuery(PruebaBd.conectar()).ejecutarConsulta(SQL), destino);
        ex.setIncluirEncabezadoPlanilla(true);
        return ex;
    }

    @Test
    void exportaCsvYDevuelveLaConexion() throws Exception {
        File csv = dir.resolve("datos.csv").toFile();
        exportador(csv).exportar();
        // CSV uses semicolons, keeps the header in its original case and writes 12.50 with the
        // column's scale.
        assertEquals(List.of("nombre;monto;dias;fecha;total", "Ana;12.50;7;20240315;$F=1+2"), Files.readAllLines(csv.toPath()));
        // No pooled connection stays active once exportar returns.
        assertEquals(0, Conector.getPoolPrincipal().getNumActive());
        assertThrows(ErrorDatos.class, () -> new ExportadorExcel(null, csv).exportar());

        new ExportadorExcel(Conector.getEjecutorQuery().ejecutarConsulta("select null as a, 'x;\"y\"' as b, 'c' as c"), csv).exportar();
        // A null cell is written empty, and a value holding a semicolon or quotes is quoted with
        // the inner quotes doubled; the header flag was not set on this exporter and no header
        // line appears.
        assertEquals(List.of(";\"x;\"\"y\"\"\";c"), Files.readAllLines(csv.toPath()));
    }

    @Test
    void exportaXlsxSinColumnasVaciasYConLaFuenteIndicada() throws Exception {
        File xlsx = dir.resolve("datos.xlsx").toFile();
        ExportadorExcel ex = exportador(xlsx);
        ex.setTamanoFuente((short) 14);
        // The sheet is named with 1 appended, giving Datos 1, while the xls export below, with no
        // name set, gets Hoja 1.
        ex.setNombre("Datos ");
        ex.exportar();
        assertEquals(0, Conector.getPoolPrincipal().getNumActive());
        try (Workbook libro = new XSSFWorkbook(new FileInputStream(xlsx))) {
            Row encabezado = libro.getSheet("Datos 1").getRow(0);
            Row fila = libro.getSheet("Datos 1").getRow(1);
            // getLastCellNum is one past the last cell index, so 5 means five columns and _oculto
            // was dropped; spreadsheet headers are upper-cased.
            assertEquals(5, encabezado.getLastCellNum());
            assertEquals(List.of("NOMBRE", "MONTO", "DIAS", "FECHA"), List.of(encabezado.getCell(0).getStringCellValue(),
                    encabezado.getCell(1).getStringCellValue(), encabezado.getCell(2).getStringCellValue(), encabezado.getCell(3).getStringCellValue()));
            assertEquals(5, fila.getLastCellNum());
            assertEquals("Ana", fila.getCell(0).getStringCellValue());
            assertEquals(12.5, fila.getCell(1).getNumericCellValue());
            assertEquals(7, fila.getCell(2).getNumericCellValue());
            assertEquals("15/03/2024", fila.getCell(3).getStringCellValue());
            assertEquals("1+2", fila.getCell(4).getCellFormula());
            // Every cell, data and formula alike, uses the 14-point font set above.
            for (Cell celda : fila) {
                assertEquals(14, libro.getFontAt(celda.getCellStyle().getFontIndex()).getFontHeightInPoints());
            }
        }

        File xls = dir.resolve("datos.xls").toFile();
        exportador(xls).exportar();
        try (Workbook libro = new HSSFWorkbook(new FileInputStream(xls))) {
            assertEquals("Ana", libro.getSheet("Hoja 1").getRow(1).getCell(0).getStringCellValue());
        }
        // A folder named like an xlsx file cannot be written as one, so exportar reports
        // ErrorDatos.
        File carpeta = Files.createDirectory(dir.resolve("carpeta.xlsx")).toFile();
        assertThrows(ErrorDatos.class, () -> exportador(carpeta).exportar());
    }
}
