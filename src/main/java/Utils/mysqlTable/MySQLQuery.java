/*
 * Holds the SQL text, which each setParam call rewrites in place, so parameters must be set before
 * a get or execute method sends it. Reads take the first result set that MySQLMultiQuery returns
 * for the endpoint's pool and narrow it to one row or one value; writes hand the text to
 * MySQLBatch.sendUpdate. The static getAs helpers turn whatever the server sent back (numbers,
 * text, booleans, bytes) into Java types, with null passing through as null.
 */
package Utils.mysqlTable;

import Utils.EndPoints;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;

/**
 * Una consulta: las lecturas van por select.php (MySQLMultiQuery) y las escrituras por update.php
 * (MySQLBatch). Los parámetros ?1, ?2... se reemplazan por literales SQL.
 */
public class MySQLQuery
{

    private String query;

    public MySQLQuery(String query)
    {
        this.query = query;
    }

    public MySQLQuery setParam(int par, Object val)
    {
        // Returns this so calls chain, as in new MySQLQuery(q).setParam(1, id).setParam(2, name).
        query = setParam(query, par, val);
        return this;
    }

    /**
     * Replaces every ?par (not ?par followed by another digit, nor ?lidN) by the SQL literal of val.
     */
    public static String setParam(String query, int par, Object val)
    {
        // The lookahead keeps ?1 from matching the start of ?10: setting ?1 to 5 in "a=?1 and
        // b=?10" gives "a=5 and b=?10". quoteReplacement keeps any $ or backslash in the literal
        // from being read as a group reference.
        return query.replaceAll("\\?" + par + "(?![0-9])", Matcher.quoteReplacement(toSQL(val)));
    }

    /**
     * The SQL literal of val, as setParam writes it in place of ?par.
     */
    public static String toSQL(Object val)
    {
        if (val == null)
        {
            return "NULL";
        }
        else if (val instanceof Boolean)
        {
            // Written as 1 and 0, which getAsBoolean reads back as true and false.
            return ((Boolean) val) ? "1" : "0";
        }
        else if (val instanceof BigDecimal)
        {
            // toPlainString avoids exponent notation: a BigDecimal of 1E+3 is written 1000.
            return ((BigDecimal) val).toPlainString();
        }
        else if (val instanceof Number)
        {
            return val.toString();
        }
        else if (val instanceof ServerNow)
        {
            // ServerNow and ServerCurdate become function calls, so the server's clock supplies
            // the value, not the client's.
            return "NOW()";
        }
        else if (val instanceof ServerCurdate)
        {
            return "CURDATE()";
        }
        else if (val instanceof Date)
        {
            // Formatted in the client's default time zone, to the second; milliseconds are
            // dropped.
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) val) + "'";
        }
        else if (val instanceof String)
        {
            // Backslashes and single quotes are doubled: O'Brien becomes 'O''Brien' and a\b
            // becomes 'a\\b'.
            return "'" + ((String) val).replace("\\", "\\\\").replace("'", "''") + "'";
        }
        else if (val instanceof byte[])
        {
            StringBuilder sb = new StringBuilder("X'");
            for (byte b : (byte[]) val)
            {
                // Two upper-case hex digits per byte; a negative byte is written as its unsigned
                // value, so -1 gives FF.
                sb.append(String.format("%02X", b));
            }
            return sb.append("'").toString();
        }
        // Any other type throws unchecked, so a wrong parameter fails before anything is sent.
        throw new RuntimeException("Tipo no soportado: " + val.getClass().getName());
    }

    public String getQuery()
    {
        return query;
    }

    public Object[][] getRecords(EndPoints ep) throws Exception
    {
        // Only the first result set is kept.
        return MySQLMultiQuery.getResultsServlet(ep, ep.getPoolName(), query).get(0);
    }

    /**
     * The only row, or null when there is none.
     */
    public Object[] getRecord(EndPoints ep) throws Exception
    {
        Object[][] data = getRecords(ep);
        if (data.length > 1)
        {
            // Two or more rows throw instead of picking one.
            throw new Exception("El query retorna más de una fila.");
        }
        return data.length == 1 ? data[0] : null;
    }

    public Object getSingleValue(EndPoints ep) throws Exception
    {
        Object[] row = getRecord(ep);
        // A missing row and an empty row both give null, so the getAs wrappers below return null
        // too.
        return row != null && row.length > 0 ? row[0] : null;
    }

    public Integer getAsInteger(EndPoints ep) throws Exception
    {
        return getAsInteger(getSingleValue(ep));
    }

    public String getAsString(EndPoints ep) throws Exception
    {
        return getAsString(getSingleValue(ep));
    }

    public Boolean getAsBoolean(EndPoints ep) throws Exception
    {
        return getAsBoolean(getSingleValue(ep));
    }

    /**
     * Returns the generated key.
     */
    public int executeInsert(EndPoints ep) throws Exception
    {
        // executeInsert, executeUpdate and executeDelete make this same call; only their names
        // differ.
        return MySQLBatch.sendUpdate(ep, ep.getPoolName(), query);
    }

    /**
     * Returns the affected rows.
     */
    public int executeUpdate(EndPoints ep) throws Exception
    {
        return MySQLBatch.sendUpdate(ep, ep.getPoolName(), query);
    }

    public int executeUpdate(EndPoints ep, String poolName, int connectTimeout, int readTimeout) throws Exception
    {
        // A null pool name falls back to the endpoint's pool; the timeouts are passed on as given.
        return MySQLBatch.sendUpdate(ep, poolName != null ? poolName : ep.getPoolName(), query, connectTimeout, readTimeout);
    }

    public int executeDelete(EndPoints ep) throws Exception
    {
        return MySQLBatch.sendUpdate(ep, ep.getPoolName(), query);
    }

    public static Integer getAsInteger(Object o)
    {
        if (o == null)
        {
            return null;
        }
        else if (o instanceof Integer)
        {
            return (Integer) o;
        }
        else if (o instanceof Number)
        {
            // Narrowed with intValue, so a Double loses its fraction (3.9 gives 3) and a Long
            // beyond int range wraps.
            return ((Number) o).intValue();
        }
        else if (o instanceof Boolean)
        {
            return ((Boolean) o) ? 1 : 0;
        }
        // Text is trimmed and parsed, so " 12 " gives 12; text that is not an integer throws
        // NumberFormatException.
        return Integer.valueOf(o.toString().trim());
    }

    public static Long getAsLong(Object o)
    {
        if (o == null)
        {
            return null;
        }
        else if (o instanceof Number)
        {
            return ((Number) o).longValue();
        }
        return Long.valueOf(o.toString().trim());
    }

    public static Double getAsDouble(Object o)
    {
        if (o == null)
        {
            return null;
        }
        else if (o instanceof Number)
        {
            return ((Number) o).doubleValue();
        }
        return Double.valueOf(o.toString().trim());
    }

    public static Float getAsFloat(Object o)
    {
        if (o == null)
        {
            return null;
        }
        else if (o instanceof Number)
        {
            return ((Number) o).floatValue();
        }
        return Float.valueOf(o.toString().trim());
    }

    public static BigInteger getAsBigInteger(Object o)
    {
        if (o == null)
        {
            return null;
        }
        else if (o instanceof BigInteger)
        {
            return (BigInteger) o;
        }
        // Everything else goes through getAsBigDecimal, and toBigInteger drops the fraction:
        // "12.7" gives 12.
        return getAsBigDecimal(o, false).toBigInteger();
    }

    public static BigDecimal getAsBigDecimal(Object o, boolean nullAsZero)
    {
        if (o == null)
        {
            return nullAsZero ? BigDecimal.ZERO : null;
        }
        else if (o instanceof BigDecimal)
        {
            return (BigDecimal) o;
        }
        else if (o instanceof BigInteger)
        {
            return new BigDecimal((BigInteger) o);
        }
        else if (o instanceof Double || o instanceof Float)
        {
            // BigDecimal.valueOf uses the double's shortest decimal string, so 0.1 gives 0.1
            // instead of its full binary expansion.
            return BigDecimal.valueOf(((Number) o).doubleValue());
        }
        else if (o instanceof Number)
        {
            // Other numbers pass through longValue, exact for Integer, Long, Short and Byte.
            return BigDecimal.valueOf(((Number) o).longValue());
        }
        return new BigDecimal(o.toString().trim());
    }

    public static Boolean getAsBoolean(Object o)
    {
        if (o == null)
        {
            return null;
        }
        else if (o instanceof Boolean)
        {
            return (Boolean) o;
        }
        else if (o instanceof Number)
        {
            // Any non-zero number is true, so 2 and -1 give true and 0.0 gives false.
            return getAsBigDecimal(o, false).signum() != 0;
        }
        String s = o.toString().trim();
        // Other text is true only for "1" or "true" in any case; "yes" or "2" give false.
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    public static String getAsString(Object o)
    {
        if (o == null)
        {
            return null;
        }
        else if (o instanceof byte[])
        {
            // Byte arrays are decoded with the platform default charset.
            return new String((byte[]) o);
        }
        return o.toString();
    }

    public static Date getAsDate(Object o)
    {
        if (o == null || o instanceof Date)
        {
            return (Date) o;
        }
        String s = o.toString().trim();
        // Chosen by length: 8 characters parse as a time on 1970-01-01, 10 as a date at midnight,
        // anything else as date and time, all in the default time zone.
        String pattern = s.length() == 8 ? "HH:mm:ss" : s.length() == 10 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        try
        {
            return new SimpleDateFormat(pattern).parse(s);
        }
        catch (ParseException ex)
        {
            // Unparseable text is rethrown unchecked, so callers need no ParseException handling.
            throw new RuntimeException(ex);
        }
    }
}
