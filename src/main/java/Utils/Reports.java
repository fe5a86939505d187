package Utils;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Reports {

    /**
     * Opens a classpath resource, path absolute, through the caller's class. A missing one throws
     * instead of giving null.
     */
    public static InputStream getPatternStream(String path, Object caller) throws IOException {
        InputStream is = caller.getClass().getResourceAsStream(path);
        if (is == null) {
            throw new FileNotFoundException("No se encontró el recurso " + path);
        }
        return is;
    }

    /**
     * Reads to the end and closes the stream. A null stream, a resource that was not found, throws.
     */
    public static byte[] readInputStreamAsBytes(InputStream in) throws IOException {
        if (in == null) {
            throw new FileNotFoundException("No se encontró el recurso");
        }
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    /**
     * Reads to the end as UTF-8 and closes the stream.
     */
    public static String readInputStreamAsString(InputStream in) throws IOException {
        return new String(readInputStreamAsBytes(in), StandardCharsets.UTF_8);
    }

    /**
     * Copies until the end of in. Neither stream is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        ClientHttpRequest.copy(in, out);
    }

    /**
     * Opens the finished file with the desktop's default application for its type. Where the
     * desktop can't open files, the error names the file so it can be opened by hand.
     */
    public static void openInExternalViewer(File f, String name, String ext) throws Exception {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            throw new Exception("No hay un visor disponible para el archivo " + ext.toUpperCase() + ":\n" + f.getAbsolutePath());
        }
        Desktop.getDesktop().open(f);
    }
}
