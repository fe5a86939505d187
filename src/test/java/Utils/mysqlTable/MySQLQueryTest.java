/*
 * Runs MySQLQuery and MySQLBatch against the test database through an admin EndPoints, and checks
 * the parameter writer and the static conversions, which need no server. The database tests insert
 * into and change hor_teacher and hor_level, and TestEnv.reload is called once the class ends.
 */
package Utils.mysqlTable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Utils.EndPoints;

import java.math.BigDecimal;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

public class MySQLQueryTest
{

    private static EndPoints ep;

    @BeforeClass
    public static void setUp() throws Exception
    {
        ep = TestEnv.admin();
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        TestEnv.reload();
    }

    @Test
    public void insertSelectUpdateDelete() throws Exception
    {
        // The name mixes a quote, a backslash and a dollar sign, so the round trip shows setParam
        // escapes each of them. executeInsert returns the new id, which every later query in this
        // test uses.
        int id = new MySQLQuery("INSERT INTO hor_teacher SET level_id = ?1, name = ?2, visible = ?3")
                .setParam(1, 1).setParam(2, "O'Neil \\ $1").setParam(3, true).executeInsert(ep);
        Object[] row = new MySQLQuery("SELECT name, visible, level_id FROM hor_teacher WHERE id = " + id).getRecord(ep);
        // visible comes back as Boolean true and level_id as Integer 1, so getRecord converts each
        // column to a Java type and not to a string.
        assertArrayEquals(new Object[]{"O'Neil \\ $1", true, 1}, row);

        // executeUpdate returns the affected row count, 1 here. setParam(2, null) writes SQL NULL,
        // which is read back as a Java null.
        assertEquals(1, new MySQLQuery("UPDATE hor_teacher SET name = ?1, degree1 = ?2 WHERE id = ?3").setParam(1, "Nuevo").setParam(2, null).setParam(3, id).executeUpdate(ep));
        assertArrayEquals(new Object[]{"Nuevo", null}, new MySQLQuery("SELECT name, degree1 FROM hor_teacher WHERE id = " + id).getRecord(ep));
        new MySQLQuery("UPDATE hor_teacher SET visible = ?1 WHERE id = " + id).setParam(1, false).executeUpdate(ep);
        assertEquals(false, new MySQLQuery("SELECT visible FROM hor_teacher WHERE id = " + id).getAsBoolean(ep));

        new MySQLQuery("DELETE FROM hor_teacher WHERE id = " + id).executeDelete(ep);
        // With no matching row, getRecord gives null while getRecords gives an empty array.
        assertNull(new MySQLQuery("SELECT name FROM hor_teacher WHERE id = " + id).getRecord(ep));
        assertEquals(0, new MySQLQuery("SELECT id FROM hor_teacher WHERE id = " + id).getRecords(ep).length);
    }

    @Test
    public void batchUsesTheIdOfAnEarlierInsert() throws Exception
    {
        MySQLBatch b = new MySQLBatch();
        b.addQuery("INSERT INTO hor_level SET name = 'Nivel lote'");
        b.addQuery("INSERT INTO hor_teacher SET name = 'Prof lote', level_id = 0");
        // Marks level_id in the later insert to take the id made by query 0, so the literal 0
        // written there is replaced. getResult(i) then gives the insert id of query i.
        b.setFieldWithInsertID("level_id", 0);
        b.sendData(ep);
        int levelId = b.getResult(0);
        assertEquals((Integer) levelId, new MySQLQuery("SELECT level_id FROM hor_teacher WHERE id = " + b.getResult(1)).getAsInteger(ep));
    }

    @Test
    public void serverErrorsReachTheCaller() throws Exception
    {
        // One bad column and one bad table. The AssertionError is an Error, not an Exception, so
        // the catch below does not swallow it when a query runs without error.
        for (MySQLQuery q : new MySQLQuery[]{new MySQLQuery("SELECT nada FROM hor_teacher"), new MySQLQuery("UPDATE nada SET x = 1")})
        {
            try
            {
                if (q.getQuery().startsWith("SELECT"))
                {
                    q.getRecords(ep);
                }
                else
                {
                    q.executeUpdate(ep);
                }
                throw new AssertionError("Sin error: " + q.getQuery());
            }
            catch (Exception ex)
            {
                assertEquals(true, ex.getMessage().contains("nada"));
            }
        }
    }

    @Test
    public void setParamWritesSqlLiterals()
    {
        // Worked example: ?1 occurs twice and both become NULL, while ?10 is replaced whole and
        // not read as ?1 followed by 0. The quote and the backslash are doubled, ServerNow becomes
        // NOW(), false becomes 0, the BigDecimal keeps its scale as 1.50, and ?lid0 is left as it
        // is.
        String q = new MySQLQuery("?1 ?10 ?1 ?2 ?3 ?4 ?5 ?lid0")
                .setParam(10, "x").setParam(1, null).setParam(2, "a'b\\c").setParam(3, new ServerNow()).setParam(4, false)
                .setParam(5, new BigDecimal("1.50")).getQuery();
        assertEquals("NULL 'x' NULL 'a''b\\\\c' NOW() 0 1.50 ?lid0", q);
    }

    @Test
    public void conversionsFollowTheServerTypes()
    {
        // The casts to Object pick the Object overloads. A null input gives null, except
        // getAsBigDecimal with true, which gives ZERO.
        assertNull(MySQLQuery.getAsInteger((Object) null));
        assertNull(MySQLQuery.getAsBoolean((Object) null));
        // " 7 " is trimmed, any nonzero number counts as true, 0.00 counts as false, and a byte
        // array is decoded as text.
        assertEquals((Integer) 7, MySQLQuery.getAsInteger(" 7 "));
        assertEquals(true, MySQLQuery.getAsBoolean(2));
        assertEquals(false, MySQLQuery.getAsBoolean(new BigDecimal("0.00")));
        assertEquals("texto", MySQLQuery.getAsString("texto".getBytes()));
        assertEquals(new BigDecimal("0.125"), MySQLQuery.getAsBigDecimal(0.125d, false));
        assertEquals(BigDecimal.ZERO, MySQLQuery.getAsBigDecimal(null, true));
    }
}
