package Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * POSTs a multipart/form-data body. The parts are kept in memory and sent by post(), so every
 * network error comes from post().
 */
public class ClientHttpRequest {

    private final URLConnection con;
    private final String boundary = "----------" + Long.toHexString(new Random().nextLong());
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public ClientHttpRequest(URLConnection con) {
        this.con = con;
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public ClientHttpRequest(String url) throws IOException {
        this(new URL(url).openConnection());
    }

    private void write(String s) throws IOException {
        body.write(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Adds a file part with the bytes of in.
     */
    public void setParameter(String name, String filename, InputStream in) throws IOException {
        String type = URLConnection.guessContentTypeFromName(filename);
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"\r\n"
                + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n");
        copy(in, body);
        write("\r\n");
    }

    /**
     * Sends the parts, none at all giving a body with only the closing boundary, and returns the
     * response. An HTTP error status throws an IOException.
     */
    public InputStream post() throws IOException {
        write("--" + boundary + "--\r\n");
        try (OutputStream os = con.getOutputStream()) {
            body.writeTo(os);
        }
        return con.getInputStream();
    }

    /**
     * Copies until the end of in. Neither stream is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        in.transferTo(out);
        out.flush();
    }
}
