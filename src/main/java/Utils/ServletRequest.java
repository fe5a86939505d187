/*
 * Sends one HTTP request and reads its answer, in one of two modes. In JSON_REQUEST mode, setParam
 * values are gathered into a JSON object that is posted as one multipart part through
 * ClientHttpRequest. In URL_REQUEST mode the values are URL-encoded into a query string added to
 * the address. Parameters and the part name must be set before any get method, because each get
 * method calls sendRequest, which opens the connection and builds the body at that moment.
 * IOExceptions are replaced with a generic message unless the endpoint enables admin logs.
 */
package Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;

public class ServletRequest {

    /**
     * Date parameters use sdtf for full date and time, or sdf when setParam gets shortFormat.
     * SimpleDateFormat is not thread-safe, so an instance should stay on one thread.
     */
    private final SimpleDateFormat sdtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Name of the multipart part that carries the JSON body; setParameterName changes it.
     */
    private String partName = "data";
    private String url = "";
    private String args = "";
    private HttpURLConnection con = null;
    private ClientHttpRequest req = null;
    private JsonObjectBuilder ob = null;
    private int readTimeOut;
    private int connectTimeOut;
    public static final int JSON_REQUEST = 1;
    public static final int URL_REQUEST = 2;

    /**
     * Timeouts are in milliseconds: 7 seconds to read and 4 seconds to connect.
     */
    private static final int DEFAULT_READ_TIMEOUT = 7000;
    private static final int DEFAULT_CONNECT_TIMEOUT = 4000;
    private int mode;
    private EndPoints ep;

    public ServletRequest(EndPoints ep, String url, int connnectTimeOut, int readTimeOut) throws IOException {
        this(ep, url, JSON_REQUEST, connnectTimeOut, readTimeOut);
    }

    public ServletRequest(EndPoints ep, String url) throws IOException {
        this(ep, url, JSON_REQUEST, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    public ServletRequest(EndPoints ep, String url, int mode) throws IOException {
        this(ep, url, mode, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    public ServletRequest(EndPoints ep, String url, int mode, int connectTimeOut, int readTimeOut) throws IOException {
        // A process-wide system property, set again each time an instance is built.
        System.setProperty("http.agent", "Chrome");
        this.url = url;
        // Addresses not starting with "http" (any case, so https is included) are treated as
        // relative and prefixed with ep.getAddress(). Those addresses need a non-null ep.
        if (!url.toLowerCase().startsWith("http")) {
            this.url = ep.getAddress() + url;
        }
        this.readTimeOut = readTimeOut;
        this.connectTimeOut = connectTimeOut;
        this.mode = mode;
        this.ep = ep;
        // The builder exists only in JSON mode, and setParam relies on it there.
        if (mode == JSON_REQUEST) {
            ob = Json.createObjectBuilder();
        }
    }

    private void sendRequest() throws MalformedURLException, IOException {
        if (ep != null && ep.viewAdminLogs()) {
            System.out.println(url + (mode == URL_REQUEST ? args : ""));
        }
        // The query string is added only in URL mode and was already encoded by setParam.
        this.con = (HttpURLConnection) new URL(url + (mode == URL_REQUEST ? args : "")).openConnection();
        this.con.setReadTimeout(readTimeOut);
        this.con.setConnectTimeout(connectTimeOut);
        if (mode == JSON_REQUEST) {
            // The JSON object is serialized in memory and attached as the part named partName. An
            // IOException here is logged, not thrown.
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                JsonWriter w = Json.createWriter(baos);
                w.writeObject(ob.build());
                req = new ClientHttpRequest(con);
                req.setParameter(partName, "data", new ByteArrayInputStream(baos.toByteArray()));
            } catch (IOException ex) {
                Logger.getLogger(ServletRequest.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void setParam(String key, Object value) {
        setParam(key, value, false);
    }

    /**
     * In JSON mode each supported type is added natively, and a Date is added as text in one of
     * the two formats. Any other type throws a RuntimeException. URL mode calls value.toString(),
     * so the value must not be null there.
     */
    public void setParam(String key, Object value, boolean shortFormat) {
        if (mode == JSON_REQUEST) {
            if (value == null) {
                ob.addNull(key);
            } else if (value instanceof Integer) {
                ob.add(key, ((Integer) value).intValue());
            } else if (value instanceof BigInteger) {
                ob.add(key, ((BigInteger) value));
            } else if (value instanceof Double) {
                ob.add(key, ((Double) value).doubleValue());
            } else if (value instanceof BigDecimal) {
                ob.add(key, ((BigDecimal) value));
            } else if (value instanceof Boolean) {
                ob.add(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Long) {
                ob.add(key, ((Long) value).longValue());
            } else if (value instanceof String) {
                ob.add(key, (String) value);
            } else if (value instanceof Date) {
                if (shortFormat) {
                    ob.add(key, sdf.format(value));
                } else {
                    ob.add(key, sdtf.format(value));
                }
            } else if (value instanceof JsonArrayBuilder) {
                ob.add(key, (JsonArrayBuilder) value);
            } else {
                throw new RuntimeException("Unexpected type: " + value.getClass().getSimpleName());
            }
        } else {
            try {
                // Keys are added unencoded and values URL-encoded. For example, setParam("a", 1)
                // then setParam("b", "x y") gives "?a=1&b=x+y".
                args += (args.isEmpty() ? "?" : "&") + key + "=" + URLEncoder.encode(value.toString(), "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                throw new RuntimeException("Error al codificar");
            }
        }
    }

    public void setParameterName(String parameterName) {
        this.partName = parameterName;
    }

    /**
     * Returns the body as UTF-8 text. JSON mode posts the multipart body; URL mode uses the
     * connection's default method and accepts only status 200.
     */
    public String getStringResponse() throws Exception {
        InputStream is;
        try {
            sendRequest();
            if (mode == JSON_REQUEST) {
                is = this.req.post();
            } else {

                switch (con.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                        is = con.getInputStream();
                        break;
                    default:
                        // On any other status it throws with the status message if there is one,
                        // otherwise the error body, otherwise a generic text. For example, a 404
                        // with message "Not Found" throws Exception("Not Found").
                        if (con.getResponseMessage() != null && !con.getResponseMessage().isEmpty()) {
                            throw new Exception(con.getResponseMessage());
                        } else {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            if (con.getErrorStream() != null) {
                                ClientHttpRequest.copy(con.getErrorStream(), baos);
                                throw new Exception(new String(baos.toByteArray(), Charset.forName("UTF-8")));
                            } else {
                                throw new Exception("Error desconocido");
                            }

                        }
                }
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }

            return result.toString("UTF-8");
        } catch (IOException ex) {
            // Only IOExceptions are wrapped; the status exceptions above pass through unchanged.
            throw wrapException(ep, ex);
        }

    }

    /**
     * Parses the body as one JSON object. In URL mode the status is not checked here, so an error
     * status surfaces as an IOException from getInputStream and is wrapped.
     */
    public JsonObject getResponse() throws IOException {
        try {
            sendRequest();
            BufferedReader br;
            if (mode == JSON_REQUEST) {
                // Both modes read the answer as UTF-8.
                br = new BufferedReader(new InputStreamReader(new BufferedInputStream(this.req.post()), "UTF-8"));
            } else {
                br = new BufferedReader(new InputStreamReader(new BufferedInputStream(con.getInputStream()), "UTF-8"));
            }
            JsonObject response = Json.createReader(br).readObject();
            // Closing a new reader built over br also closes br and the stream under it.
            Json.createReader(br).close();
            return response;
        } catch (IOException ex) {
            throw wrapException(ep, ex);
        }
    }

    /**
     * The status is compared case-insensitively: "ok" returns the response, and "error" throws
     * errorMsg, then msg, then a generic text. For example, {"status":"ERROR","msg":"x"} throws
     * Exception("x"). A missing or other status also throws.
     */
    public JsonObject getResponseCheckStatus() throws Exception {
        JsonObject response = getResponse();
        if (!response.containsKey("status")) {
            throw new Exception("Response doesn't have status");
        }
        String status = response.getString("status").toLowerCase();
        switch (status) {
            case "ok":
                return response;
            case "error":
                if (response.containsKey("errorMsg")) {
                    throw new Exception(response.getString("errorMsg"));
                }

                if (response.containsKey("msg")) {
                    throw new Exception(response.getString("msg"));
                }

                throw new Exception("Error inesperado");
            default:
                throw new Exception("Unexpected status: " + status);
        }

    }

    /**
     * Returns the raw body of the posted multipart request, which sendRequest creates only in
     * JSON_REQUEST mode. The caller must close the stream.
     */
    public InputStream getResponseStream() throws IOException {
        try {
            this.sendRequest();
            return this.req.post();
        } catch (IOException ex) {
            throw wrapException(ep, ex);
        }
    }

    /**
     * Returns rather than throws, and callers throw the result. With admin logs on, the original
     * exception keeps its detail; otherwise only a generic message is given.
     */
    public static IOException wrapException(EndPoints ep, IOException ex) {
        if (ep != null && ep.viewAdminLogs()) {
            return ex;
        } else {
            return new IOException("Error de comunicación.");
        }
    }

}
