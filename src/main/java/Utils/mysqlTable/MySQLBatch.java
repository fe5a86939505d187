/*
 * Collects SQL statements, fills their placeholders and sends them together in one request whose
 * reply yields one integer per statement. Callers add a query, then bind its parameters or link
 * one of its fields to an earlier statement's insert id, and these helpers always act on the most
 * recently added query. sendData posts the list through sendUpdates and keeps the parsed Results,
 * which getResult then reads by query position. The static sendUpdate overloads reuse the same
 * path for a single statement.
 */
package Utils.mysqlTable;

import Utils.EndPoints;
import Utils.ServletRequest;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Agrupa múltiples consultas en un solo POST, el resultado será un listado.
 */
public class MySQLBatch {

    /**
     * Statements in the order they are sent; the result at position i belongs to the query at
     * position i.
     */
    private final List<String> queries = new ArrayList<>();
    /**
     * Servlet paths added through addServlet, passed to sendUpdates alongside the queries.
     */
    private final List<String> servlets = new ArrayList<>();
    /**
     * Set by sendData and null until then, so getResult and getServletResult need a prior send.
     */
    private Results rta;

    /**
     * Binds args to the last added query, the first argument at position 1, the second at 2, and
     * so on.
     */
    public void setParams(Object... args) {
        int curQuery = queries.size() - 1;
        for (int i = 0; i < args.length; i++) {
            setParam(curQuery, i + 1, args[i]);
        }
    }

    public void setFieldWithInsertID(String field, int queryIndex) {
        // The linked query must come before the last one: with three queries, queryIndex may be 0
        // or 1.
        if (queries.size() - 1 <= queryIndex) {
            throw new RuntimeException("El query index no es consistente con el número de queries actual.");
        }
        String q = queries.get(queries.size() - 1);
        // Matches the field name as a whole word, preceded by a non-identifier character or a line
        // start and followed by at most one such character, when it is compared with = NULL (in
        // any case) or = 0.
        Pattern pattern = Pattern.compile("(?<open>[^A-Za-z_0-9\\-]|^)" + field + "(?<close>[^A-Za-z_0-9\\-]{0,1})[ ]*=[ ]*([Nn][Uu][Ll][Ll]|0)", Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(q);
        // For example, with queryIndex 0 the text "cli_id = NULL" becomes "cli_id = ?lid0", a
        // marker for the insert id of query 0.
        q = matcher.replaceAll("${open}" + field + "${close} = ?lid" + queryIndex);
        // Replaces the stored last query with the rewritten text.
        queries.remove(queries.size() - 1);
        queries.add(q);
    }

    public void setServletWithInsertID(String field, int queryIndex) {
        // Uses the same index rule as setFieldWithInsertID, counted over the queries, but rewrites
        // the last servlet entry and writes no spaces around the equals sign.
        if (queries.size() - 1 <= queryIndex) {
            throw new RuntimeException("El query index no es consistente con el número de queries actual.");
        }
        String s = servlets.get(servlets.size() - 1);
        Pattern pattern = Pattern.compile("(?<open>[^A-Za-z_0-9\\-]|^)" + field + "(?<close>[^A-Za-z_0-9\\-]{0,1})[ ]*=[ ]*([Nn][Uu][Ll][Ll]|0)", Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(s);
        s = matcher.replaceAll("${open}" + field + "${close}=?lid" + queryIndex);
        servlets.remove(servlets.size() - 1);
        servlets.add(s);
    }

    public int getSize() {
        return queries.size();
    }

    public void addQuery(String query) {
        queries.add(query);
    }

    public void addServlet(String servlet) {        
        // Paths must begin with a slash, matching the servlet's URL pattern.
        if(!servlet.startsWith("/")){
            throw new RuntimeException("el nombre del servlet debe ser el que aparece en urlPatterns del @WebServlet");
        }
        servlets.add(servlet);
    }

    public void setParam(int par, Object val) {
        setParam(queries.size() - 1, par, val);
    }

    public void setParam(int i, int par, Object val) {
        // MySQLQuery.setParam returns new text, which replaces the stored statement at index i.
        queries.set(i, MySQLQuery.setParam(queries.get(i), par, val));
    }

    public int getResult(int i) {
        return rta.queries.get(i);
    }

    public String getServletResult(int i) {
        return rta.servlets.get(i);
    }
    /**
     * Defaults used by the overloads that take no timeouts.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 3500;
    private static final int DEFAULT_READ_TIMEOUT = 7000;

    public void sendData(EndPoints ep, String poolName) throws Exception {
        sendData(ep, poolName, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    public void sendData(EndPoints ep) throws Exception {
        sendData(ep, ep.getPoolName(), DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    public void sendData(EndPoints ep, String poolName, int connectTimeout, int readTimeout) throws Exception {
        // Results replace any from an earlier send.
        rta = sendUpdates(ep, poolName, queries.toArray(new String[queries.size()]), servlets.toArray(new String[servlets.size()]), connectTimeout, readTimeout);
    }

    public static int sendUpdate(EndPoints ep, String poolName, String query) throws Exception {
        return sendUpdate(ep, poolName, query, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    public static int sendUpdate(EndPoints ep, String poolName, String query, int connectTimeout, int readTimeOut) throws Exception {
        List<Integer> res = sendUpdates(ep, poolName, new String[]{query}, null, connectTimeout, readTimeOut).queries;
        // Returns -1 when the reply carries no result lines, which includes a reply whose status
        // is neither 200 nor 500.
        if (res.size() > 0) {
            return res.get(0);
        } else {
            return -1;
        }
    }

    /**
     * Holds one integer per result line of the reply, in order.
     */
    private static class Results {

        List<Integer> queries = new ArrayList<>();
        List<String> servlets = new ArrayList<>();
    }

    private static Results sendUpdates(EndPoints ep, String poolName, String[] queries, String[] servlets, int connectTimeout, int readTimeOut) throws Exception {
        // Locking on the EndPoints object lets only one batch at a time use the same endpoint.
        synchronized (ep) {
            Results rta = new Results();
            long l = 0;
            if (ep.viewAdminLogs()) {
                l = System.currentTimeMillis();
                System.out.println("BATCH BEGIN");
                for (String query : queries) {
                    System.out.println(query);
                }
                if (servlets != null) {
                    for (String servlet : servlets) {
                        System.out.println(servlet);
                    }
                }
            }
            // Any servlet entry makes the call fail with an unchecked exception before the request
            // is built.
            if (servlets != null && servlets.length > 0) {
                throw new RuntimeException();
            }
            try {
                // The POST carries the session id, the query count and each statement as q0, q1,
                // and so on.
                ServletRequest r = new ServletRequest(ep, ep.getAddress() + "update.php");
                r.setParam("sessionid", ep.getSessionId());
                r.setParam("count", queries.length);
                for (int i = 0; i < queries.length; i++) {
                    r.setParam("q" + i, queries[i]);
                }
                // The reply is line-based: the first line is a status and, on 200, each following
                // line is one integer result.
                String[] parts = r.getStringResponse().split("\n");
                if (parts[0].equals("200")) {
                    for (int i = 1; i < parts.length; i++) {
                        rta.queries.add(MySQLQuery.getAsInteger(parts[i]));
                    }
                } else if (parts[0].equals("500")) {
                    throw new Exception(parts[1]);
                }
                if (ep.viewAdminLogs()) {
                    System.out.println("BATCH END: TIME " + (System.currentTimeMillis() - l));
                }
            } catch (SocketTimeoutException e) {
                Logger.getLogger(MySQLBatch.class.getName()).log(Level.SEVERE, null, e);
                throw new Exception("Verifique la conexión de red.");
            }
            return rta;
        }
    }
}
