/*
 * Runs the operating system's ping command against a host and turns its text summary into a
 * PingResult. The host is trimmed and passed as its own argument. Blank names and names starting
 * with a dash are refused, so they cannot be read as command options. The output is read fully as
 * UTF-8, then scanned line by line, lowercased, for a round-trip summary line and a packet-loss
 * line.
 */
package Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

public class Ping {

    public static PingResult ping(String path) throws Exception {
        if (path == null || path.trim().isEmpty() || path.trim().startsWith("-")) {
            throw new IllegalArgumentException("Invalid host: " + path);
        }
        // The array form runs ping directly, with no shell. The read below blocks until the
        // process closes its output.
        Process exec = Runtime.getRuntime().exec(new String[]{"ping", path.trim()});
        PingResult res = new PingResult();
        res.now = new Date();
        String raw = convertStreamToString(exec.getInputStream());
        String lns[] = raw.split("\n");
        for (int i = 0; i < lns.length; i++) {
            String ln = lns[i].replaceAll("\r", "").trim().toLowerCase();
            if (!ln.isEmpty()) {
                // A line containing "media" is taken as the min, max, avg summary in that order,
                // split on commas, keeping only the digits of each part. For example, "minimo =
                // 1ms, maximo = 5ms, media = 3ms" gives 1, 5 and 3.
                if (ln.contains("media")) {
                    String parts[] = ln.split(",");
                    res.min = new Integer(parts[0].replaceAll("[^0-9]*", ""));
                    res.max = new Integer(parts[1].replaceAll("[^0-9]*", ""));
                    res.avg = new Integer(parts[2].replaceAll("[^0-9]*", ""));
                }else if(ln.contains("%")){
                    // Any other line with a percent sign gives lost from all its digits, for
                    // example "(25% perdidos)" gives 25. A later matching line overwrites an
                    // earlier one, and fields stay 0 when nothing matches.
                    res.lost = new Integer(ln.replaceAll("[^0-9]*", ""));
                }
            }
        }

        return res;
    }

    /**
     * Copies the stream in 1024-character chunks and closes it in the finally block even when
     * reading fails. A null stream yields an empty string.
     */
    private static String convertStreamToString(InputStream is)
            throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }
}
