/*
 * Collects SQL query strings and fills in their parameters, sends them together to a remote
 * select.php endpoint, and parses the line-based reply into one Object[][] table per query, in
 * query order. Callers add queries (addQuery and the short setParam forms act on the most recently
 * added one), call getResults, then read each table by index or in turn through the cursor k,
 * which getResults and setResults reset to zero. The network exchange holds a caller-supplied lock
 * and retries after socket timeouts. It converts each column according to the numeric type code
 * sent with it. The static login posts credentials to loginV2.php and builds a Credential from the
 * reply.
 */
package Utils.mysqlTable;

import Utils.EndPoints;
import Utils.ServletRequest;

import forms.CurVersion;

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MySQLMultiQuery {

    /**
     * Read cursor for the no-argument getters: each one reads the result at index k and then
     * advances it by one.
     */
    private int k = 0;
    /**
     * Each entry is SQL text with parameters already substituted by MySQLQuery.setParam; its index
     * is the index of its table in results.
     */
    private final List<String> queries = new ArrayList<>();
    /**
     * One table per query, same order; replaced wholesale by getResults or setResults.
     */
    private List<Object[][]> results = new ArrayList<>();
    public static final int DEFAULT_CONNECT_TIMEOUT = 3500;
    /**
     * Static and mutable, so the value is shared by every instance; the single-query static
     * getResultsServlet passes it as both connect and read timeout.
     */
    public static int DEFAULT_READ_TIMEOUT = 7000;

    public MySQLMultiQuery() {

    }

    /**
     * Overwrites the class-wide default, so every later call that uses defaults, from any
     * instance, sees the new value.
     */
    public MySQLMultiQuery(int DEFAULT_READ_TIMEOUT) {
        MySQLMultiQuery.DEFAULT_READ_TIMEOUT = DEFAULT_READ_TIMEOUT;
    }

    public MySQLMultiQuery addQuery(String query) {
        queries.add(query);
        return this;
    }

    /**
     * The values bind to positions 1..n of the query just added.
     */
    public MySQLMultiQuery addQuery(String query, Object... params) {
        addQuery(query);
        setParams(params);
        return this;
    }

    /**
     * Array index i maps to 1-based position i+1 of the last added query, e.g. ("a", 5) sets
     * position 1 to "a" and position 2 to 5.
     */
    public void setParams(Object... args) {
        for (int i = 0; i < args.length; i++) {
            setParam(i + 1, args[i]);
        }
    }

    /**
     * Targets the last added query; with no queries the index is -1 and List.get throws
     * IndexOutOfBoundsException.
     */
    public MySQLMultiQuery setParam(int par, Object val) {
        setParam(queries.size() - 1, par, val);
        return this;
    }

    public MySQLMultiQuery setParam(int query, int par, Object val) {
        // Stores the string returned by MySQLQuery.setParam back in place, so successive calls
        // build on each other's substitutions.
        queries.set(query, MySQLQuery.setParam(queries.get(query), par, val));
        return this;
    }

    public Object[][] getResult(int i) {
        return results.get(i);
    }

    //<editor-fold defaultstate="collapsed" desc="as">
    public Object[] getAsRow(int queryNum) throws Exception {
        // Gives the single row, or null when the table is null or has no rows; more than one row
        // raises an exception.
        Object[][] res = getResult(queryNum);
        if (res != null && res.length == 1) {
            return res[0];
        } else if (res != null && res.length > 1) {
            throw new Exception("El query retorna más de una fila.");
        }
        return null;
    }

    public Object getSingleResult(int queryNum) throws Exception {
        // Yields the first cell of the only row; zero rows, a zero-width row or a null cell all
        // give null, and more than one row throws.
        Object[][] res = getResult(queryNum);
        if (res.length > 1) {
            throw new Exception("Query: " + queryNum + ". El query retorna más de una fila.");
        }
        if (res.length > 0 && res[0].length > 0 && res[0][0] != null) {
            return res[0][0];
        }
        return null;
    }

    public BigDecimal getAsBigDecimal(int queryNum, boolean nullAsZero) throws Exception {
        // Each typed getter runs the single-value check above first, so all of them share its
        // multi-row exception and null cases before MySQLQuery converts the value.
        return MySQLQuery.getAsBigDecimal(getSingleResult(queryNum), nullAsZero);
    }

    public Double getAsDouble(int queryNum) throws Exception {
        return MySQLQuery.getAsDouble(getSingleResult(queryNum));
    }

    public Long getAsLong(int queryNum) throws Exception {
        return MySQLQuery.getAsLong(getSingleResult(queryNum));
    }

    public Integer getAsInteger(int queryNum) throws Exception {
        return MySQLQuery.getAsInteger(getSingleResult(queryNum));
    }

    public Boolean getAsBoolean(int queryNum) throws Exception {
        return MySQLQuery.getAsBoolean(getSingleResult(queryNum));
    }

    public String getAsString(int queryNum) throws Exception {
        return MySQLQuery.getAsString(getSingleResult(queryNum));
    }

    public Date getAsDate(int queryNum) throws Exception {
        return MySQLQuery.getAsDate(getSingleResult(queryNum));
    }
    //</editor-fold>

    public void resetRead() {
        // Rewinds the cursor so sequential reads start again at the first query's table.
        k = 0;
    }

    public Object[][] getResult() {
        // k advances only after a successful read; if a getter throws, the cursor stays on the
        // same query.
        Object[][] res = getResult(k);
        k++;
        return res;
    }

    public Integer getAsInteger() throws Exception {
        Integer i = getAsInteger(k);
        k++;
        return i;
    }

    public Boolean getAsBoolean() throws Exception {
        Boolean b = getAsBoolean(k);
        k++;
        return b;
    }

    public Object[] getAsRow() throws Exception {
        Object[] r = getAsRow(k);
        k++;
        return r;
    }

    public BigDecimal getAsBigDecimal(boolean b) throws Exception {
        BigDecimal big = getAsBigDecimal(k, b);
        k++;
        return big;
    }

    public String getAsString() throws Exception {
        String str = getAsString(k);
        k++;
        return str;
    }

    public Double getAsDouble() throws Exception {
        Double d = getAsDouble(k);
        k++;
        return d;
    }

    public Long getAsLong() throws Exception {
        Long l = getAsLong(k);
        k++;
        return l;
    }

    public Date getAsDate() throws Exception {
        Date date = getAsDate(k);
        k++;
        return date;
    }

    public static Credential login(String login, String pass, EndPoints ep) throws Exception {

        ServletRequest sr = new ServletRequest(ep, ep.getAddress() + "loginV2.php");
        sr.setParam("user", login);
        sr.setParam("pass", pass);
        sr.setParam("version", CurVersion.getCurVersion());

        String[] lines = sr.getStringResponse().split("\n");
        switch (lines[0]) {
            case "200":
                Credential cred = new Credential();
                cred.setEmployeeId(MySQLQuery.getAsInteger(lines[1]));
                cred.setSessionId(lines[2]);
                return cred;
            case "500":
                throw new Exception(lines[1]);
            default:
                throw new Exception();
        }
    }

    public int getSize() {
        return queries.size();
    }

    public String getQuery(int i) {
        return queries.get(i);
    }

    public void setResults(List<Object[][]> rta) {
        // Installs tables obtained elsewhere and rewinds the cursor; the list object itself is
        // kept.
        this.k = 0;
        results = rta;
    }

    /**
     * A table with exactly one row whose cells are all null is turned into a zero-row table. For
     * example {{null, null}} becomes empty, while {{null, 5}} is returned unchanged because the
     * loop stops at the first non-null cell. Tables with zero or several rows pass through as
     * given.
     */
    public static Object[][] detectEmptyResult(Object[][] data) {
        if (data != null && data.length == 1) {
            Object[] row = data[0];
            boolean allNull = true;
            for (int i = 0; i < row.length && allNull; i++) {
                allNull = row[i] == null;
            }

            if (allNull) {
                return new Object[0][row.length];
            }
            return data;
        } else {
            return data;
        }
    }

    public static List<Object[][]> getResultsServlet(Object syncLock, EndPoints ep, String poolName, String query) throws Exception {
        // Wraps one query in an array; the returned list holds a single table.
        return getResultsServlet(syncLock, ep, poolName, new String[]{query}, DEFAULT_READ_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    private static List<Object[][]> getResultsServlet(Object syncLock, EndPoints ep, String poolName, List<String> queries, int connectTimeOut, int readTimeOut) throws Exception {
        return getResultsServlet(syncLock, ep, poolName, queries.toArray(new String[queries.size()]), connectTimeOut, readTimeOut);
    }

    /**
     * Walks the reply lines in order with index c; reading past the last line throws
     * ArrayIndexOutOfBoundsException.
     */
    public static class ArrayReader {

        private final String[] parts;
        private int c = 0;

        public ArrayReader(String[] parts) {
            this.parts = parts;
        }

        public Object readObject() {
            Object r = parts[c];
            c++;
            return r;
        }

        public String readUTF() {
            return readObject().toString();
        }

        public int readInt() {
            return MySQLQuery.getAsInteger(readObject());
        }
    }

    private static List<Object[][]> getResultsServlet(Object syncLock, EndPoints ep, String poolName, String[] queries, int connectTimeOut, int readTimeOut) throws Exception {
        // Holding syncLock serializes requests among callers that share it, and the lock stays
        // held across retries and their sleeps.
        synchronized (syncLock) {

            long l = System.currentTimeMillis();

            boolean log = false;
            // Queries and timings are printed only when an employee is set and that employee may
            // view admin logs.
            if (ep.getEmployee() != null && ep.viewAdminLogs()) {
                log = true;
            }

            if (log) {
                if (queries.length > 1) {
                    System.out.println("EJECUTANDO BLOQUE DE CONSULTAS");
                }
                for (String query : queries) {
                    System.out.println(query);
                }
            }

            List<Object[][]> res;
            ArrayReader ois;

            // Up to three attempts. The 3-second sleep in the update clause runs only after a
            // caught SocketTimeoutException, because every other path returns or throws out of the
            // loop.
            for (int tries = 0; true; Thread.sleep(3 * 1000), tries++) {

                // A fresh request is built for each attempt, with the session id, the query count
                // and the parameters q0..q(n-1).
                ServletRequest r = new ServletRequest(ep, ep.getAddress() + "select.php");
                try {
                    r.setParam("sessionid", ep.getSessionId());
                    r.setParam("count", queries.length);
                    for (int i = 0; i < queries.length; i++) {
                        r.setParam("q" + i, queries[i]);
                    }

                    // The reply is one token per line: "row" is followed by a column count and
                    // then a type/value pair per column. "end" closes a query's table and "endAll"
                    // closes the reply, while "error" and "noSession" are followed by a message
                    // line.
                    String[] split = r.getStringResponse().split("\n");

                    ois = new ArrayReader(split);

                    String token;
                    List<Object[]> curMat = new ArrayList<>();
                    res = new ArrayList<>();
                    // Unrecognized tokens match no case and are skipped. Example: lines row, 2, 3,
                    // 7, 253, abc, end, endAll yield one table holding the row {7, "abc"}.
                    while (true) {
                        token = ois.readUTF();
                        switch (token) {
                            case "row":
                                int cols = ois.readInt();
                                
                                Object[] row = new Object[cols];

                                // each column comes as a MySQL field type code followed by its text value
                                for (int i = 0; i < row.length; i++) {
                                    int type = ois.readInt();
                                    String obj = ois.readUTF();

                                    // An empty value becomes null whatever its type, so an empty
                                    // string column reads back as null.
                                    if (obj.equals("")) {
                                        row[i] = null;
                                    } else {
                                        // Codes 12, 10 and 11 are parsed as date-time, date and
                                        // time of day. Each value must match the exact pattern
                                        // first, or a RuntimeException carrying the value is
                                        // thrown.
                                        if (type == 12) {
                                            if (!obj.matches("[0-9]{4,4}-[0-9]{2,2}-[0-9]{2,2} [0-9]{2,2}:[0-9]{2,2}:[0-9]{2,2}")) {
                                                throw new RuntimeException(obj);
                                            }
                                            row[i] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(obj);
                                        } else if (type == 10) {
                                            if (!obj.matches("[0-9]{4,4}-[0-9]{2,2}-[0-9]{2,2}")) {
                                                throw new RuntimeException(obj);
                                            }
                                            row[i] = new SimpleDateFormat("yyyy-MM-dd").parse(obj);
                                        } else if (type == 11) {
                                            if (!obj.matches("[0-9]{2,2}:[0-9]{2,2}:[0-9]{2,2}")) {
                                                throw new RuntimeException(obj);
                                            }
                                            // A time-only pattern leaves the date fields at their
                                            // defaults, so the Date falls on 1970-01-01 in the
                                            // default time zone.
                                            row[i] = new SimpleDateFormat("HH:mm:ss").parse(obj);
                                        } else if (type == 252) {
                                            // The bytes come from the text using the platform
                                            // default charset.
                                            row[i] = obj.getBytes();
                                        } else if (type == 253
                                                || type == 254) {
                                            row[i] = obj;
                                        } else if (type == 3
                                                || type == 8) {

                                            row[i] = MySQLQuery.getAsInteger(obj);
                                        } else if (type == 246) {

                                            row[i] = MySQLQuery.getAsBigDecimal(obj, false);
                                        } else if (type == 1) {
                                            // The value is read as an integer first and then
                                            // converted to Boolean by MySQLQuery.
                                            row[i] = MySQLQuery.getAsBoolean(MySQLQuery.getAsInteger(obj));
                                        } else {
                                            // Any other code aborts parsing with a "type|value"
                                            // message. This is not a SocketTimeoutException, so no
                                            // retry happens.
                                            throw new RuntimeException(type + "|" + obj);
                                        }
                                    }
                                }
                                curMat.add(row);
                                break;
                            case "end":
                                // Closes the current query's table, applies the all-null
                                // single-row rule, and clears the row buffer for the next query.
                                res.add(detectEmptyResult(
                                        curMat.toArray(new Object[0][0])
                                ));
                                curMat.clear();
                                break;
                            case "endAll":
                                if (log) {
                                    if (queries.length > 1) {
                                        // Elapsed milliseconds are counted from method entry, so
                                        // they include any earlier timed-out attempts and sleeps.
                                        System.out.println("FIN BLOQUE DE CONSULTAS Took :"
                                                + (System.currentTimeMillis() - l));
                                    } else {
                                        System.out.println("Took " + (System.currentTimeMillis() - l));
                                    }
                                }
                                return res;
                            case "error":
                                // Server-side errors and a missing session throw with the message
                                // from the next line and are not retried.
                                throw new Exception(ois.readUTF());
                            case "noSession":
                                throw new Exception(ois.readUTF());
                        }
                    }
                } catch (SocketTimeoutException e) {
                    Logger.getLogger(MySQLMultiQuery.class.getName()).log(Level.SEVERE, null, e);

                    // The third timeout (tries 0, 1, 2) ends the retries.
                    if (tries == 2) {
                        throw new Exception("Verifique la conexión de red.");
                    }
                }
            }
        }
    }

    public void getResults(Object syncLock, EndPoints ep) throws Exception {
        // Takes the pool name from ep and uses both class defaults.
        getResults(syncLock, ep, ep.getPoolName(), DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    public void getResults(Object syncLock, EndPoints ep, int connectTimeOut, int readTimeOut) throws Exception {
        getResults(syncLock, ep, ep.getPoolName(), connectTimeOut, readTimeOut);
    }

    public void getResults(Object syncLock, EndPoints ep, String poolName) throws Exception {
        getResults(syncLock, ep, poolName, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    public void getResults(Object syncLock, EndPoints ep, String poolName, int connectTimeOut, int readTimeOut) throws Exception {
        // Empties whichever list is currently held, which after setResults is the caller's own
        // list. If the request then throws, results stays empty and k keeps its old value.
        results.clear();
        results = getResultsServlet(syncLock, ep, poolName, queries, connectTimeOut, readTimeOut);
        k = 0;
    }

    public static List<Object[][]> getResultsServlet(EndPoints ep, String poolName, String query) throws Exception {
        // Uses ep itself as the lock, so calls through the same EndPoints are serialized.
        return getResultsServlet(ep, ep, poolName, query);
    }

    public void getResults(EndPoints ep) throws Exception {
        // These overloads also lock on ep.
        getResults(ep, ep);
    }

    public void getResults(EndPoints ep, int connectTimeOut, int readTimeOut) throws Exception {
        getResults(ep, ep, connectTimeOut, readTimeOut);
    }

    public void getResults(EndPoints ep, String poolName) throws Exception {
        getResults(ep, ep, poolName);
    }

    public void getResults(EndPoints ep, String poolName, int connectTimeOut, int readTimeOut) throws Exception {
        getResults(ep, ep, poolName, connectTimeOut, readTimeOut);
    }
}
