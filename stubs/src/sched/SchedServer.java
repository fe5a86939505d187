// Stand-in replacement for the project's PHP/servlet server, written for local runs and tests.
// It serves under /sched/ the URLs the client calls (loginV2.php, select.php, update.php,
// GetDBStructure, GetSlogQueryLog, Launcher) on 127.0.0.1 and runs their SQL on MariaDB via JDBC,
// with a fresh connection per request.
package sched;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.json.Json;
import javax.json.JsonObject;

public class SchedServer
{

    private static final String NO_SESSION = "Su sesión ha finalizado. Inicie sesión nuevamente.";
    private static final Pattern LID = Pattern.compile("\\?lid(\\d+)");
    private final String url;
    private final String user;
    private final String pass;

    private SchedServer(String url, String user, String pass)
    {
        this.url = url;
        this.user = user;
        this.pass = pass;
    }

    /**
     * Database from -Dsigma.db (default sigma), -Dsigma.db.host, -Dsigma.db.user,
     * -Dsigma.db.password; port from -Dsigma.port (default 8080).
     */
    public static void main(String[] args) throws Exception
    {
        int port = Integer.getInteger("sigma.port", 8080);
        start(port, jdbcUrl(System.getProperty("sigma.db.host", "127.0.0.1"), System.getProperty("sigma.db", "sigma")),
                System.getProperty("sigma.db.user", "root"), System.getProperty("sigma.db.password", ""));
        System.out.println("SchedServer en http://127.0.0.1:" + port + "/sched/");
    }

    /**
     * Affected rows are the changed rows, as the original server reported them.
     */
    public static String jdbcUrl(String host, String db)
    {
        return "jdbc:mysql://" + host + ":3306/" + db + "?sslMode=DISABLED&useAffectedRows=true";
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes a free port (see getAddress()).
     */
    public static HttpServer start(int port, String jdbcUrl, String user, String pass) throws IOException
    {
        SchedServer s = new SchedServer(jdbcUrl, user, pass);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/sched/loginV2.php", ex -> handle(ex, () -> text(ex, s.login(readJson(ex)))));
        http.createContext("/sched/select.php", ex -> handle(ex, () -> text(ex, s.select(readJson(ex)))));
        http.createContext("/sched/update.php", ex -> handle(ex, () -> text(ex, s.update(readJson(ex)))));
        http.createContext("/sched/GetDBStructure", ex -> handle(ex, () -> s.dbStructure(ex)));
        http.createContext("/sched/GetSlogQueryLog", ex -> handle(ex, () -> s.slowQueryLog(ex)));
        http.createContext("/sched/Launcher", ex -> handle(ex, () -> s.launcher(ex)));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return http;
    }

    private interface Action
    {

        void run() throws Exception;
    }

    private static void handle(HttpExchange ex, Action a)
    {
        try
        {
            a.run();
        }
        catch (Exception e)
        {
            try
            {
                send(ex, 500, message(e).getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
            }
            catch (IOException ignored)
            {
            }
        }
        finally
        {
            ex.close();
        }
    }

    private Connection connect() throws SQLException
    {
        return DriverManager.getConnection(url, user, pass);
    }

    /**
     * Body of the multipart part named data (or the whole body when it is not multipart).
     */
    private static JsonObject readJson(HttpExchange ex) throws IOException
    {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/"))
        {
            String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            // ISO-8859-1 keeps every byte, so the UTF-8 JSON survives the round trip.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(boundary)))
            {
                int h = part.indexOf("\r\n\r\n");
                if (h > 0 && part.substring(0, h).contains("name=\"data\""))
                {
                    String content = part.substring(h + 4);
                    body = content.substring(0, content.endsWith("\r\n") ? content.length() - 2 : content.length()).getBytes(StandardCharsets.ISO_8859_1);
                    break;
                }
            }
        }
        return Json.createReader(new ByteArrayInputStream(body)).readObject();
    }

    private static boolean isOpen(Connection con, String sessionId) throws SQLException
    {
        PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM session_login WHERE session_id = ? AND end_time IS NULL");
        ps.setString(1, sessionId);
        ResultSet rs = ps.executeQuery();
        return rs.next() && rs.getInt(1) > 0;
    }

    /**
     * Answers 200, employee id and session id, or 500 and the message. The client's version is
     * not checked: the client names no rule for it. A locked module is checked by the client.
     */
    private String login(JsonObject req)
    {
        try (Connection con = connect())
        {
            PreparedStatement ps = con.prepareStatement("SELECT id, password, active FROM employee WHERE login = ?");
            ps.setString(1, req.getString("user", ""));
            ResultSet rs = ps.executeQuery();
            if (!rs.next() || rs.getString(2) == null || !rs.getString(2).equalsIgnoreCase(req.getString("pass", "")))
            {
                return "500\nUsuario o contraseña incorrectos";
            }
            if (!rs.getBoolean(3))
            {
                return "500\nEl usuario está inactivo";
            }
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            ps = con.prepareStatement("INSERT INTO session_login (session_id, employee_id, type, beg_time) VALUES (?, ?, 'pc', NOW())");
            ps.setString(1, sessionId);
            ps.setInt(2, rs.getInt(1));
            ps.executeUpdate();
            return "200\n" + rs.getInt(1) + "\n" + sessionId + "\n";
        }
        catch (Exception ex)
        {
            return "500\n" + message(ex);
        }
    }

    /**
     * Per query its rows ("row", column count, then type code and value per column) and "end";
     * "endAll" at the close. The first failure answers "error" and its message alone.
     */
    private String select(JsonObject req)
    {
        try (Connection con = connect())
        {
            if (!isOpen(con, req.getString("sessionid", "")))
            {
                return "noSession\n" + NO_SESSION + "\n";
            }
            StringBuilder sb = new StringBuilder();
            Statement st = con.createStatement();
            for (int i = 0; i < req.getInt("count"); i++)
            {
                if (st.execute(req.getString("q" + i)))
                {
                    ResultSet rs = st.getResultSet();
                    ResultSetMetaData md = rs.getMetaData();
                    while (rs.next())
                    {
                        sb.append("row\n").append(md.getColumnCount()).append('\n');
                        for (int c = 1; c <= md.getColumnCount(); c++)
                        {
                            int type = typeCode(md.getColumnTypeName(c));
                            String v = value(rs, c, type);
                            sb.append(type).append('\n').append(v == null ? "" : v).append('\n');
                        }
                    }
                }
                sb.append("end\n");
            }
            return sb.append("endAll\n").toString();
        }
        catch (Exception ex)
        {
            return "error\n" + message(ex) + "\n";
        }
    }

    /**
     * MySQL field type codes the client parses: 1 becomes a Boolean, 3 and 8 an Integer, 246 a
     * BigDecimal, 10/11/12 a Date, 252 bytes, 253 a String.
     */
    private static int typeCode(String typeName)
    {
        switch (typeName.replace(" UNSIGNED", ""))
        {
            case "BIT":
            case "TINYINT":
            case "BOOLEAN":
                return 1;
            case "SMALLINT":
            case "MEDIUMINT":
            case "INT":
            case "INTEGER":
                return 3;
            case "BIGINT":
                return 8;
            case "DECIMAL":
            case "DOUBLE":
            case "FLOAT":
            case "REAL":
                return 246;
            case "DATE":
                return 10;
            case "TIME":
                return 11;
            case "DATETIME":
            case "TIMESTAMP":
                return 12;
            case "TINYBLOB":
            case "BLOB":
            case "MEDIUMBLOB":
            case "LONGBLOB":
                return 252;
            default:
                return 253;
        }
    }

    /**
     * Null for NULL. The answer is split on \n, so a line break inside a value travels as \r
     * (text panes read \r as a line break).
     */
    private static String value(ResultSet rs, int c, int type) throws SQLException
    {
        String v;
        if (type == 1)
        {
            long l = rs.getLong(c);
            v = rs.wasNull() ? null : String.valueOf(l);
        }
        else if (type == 246)
        {
            BigDecimal b = rs.getBigDecimal(c);
            v = b == null ? null : b.toPlainString();
        }
        else
        {
            v = rs.getString(c);
        }
        if (v != null && (type == 11 || type == 12) && v.contains("."))
        {
            v = v.substring(0, v.indexOf('.'));
        }
        return v == null ? null : v.replace("\r\n", "\r").replace('\n', '\r');
    }

    /**
     * Answers 200 and one line per query: the generated id where one was made, else the affected
     * rows. ?lid<N> takes query N's line. Blank statements are skipped (0).
     */
    private String update(JsonObject req)
    {
        try (Connection con = connect())
        {
            if (!isOpen(con, req.getString("sessionid", "")))
            {
                return "500\n" + NO_SESSION + "\n";
            }
            long[] res = new long[req.getInt("count")];
            StringBuilder sb = new StringBuilder("200\n");
            Statement st = con.createStatement();
            for (int i = 0; i < res.length; i++)
            {
                Matcher m = LID.matcher(req.getString("q" + i));
                StringBuffer q = new StringBuffer();
                while (m.find())
                {
                    m.appendReplacement(q, String.valueOf(res[Integer.parseInt(m.group(1))]));
                }
                m.appendTail(q);
                if (!q.toString().isBlank())
                {
                    st.execute(q.toString(), Statement.RETURN_GENERATED_KEYS);
                    ResultSet keys = st.getGeneratedKeys();
                    res[i] = keys.next() ? keys.getLong(1) : Math.max(st.getUpdateCount(), 0);
                }
                sb.append(res[i]).append('\n');
            }
            return sb.toString();
        }
        catch (Exception ex)
        {
            return "500\n" + message(ex) + "\n";
        }
    }

    /**
     * A zip with one entry per table holding its SHOW CREATE TABLE text. The poolName parameter
     * names a data source of the original server; this stand-in serves one database, so it is not
     * used.
     */
    private void dbStructure(HttpExchange ex) throws Exception
    {
        ex.getRequestBody().readAllBytes();
        try (Connection con = connect())
        {
            if (!isOpen(con, param(ex, "sessionId")))
            {
                send(ex, 403, NO_SESSION.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
                return;
            }
            List<String> tables = new ArrayList<>();
            ResultSet rs = con.createStatement().executeQuery("SHOW TABLES");
            while (rs.next())
            {
                tables.add(rs.getString(1));
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bos))
            {
                for (String table : tables)
                {
                    rs = con.createStatement().executeQuery("SHOW CREATE TABLE `" + table + "`");
                    rs.next();
                    zip.putNextEntry(new ZipEntry(table + ".sql"));
                    zip.write((rs.getString(2) + ";\n").getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            send(ex, 200, bos.toByteArray(), "application/zip");
        }
    }

    /**
     * The MariaDB slow-query log file (a name relative to the data directory), gzip-compressed;
     * empty when the server has written none. Logging is switched on in MariaDB itself
     * (slow_query_log, long_query_time).
     */
    private void slowQueryLog(HttpExchange ex) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (Connection con = connect(); GZIPOutputStream gz = new GZIPOutputStream(bos))
        {
            ResultSet rs = con.createStatement().executeQuery("SELECT @@datadir, @@slow_query_log_file");
            rs.next();
            Path log = Paths.get(rs.getString(1)).resolve(rs.getString(2));
            if (Files.exists(log))
            {
                Files.copy(log, gz);
            }
        }
        send(ex, 200, bos.toByteArray(), "application/gzip");
    }

    /**
     * What the original prepares here for mobile devices (the lists they synchronise) is outside
     * this project: this stand-in only checks the session and answers 200 OK, or 403 when the
     * session is unknown or ended.
     */
    private void launcher(HttpExchange ex) throws Exception
    {
        try (Connection con = connect())
        {
            boolean open = isOpen(con, param(ex, "sessionId"));
            send(ex, open ? 200 : 403, (open ? "OK" : NO_SESSION).getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
        }
    }

    private static String param(HttpExchange ex, String name)
    {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&"))
        {
            if (pair.startsWith(name + "="))
            {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void text(HttpExchange ex, String body) throws IOException
    {
        send(ex, 200, body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
    }

    private static void send(HttpExchange ex, int code, byte[] body, String contentType) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody())
        {
            os.write(body);
        }
    }

    /**
     * One line: the answers are split on \n.
     */
    private static String message(Exception ex)
    {
        String msg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
        return msg.replace("\r", " ").replace('\n', ' ');
    }
}
