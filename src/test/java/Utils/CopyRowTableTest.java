/*
 * Runs both script writers in turn against the test database. Each pass copies level 1 into a new
 * level, replays the script line by line and compares the copied columns. It then copies single
 * row 1.
 */
package Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import Utils.mysqlTable.MySQLQuery;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

/**
 * CopyRowTable and its twin RowCopyUtils write INSERT scripts that copy hor_span rows (time, flag,
 * text and enum columns) of one row or of one level.
 */
public class CopyRowTableTest
{

    private static final String COLS = "SELECT beg_time, end_time, rest, label, type FROM hor_span WHERE ";

    private static EndPoints ep;

    @BeforeClass
    public static void setUp() throws Exception
    {
        ep = TestEnv.admin();
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        // Reloading undoes the rows and levels the test inserts.
        TestEnv.reload();
    }

    @Test
    public void scriptsCopyEveryValue() throws Exception
    {
        // Every level 1 row gets the same type value, so the enum column is compared on a known
        // value.
        new MySQLQuery("UPDATE hor_span SET type = 'mo' WHERE level_id = 1").executeUpdate(ep);
        for (boolean twin : new boolean[]{false, true})
        {
            Object[][] orig = new MySQLQuery(COLS + "level_id = 1 ORDER BY id").getRecords(ep);
            int level = new MySQLQuery("INSERT INTO hor_level SET name = 'Copia'").executeInsert(ep);
            // A level with no rows yields an empty script.
            assertEquals("", twin ? RowCopyUtils.copyRowsQuery("hor_span", "level_id", level, 0, ep) : CopyRowTable.copyRows2("hor_span", "level_id", level, 0, ep));
            String script = twin ? RowCopyUtils.copyRowsQuery("hor_span", "level_id", 1, level, ep) : CopyRowTable.copyRows2("hor_span", "level_id", 1, level, ep);
            for (String line : script.split(System.lineSeparator()))
            {
                // Each script line refers to the target as @cube_id, which is replaced by the new
                // level id before the line runs.
                new MySQLQuery(line.replace("@cube_id", String.valueOf(level))).executeInsert(ep);
            }
            assertArrayEquals(orig, new MySQLQuery(COLS + "level_id = " + level + " ORDER BY id").getRecords(ep));

            int id = new MySQLQuery(twin ? RowCopyUtils.copyQuery("hor_span", 1, ep) : CopyRowTable.copy2("hor_span", 1, ep)).executeInsert(ep);
            assertArrayEquals(orig[0], new MySQLQuery(COLS + "id = " + id).getRecord(ep));
        }
    }
}
