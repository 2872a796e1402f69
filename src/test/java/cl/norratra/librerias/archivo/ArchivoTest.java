/*
 * Exercises Archivo, a File with helpers to write and read text or bytes, report a lower-case
 * extension, compare its modification time with a date and time, filter by extension and delete
 * folders recursively. Also covers ArchivoTemporal and FileUtil.copiar, which copies into a new
 * folder or the working directory and fails with ErrorDatos when the source is missing.
 */
package cl.norratra.librerias.archivo;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.NorratraApp;
import cl.norratra.globales.excepciones.ErrorArchivo;
import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.sistema.tipodatos.Fecha;
import cl.norratra.librerias.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchivoTest {

    @TempDir
    Path dir;

    @Test
    void escribeLeeComparaFiltraYBorra() throws Exception {
        // The sub folder does not exist yet, so grabar has to create it; the upper-case TXT
        // extension checks that getExtension lower-cases it.
        Archivo notas = new Archivo(dir.resolve("sub/notas.TXT").toString());
        notas.grabar("linea uno\nlinea dos\n");
        assertEquals("linea uno\nlinea dos\n", notas.leertexto());
        assertEquals("txt", notas.getExtension());
        // A name that only starts with a dot has no extension.
        assertNull(new Archivo(".config").getExtension());
        Archivo datos = new Archivo(dir.resolve("sub").toFile(), "datos.bin");
        datos.grabar(new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, datos.leerBinario());

        // The modification time is set to 10:00 of that day in the default zone, so 09:00:00 is
        // earlier and 11:00 later; both time spellings are accepted.
        notas.setLastModified(new Fecha("20240315").toDate().getTime() + 10 * 3600 * 1000);
        assertTrue(notas.compararFecha("20240315", "090000") > 0);
        assertTrue(notas.compararFecha("20240315", "11:00") < 0);
        // The filter matches the extension ignoring case, so only notas.TXT is listed, not
        // datos.bin.
        assertArrayEquals(new File[]{notas}, dir.resolve("sub").toFile().listFiles(Archivo.getFiltro(List.of(".txt"))));
        assertThrows(ErrorArchivo.class, () -> new Archivo(dir.resolve("no.txt").toString()).leertexto());

        assertTrue(Archivo.eliminarRecursivamente(dir.resolve("sub").toFile()));
        assertFalse(Files.exists(dir.resolve("sub")));
    }

    @Test
    void temporalYCopia() throws Exception {
        ArchivoTemporal temporal = new ArchivoTemporal("copia-prueba.txt");
        // ArchivoTemporal resolves the name against NorratraApp.LXTEMP.
        assertEquals(NorratraApp.LXTEMP + "copia-prueba.txt", temporal.getPath());
        temporal.grabar("contenido");
        FileUtil.copiar(temporal, dir.resolve("otra/copia.txt").toFile());
        assertEquals("contenido", Files.readString(dir.resolve("otra/copia.txt")));
        // A bare relative name has no parent folder, and the copy must still work; the finally
        // block deletes both files.
        File sinCarpeta = new File("copia-prueba-sin-carpeta.txt");
        try {
            FileUtil.copiar(temporal, sinCarpeta);
            assertEquals("contenido", Files.readString(sinCarpeta.toPath()));
            assertThrows(ErrorDatos.class, () -> FileUtil.copiar(new File(dir.toFile(), "no.txt"), sinCarpeta));
        } finally {
            sinCarpeta.delete();
            temporal.delete();
        }
    }
}
