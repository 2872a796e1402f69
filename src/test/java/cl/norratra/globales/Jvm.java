package cl.norratra.globales;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs a main class in a child JVM with the test class path and its own home, for the
 * paths that end the process.
 */
public class Jvm {

    public record Salida(int codigo, String texto) { }

    public static Salida ejecutar(Class<?> principal, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + Files.createTempDirectory("home"), principal.getName()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String texto = new String(p.getInputStream().readAllBytes());
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        return new Salida(p.exitValue(), texto);
    }
}
