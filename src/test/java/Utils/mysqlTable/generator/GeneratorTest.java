/*
 * Drives both code generators, GeneratorOld and the FrmOpts plus FrmMain pair, through their Swing
 * forms over the test database. The written files are checked by their content, by compiling the
 * J2SE output against the test's own classpath, and by running the generated toString columns as a
 * SELECT. Modal messages are opened with open and read and closed with answer, and the
 * TemporaryFolder rule gives each test a fresh output directory.
 */
package Utils.mysqlTable.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Gui.answer;
import static testutil.Gui.disposeAll;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.get;
import static testutil.Gui.noMessage;
import static testutil.Gui.open;
import static testutil.Gui.type;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Utils.mysqlTable.mySQLChooser.MySQLChooser;
import testutil.TestEnv;

/**
 * Both generators over the seeded test database, with the templates shipped in
 * src/main/resources. generator.FrmMain keeps its own rows in sigma.sys_gen_*: when there is no
 * sigma database, one with only those two tables is made for the test and dropped afterwards.
 * gen_item has a column of each type the J2SE templates map, a blob, a text, two enums and a
 * foreign key to gen_kind; no column of either is marked for toString.
 */
public class GeneratorTest
{

    /**
     * A path relative to the working directory, so the tests must run from the project root.
     */
    private static final String TEMPLATES = new File("src/main/resources/Utils/mysqlTable/generator/templates").getAbsolutePath();
    /**
     * Set only when CREATE DATABASE really made sigma, so a sigma that existed beforehand is never
     * dropped.
     */
    private static boolean sigmaMade;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception
    {
        TestEnv.start();
        try (Connection con = TestEnv.db())
        {
            // executeUpdate returns 1 when the database is created and 0 when IF NOT EXISTS skips
            // it.
            sigmaMade = con.createStatement().executeUpdate("CREATE DATABASE IF NOT EXISTS sigma") == 1;
            // LIKE copies the structure of the test database's sys_gen tables into sigma, and IF
            // NOT EXISTS keeps tables already there.
            con.createStatement().execute("CREATE TABLE IF NOT EXISTS sigma.sys_gen_tbl LIKE sys_gen_tbl");
            con.createStatement().execute("CREATE TABLE IF NOT EXISTS sigma.sys_gen_fld LIKE sys_gen_fld");
            // Unlike the sigma tables, these are made without IF NOT EXISTS, so setUp fails if
            // they are still present; tearDown does not drop them itself.
            con.createStatement().execute("CREATE TABLE gen_kind (id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, name VARCHAR(40) NOT NULL)");
            con.createStatement().execute("CREATE TABLE gen_item (id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, kind_id INT NOT NULL, "
                    + "name VARCHAR(40) NOT NULL, active TINYINT(1) NOT NULL, state ENUM('nuevo', 'usado') NOT NULL, beg_date DATE, "
                    + "stamp DATETIME, beg_time TIME, price DECIMAL(10,2), photo BLOB, notes TEXT, weight FLOAT NOT NULL, size ENUM('s', 'm'), "
                    + "stock INT, people BIGINT, FOREIGN KEY (kind_id) REFERENCES gen_kind (id))");
        }
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        try (Connection con = TestEnv.db())
        {
            if (sigmaMade)
            {
                con.createStatement().execute("DROP DATABASE sigma");
            }
        }
        disposeAll();
        TestEnv.reload();
    }

    private static void press(Object frm, String button) throws Exception
    {
        // Reads the named button from the form and clicks it through open, so the message it
        // raises can be answered afterwards.
        AbstractButton b = field(frm, button);
        open(b::doClick);
    }

    private static String read(File dir, String file) throws Exception
    {
        return Files.readString(new File(dir, file).toPath());
    }

    /** Compiles the .java files written in dir against the project's classes; fails on any error. */
    private static void compiles(File dir) throws Exception
    {
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> errors = new DiagnosticCollector<>();
        try (StandardJavaFileManager files = javac.getStandardFileManager(errors, null, null))
        {
            // The compiled classes go into dir itself, the test's classpath makes the project's
            // classes visible, and on failure the diagnostics become the assertion message.
            boolean ok = javac.getTask(null, files, errors, List.of("-d", dir.getPath(), "-cp", System.getProperty("java.class.path")), null,
                    files.getJavaFileObjects(dir.listFiles((d, name) -> name.endsWith(".java")))).call();
            assertTrue(errors.getDiagnostics().toString(), ok);
        }
    }

    /** The toString columns of a generated data class make a valid SELECT on its table. */
    private static void selectsToString(File dir, String cls, String table) throws Exception
    {
        // (?s) lets . span lines, so the whole file is replaced by the text between TO_STR_FLDS =
        // " and the next "; — for example, TO_STR_FLDS = "name"; gives name.
        String toStr = read(dir, cls).replaceAll("(?s).*TO_STR_FLDS = \"(.*?)\";.*", "$1");
        try (Connection con = TestEnv.db())
        {
            con.createStatement().executeQuery("SELECT " + toStr + " FROM " + table).close();
        }
    }

    /** Every view the generated activity uses is declared once (no Android SDK here to compile it). */
    private static void declaresItsViews(String java)
    {
        // Matches every word that starts with a view prefix.
        Matcher m = Pattern.compile("\\b(?:txt|lbl|chk|spn|adp)\\w*").matcher(java);
        while (m.find())
        {
            // split with limit -1 gives exactly 2 pieces when the declaration occurs once; no
            // declaration gives 1 and a repeated one gives 3, and either fails with the view name
            // as the message.
            assertEquals(m.group(), 2, java.split("private \\w+ " + m.group() + " ?;", -1).length);
        }
    }

    @Test
    public void fieldTakesATinyintWithoutWidthAsAnInteger() throws Exception
    {
        try (Connection con = TestEnv.db())
        {
            // A one-row result that Field reads as a column description: a column named level of
            // type tinyint with no width, not nullable. The test expects such a column to get an
            // IntegerTextField.
            ResultSet rs = con.createStatement().executeQuery("SELECT 'level', 'tinyint', 'NO', '', NULL, ''");
            rs.next();
            Field fld = new Field(rs, TestEnv.dbName(), "gen_item");
            fld.prepare(new HashMap<>());
            assertEquals("Utils.controls.IntegerTextField", fld.ctrlClass);
        }
    }

    @Test
    public void generatorOldWritesFiveFilesPerTable() throws Exception
    {
        File out = tmp.newFolder("src", "gen");
        GeneratorOld frm = get(() -> new GeneratorOld());
        // type takes field names and texts in pairs. The filter hor_%t% matches hor_teacher and
        // hor_subject, the two tables counted below.
        type(frm, "txtAddress", "127.0.0.1:3306", "txtDbName", TestEnv.dbName(), "txtUser", "root", "txtPass", "",
                "txtTblName", "hor_%t%", "txtGenPath", out.getPath(), "txtTemplatePath", TEMPLATES);
        press(frm, "jButton1");
        assertEquals("Se generaron 2 tablas.", answer("Aceptar"));

        // Five files for each of the two tables.
        assertEquals(10, out.list().length);
        String teacher = read(out, "HorTeacher.java");
        assertTrue(teacher.startsWith("package gen;"));
        assertTrue(teacher.contains("public class HorTeacher extends MySQLDataClass"));
        assertTrue(teacher.contains("public String degree1;"));
        // The generated SQL is split into joined string literals, with backticked column names and
        // numbered ?n parameters.
        assertTrue(teacher.contains("\"hor_teacher SET \"\n            + \"`level_id` = ?1, \""));
        assertTrue(read(out, "FrmHorTeacher.java").contains("private Utils.controls.NotesTextField txtNotes;"));
        assertTrue(read(out, "FrmHorTeacher.form").contains("<Component class=\"Utils.controls.NotesTextField\" name=\"txtNotes\">"));
        assertTrue(read(out, "FrmHorSubjects.java").contains("tbl.setCrudClass(FrmHorSubject.class);"));
        assertTrue(read(out, "HorSubject.java").contains("public boolean count;"));

        File typed = tmp.newFolder("src", "typed");
        // Only the named fields change; connection and templates keep their earlier values.
        type(frm, "txtTblName", "gen_%", "txtGenPath", typed.getPath());
        press(frm, "jButton1");
        assertEquals("Se generaron 2 tablas.", answer("Aceptar"));
        // gen_kind and gen_item hold the column types the templates map, so compiling them shows
        // each mapping produces valid Java.
        compiles(typed);
        selectsToString(typed, "GenKind.java", "gen_kind");

        type(frm, "txtTblName", "no_such_table");
        press(frm, "jButton1");
        assertEquals("No se halló ninguna tabla.", answer("Aceptar"));

        // With a missing templates directory, the error names FrmTable.form under that path.
        type(frm, "txtTblName", "hor_level", "txtTemplatePath", "/no/such/dir");
        press(frm, "jButton1");
        assertTrue(answer("Aceptar").contains("/no/such/dir/FrmTable.form"));
        edt(frm::dispose);
    }

    /**
     * G2 and G3: the connection and paths are saved in FrmOpts, then FrmMain lists the tables and
     * the one matching the filter is selected, which loads its fields.
     */
    private static FrmMain openMain(File src, String table) throws Exception
    {
        FrmOpts opts = get(() -> new FrmOpts(null));
        type(opts, "txtAddress", "127.0.0.1:3306", "txtDbName", TestEnv.dbName(), "txtUser", "root", "txtPass", "",
                "txtGenPath", src.getPath(), "txtTemplatePath", TEMPLATES);
        // FrmMain is built only after btnSave, so it starts from the values just saved.
        edt(((AbstractButton) field(opts, "btnSave"))::doClick);
        FrmMain frm = get(() -> new FrmMain());
        type(frm, "txtPackage", "gen", "txtFilter", table);
        JList lst = field(frm, "lstTables");
        // Selecting the first entry loads that table's columns into the grid, so the filter must
        // leave the wanted table first.
        edt(() -> lst.setSelectedIndex(0));
        return frm;
    }

    @Test
    public void frmMainWritesJ2seAndKeepsItsLabels() throws Exception
    {
        File src = tmp.newFolder("src");
        FrmMain frm = openMain(src, "hor_teacher");
        JTable grid = field(frm, "tblFields");
        // Eight column rows are expected for hor_teacher.
        assertEquals(8, (int) get(grid::getRowCount));
        edt(() ->
        {
            // Row 2 is the name column, as the TO_STR_FLDS check below shows; column 1 holds its
            // label and column 3 its toString flag.
            grid.setValueAt("Nombre", 2, 1);
            grid.setValueAt(true, 2, 3);
        });
        type(frm, "txtSingular", "Profesor", "txtPlural", "Profesores");
        press(frm, "btnGenerate");
        assertEquals("Se generó con éxito.", answer("Aceptar"));
        File gen = new File(src, "gen");
        // The J2SE output goes into a folder named after the package, gen, with five files for the
        // table.
        assertEquals(5, gen.list().length);
        String teacher = read(gen, "HorTeacher.java");
        assertTrue(teacher.contains("TO_STR_FLDS = \"name\""));
        assertTrue(teacher.contains("new MySQLCol(MySQLCol.TYPE_TEXT, 50, \"Nombre\")"));
        assertTrue(read(gen, "FrmHorTeachers.java").contains("setTitle(\"Profesores\");"));
        // the singular and the edited label come back from sigma.sys_gen_*
        press(frm, "btnReload");
        // Reload must bring back both the edited label and the singular from what generation
        // saved.
        assertEquals("Nombre", get(() -> grid.getValueAt(2, 1)));
        assertEquals("Profesor", get(((JTextField) field(frm, "txtSingular"))::getText));

        // deleting characters widens the list again; gen_item's foreign key needs gen_kind's classes
        JList lst = field(frm, "lstTables");
        JTextField filter = field(frm, "txtFilter");
        type(frm, "txtFilter", "gen_kind");
        // Removing 4 characters at offset 4 turns "gen_kind" into "gen_", which must list both gen
        // tables again.
        edt(() -> filter.getDocument().remove(4, 4));
        type(frm, "txtPackage", "typed");
        for (String table : new String[]{"gen_kind", "gen_item"})
        {
            edt(() -> lst.setSelectedValue(table, false));
            // Confirms the table was present in the widened list, since setSelectedValue leaves
            // the selection unchanged for a missing value.
            assertEquals(table, get(lst::getSelectedValue));
            press(frm, "btnGenerate");
            assertEquals("Se generó con éxito.", answer("Aceptar"));
        }
        compiles(new File(src, "typed"));
        selectsToString(new File(src, "typed"), "GenKind.java", "gen_kind");

        // Overrides the saved templates path directly. The next generate fails at once, which
        // shows FrmMain reads the path when it generates.
        Preferences.userRoot().node("/sigma/generator").put("templatesPath", "/no/such/dir/");
        type(frm, "txtFilter", "hor_level");
        edt(() -> lst.setSelectedIndex(0));
        press(frm, "btnGenerate");
        assertTrue(answer("Aceptar").contains("/no/such/dir/FrmTable.form"));
        // Only the one error message appears for that failed generate.
        noMessage();
        edt(frm::dispose);
    }

    @Test
    public void frmMainAddsTheMenuOptionAndItsPermission() throws Exception
    {
        FrmMain frm = openMain(tmp.newFolder("src"), "hor_subject");
        // "..." logs in to the server written in txtSrv
        type(frm, "txtSrv", TestEnv.start());
        press(frm, "btnSrv");
        MySQLChooser mod = field(frm, "cmbMod");
        MySQLChooser perf = field(frm, "cmbPerf");
        // The module chooser becomes usable only after that login.
        assertTrue(get(mod::isEnabled));
        edt(() ->
        {
            // The query below looks for the new option under a bar labelled Básicos whose parent
            // is 2, with a permission for profile 3.
            mod.setId(2);
            perf.setId(3);
        });
        type(frm, "txtSingular", "Materia", "txtPlural", "Materias");
        press(frm, "btnGenerate");
        assertEquals("Se generó con éxito.", answer("Aceptar"));
        try (Connection con = TestEnv.db())
        {
            // The option is found by its label Materias. LEFT JOIN keeps the row when there is no
            // permission, and getInt then reads the NULL profile as 0, which fails the last check.
            ResultSet rs = con.createStatement().executeQuery("SELECT o.place, o.class_name, p.profile_id FROM menu b "
                    + "JOIN menu o ON o.sup_id = b.id AND o.reg_type = 'opt' AND o.label = 'Materias' "
                    + "LEFT JOIN permission p ON p.menu_id = o.id WHERE b.sup_id = 2 AND b.reg_type = 'bar' AND b.label = 'Básicos'");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals("gen.FrmHorSubjects", rs.getString(2));
            assertEquals(3, rs.getInt(3));
        }
        edt(frm::dispose);
    }

    @Test
    public void frmMainWritesAndroid() throws Exception
    {
        File src = tmp.newFolder("src");
        FrmMain frm = openMain(src, "hor_subject");
        // Android output goes straight into src with no package folder, so src itself holds the
        // five files.
        edt(((AbstractButton) field(frm, "rdbAndroid"))::doClick);
        press(frm, "btnGenerate");
        assertEquals("Se generó con éxito.", answer("Aceptar"));
        assertEquals(5, src.list().length);
        assertTrue(read(src, "HorSubject.java").contains("public static final String TABLE = \"hor_subject\";"));
        assertTrue(read(src, "FrmHorSubject.java").contains("setContentView(R.layout.frm_hor_subject);"));
        assertTrue(read(src, "frm_hor_subjects.xml").contains("@+id/lstHorSubject"));
        declaresItsViews(read(src, "FrmHorSubject.java"));

        // a time, a text and two enums; kind_id is NOT NULL, stock may be left empty
        JList lst = field(frm, "lstTables");
        type(frm, "txtFilter", "gen_item");
        edt(() -> lst.setSelectedIndex(0));
        press(frm, "btnGenerate");
        assertEquals("Se generó con éxito.", answer("Aceptar"));
        String item = read(src, "FrmGenItem.java");
        declaresItsViews(item);
        // The NOT NULL column kind_id gets an emptiness check, while the nullable stock turns
        // empty text into null.
        assertTrue(item.contains("if(txtkindId.getText().toString().isEmpty())"));
        assertFalse(item.contains("if(txtstock.getText().toString().isEmpty())"));
        assertTrue(item.contains("item.stock = txtstock.getText().toString().isEmpty() ? null : "));

        Preferences.userRoot().node("/sigma/generator").put("templatesPath", "/no/such/dir/");
        press(frm, "btnGenerate");
        // On the Android path, the error names AndroidModelClass.Am under the Android folder of
        // the templates path.
        assertTrue(answer("Aceptar").contains("/no/such/dir/Android/AndroidModelClass.Am"));
        edt(frm::dispose);
    }
}
