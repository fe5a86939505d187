/*
 * Exercises five database tools of the Sistema menu, each opened as a menu row and started with
 * the OK button of its OkCancelWait. Tools that work in the background disable their window, so
 * waitDone polls until it is enabled again before the log, tables or written file are checked;
 * refusals and results shown at once are read through answer instead. Assertions read the database
 * over a separate connection, and files go into a per-test temporary folder.
 */
package forms.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Gui.answer;
import static testutil.Gui.button;
import static testutil.Gui.disposeAll;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.find;
import static testutil.Gui.get;
import static testutil.Gui.menuRow;
import static testutil.Gui.type;
import static testutil.Gui.window;

import Utils.EndPoints;
import Utils.buttons.OkCancelWait;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLQuery;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.prefs.Preferences;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.TestEnv;

/**
 * The database tools of the Sistema menu (A12, A18 to A21), opened as PnlMain opens a menu row.
 * FrmSyncMenu replaces the shared menu table, so the seed is loaded again afterwards.
 */
public class DbToolsTest
{

    private static EndPoints ep;

    /**
     * A fresh folder per test, removed afterwards, holds the structure zip and the slow query log.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception
    {
        ep = TestEnv.admin();
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        disposeAll();
        TestEnv.reload();
    }

    /** Presses OK; the work runs in the background while the window is disabled. */
    private static void press(ModalWindow frm) throws Exception
    {
        OkCancelWait ok = field(frm, "okCancelWait1");
        // The OK button is found by its current label, taken from the OkCancelWait itself.
        edt(() -> button(ok, ok.getLabelOk()).doClick());
    }

    private static void waitDone(ModalWindow frm) throws Exception
    {
        // Up to 200 checks 50 ms apart, about 10 seconds; it returns without failing on timeout,
        // leaving the log or table assertions to catch an unfinished run.
        for (int i = 0; i < 200 && !get(frm::isEnabled); i++)
        {
            Thread.sleep(50);
        }
    }

    private static String log(ModalWindow frm, String name) throws Exception
    {
        JTextComponent txt = field(frm, name);
        return get(txt::getText);
    }

    /**
     * First-column values joined by single spaces, so rows 1, 10, 112 and 113 give "1 10 112 113";
     * no rows give an empty string.
     */
    private static String ids(Statement st, String sql) throws Exception
    {
        ResultSet rs = st.executeQuery(sql);
        StringBuilder sb = new StringBuilder();
        while (rs.next())
        {
            sb.append(rs.getString(1)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void syncMenuReplacesRowsAndRestoresOnError() throws Exception
    {
        FrmSyncMenu frm = menuRow(FrmSyncMenu.class, ep, "Sincronizar Menú");
        // Four statements, one per line; the semicolon inside the label 'Copiar; pegar' checks
        // that a statement is not split inside quoted text.
        type(frm, "txtQuery", "INSERT INTO `menu` (`id`, `sup_id`, `reg_type`, `label`, `place`) VALUES (1, NULL, 'mod', 'Sistema', 1);\n"
                + "INSERT INTO `menu` (`id`, `sup_id`, `reg_type`, `label`, `place`) VALUES (10, 1, 'bar', 'Sistema', 1);\n"
                + "INSERT INTO `menu` (`id`, `sup_id`, `reg_type`, `label`, `place`, `class_name`) VALUES (112, 10, 'opt', 'Sincronizar Menú', 1, 'forms.system.FrmSyncMenu');\n"
                + "INSERT INTO `menu` (`id`, `sup_id`, `reg_type`, `label`, `place`) VALUES (113, 10, 'opt', 'Copiar; pegar', 2);\n");
        press(frm);
        waitDone(frm);
        assertTrue(log(frm, "txtLog").contains("Eureka"));
        try (Connection con = TestEnv.db())
        {
            Statement st = con.createStatement();
            // The menu now holds exactly the four rows of the script; the seeded rows are gone.
            assertEquals("1 10 112 113", ids(st, "SELECT id FROM menu ORDER BY id"));
            assertEquals("Copiar; pegar", ids(st, "SELECT label FROM menu WHERE id = 113"));

            // menu_bk is left behind and blocks the next run until it is dropped
            press(frm);
            // The second run is refused at once, before any background work, because the backup
            // table from the first run still exists.
            assertEquals("La tabla menu_bk ya existe.", answer("Aceptar"));
            st.execute("DROP TABLE menu_bk");

            // The second statement lacks its closing parenthesis, so the script fails after the
            // first insert.
            type(frm, "txtQuery", "INSERT INTO `menu` (`id`, `sup_id`, `reg_type`, `label`, `place`) VALUES (500, NULL, 'mod', 'Nuevo', 1);\n"
                    + "INSERT INTO `menu` (`id`, `label`) VALUES (501, 'roto'");
            press(frm);
            assertTrue(answer("Aceptar").contains("syntax"));
            // The failed run leaves the menu as it was, without row 500, and leaves no menu_new
            // table; the escaped underscore makes LIKE match only that exact name.
            assertEquals("1 10 112 113", ids(st, "SELECT id FROM menu ORDER BY id"));
            assertEquals("", ids(st, "SHOW TABLES LIKE 'menu\\_new'"));
        }
        edt(frm::dispose);
    }

    @Test
    public void syncBigTableAddsColumnKeepingRows() throws Exception
    {
        try (Connection con = TestEnv.db())
        {
            Statement st = con.createStatement();
            st.execute("CREATE TABLE dbt_item (id INT NOT NULL PRIMARY KEY, name VARCHAR(20) NOT NULL)");
            st.execute("INSERT INTO dbt_item VALUES (1, 'uno'), (2, 'dos'), (3, 'tres')");

            FrmSyncBigTables frm = menuRow(FrmSyncBigTables.class, ep, "Sincronizar Tabla");
            // the table field takes no spaces and lowers the case
            type(frm, "txtTable", "DBT_Item ");
            // The column goes after id with default 7, so each kept row reads id:7:name below.
            type(frm, "txtQuery", "ALTER TABLE `dbt_item` ADD COLUMN `qty` INT NOT NULL DEFAULT 7 AFTER `id`");
            press(frm);
            waitDone(frm);
            assertTrue(log(frm, "txtLog1").contains("Eureka"));
            assertEquals("1:7:uno 2:7:dos 3:7:tres", ids(st, "SELECT CONCAT_WS(':', id, qty, name) FROM dbt_item ORDER BY id"));

            // an ALTER naming the table without backticks fails, and the table keeps its name and rows
            st.execute("DROP TABLE dbt_item_bk");
            // The same table, named without backticks.
            type(frm, "txtQuery", "ALTER TABLE dbt_item ADD COLUMN note VARCHAR(10)");
            press(frm);
            // The error message names the table.
            assertTrue(answer("Aceptar").contains("dbt_item"));
            // Rows and the qty column from the first run are intact.
            assertEquals("1:7:uno 2:7:dos 3:7:tres", ids(st, "SELECT CONCAT_WS(':', id, qty, name) FROM dbt_item ORDER BY id"));
            edt(frm::dispose);
        }
    }

    @Test
    public void dbStructureSavesZipWithEachTable() throws Exception
    {
        // Given without extension; the tool saves it with .zip appended, which is the name opened
        // below.
        File zip = new File(tmp.getRoot(), "estructura");
        FrmGetDBStructure frm = menuRow(FrmGetDBStructure.class, ep, "Estructura de BD");
        // Default shown in the address field.
        assertEquals("sigmads", ((JTextField) field(frm, "txtAddress")).getText());
        press(frm);
        // Waits for the dialog holding a file chooser, then approves the temporary path on the
        // event thread.
        JDialog dlg = window(JDialog.class, d -> find(d, JFileChooser.class, c -> true) != null);
        JFileChooser fc = find(dlg, JFileChooser.class, c -> true);
        edt(() ->
        {
            fc.setSelectedFile(zip);
            fc.approveSelection();
        });
        assertEquals("Archivo Generado con Éxito", answer("Aceptar"));
        try (Connection con = TestEnv.db(); ZipFile zf = new ZipFile(zip.getPath() + ".zip"))
        {
            String[] tables = ids(con.createStatement(), "SHOW TABLES").split(" ");
            // More than ten tables guards against an empty SHOW TABLES letting the loop pass with
            // nothing checked.
            assertTrue(tables.length > 10);
            for (String t : tables)
            {
                // Each table needs an entry named after it with .sql; a missing entry makes
                // getEntry return null and the read throw, failing the test.
                String sql = new String(zf.getInputStream(zf.getEntry(t + ".sql")).readAllBytes(), "UTF-8");
                assertTrue(sql.startsWith("CREATE TABLE `" + t + "`"));
            }
        }
        edt(frm::dispose);
    }

    @Test
    public void slowQueryLogHoldsSlowQuery() throws Exception
    {
        File file = new File(tmp.getRoot(), "slow.sql");
        // nanoTime makes the marker unique to this run, so an older log line cannot match.
        String marker = "dbtools_" + System.nanoTime();
        try (Connection con = TestEnv.db())
        {
            // MariaDB logs no slow query by default; the server's next connection takes the global values
            Statement st = con.createStatement();
            // Both current globals as one space-separated text, split again in finally to restore
            // them.
            String was = ids(st, "SELECT CONCAT(@@global.slow_query_log, ' ', @@global.long_query_time)");
            try
            {
                st.execute("SET GLOBAL slow_query_log = 1, GLOBAL long_query_time = 0.2");
                // Runs over the program's own connection; the 0.4 s sleep exceeds the 0.2 s
                // threshold, so the statement is logged.
                new MySQLQuery("SELECT SLEEP(0.4), '" + marker + "'").getRecords(ep);
            }
            finally
            {
                // Restores both globals even when the query failed.
                st.execute("SET GLOBAL slow_query_log = " + was.split(" ")[0] + ", GLOBAL long_query_time = " + was.split(" ")[1]);
            }
        }
        // the path the chooser remembered last time
        Preferences.userRoot().node("/sigma/system").put("getSlowQueryLog", file.getPath());
        // The tool writes the log to the remembered path, which the assertion below reads.
        FrmGetSlowQueryLog frm = menuRow(FrmGetSlowQueryLog.class, ep, "Log de Consultas Lentas");
        press(frm);
        waitDone(frm);
        assertTrue(Files.readString(file.toPath()).contains("SELECT SLEEP(0.4), '" + marker + "'"));
        // the file is then opened with the desktop application; without one the error is shown
        if (get(frm::isDisplayable))
        {
            // The desktop application's error is dismissed before the form is closed.
            answer("Aceptar");
            edt(frm::dispose);
        }
    }

    @Test
    public void syncBiableShowsServerAnswer() throws Exception
    {
        FrmSyncBiable frm = menuRow(FrmSyncBiable.class, ep, "Transferir Listados");
        press(frm);
        // The message carries the status line of the server's answer.
        assertEquals("200 - OK", answer("Aceptar"));
        // After success the info label tells users they can sync on the phone.
        assertTrue(((JLabel) field(frm, "lblInfo")).getText().contains("Pueden sincronizar en el móvil"));
        edt(frm::dispose);
    }
}
