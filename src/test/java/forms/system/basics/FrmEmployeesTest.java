/*
 * Tests the employee list opened from its Usuarios menu row and the dialogs it opens for data,
 * user name, profiles and levels, checking each change in the database. Each test inserts its own
 * employee by SQL or through the form. The press helper reaches the dialog for that employee
 * through a list button or a Control de Acceso popup item. Some tests follow the change into a
 * login: a first session with the document as password, or a new login that sees only its granted
 * level. Windows are disposed after each test and the seed is reloaded after the class.
 */
package forms.system.basics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Utils.EndPoints;
import Utils.MD5;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLTable;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import forms.FrmSession;
import forms.general.Login;
import forms.schedule.FrmHorLevels;
import forms.system.FrmEmployeeLogin;
import forms.system.FrmEmployeeProfiles;
import forms.system.FrmLogin;
import forms.system.FrmSetPasswd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.CountDownLatch;
import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.Gui;
import testutil.TestEnv;

/**
 * Users and access (A1-A5), each job driven from the Usuarios list as the Sistema menu opens it.
 */
public class FrmEmployeesTest
{

    /**
     * Answer for message boxes that only acknowledge.
     */
    private static final String OK = "Aceptar";
    /**
     * Answer for yes/no confirmations.
     */
    private static final String YES = "Sí";
    private static EndPoints ep;

    @BeforeClass
    public static void setUp() throws Exception
    {
        ep = TestEnv.admin();
    }

    /**
     * Runs after each test so that dialogs left open are gone before the next test looks windows
     * up by class.
     */
    @After
    public void closeWindows() throws Exception
    {
        Gui.disposeAll();
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        TestEnv.reload();
    }

    /** Opens the list, selects the employee and presses the button (or Control de Acceso item). */
    private static <T extends java.awt.Window> T press(int empId, String button, Class<T> opens) throws Exception
    {
        // Each call opens a new list; Login and Perfiles are items of the Control de Acceso popup,
        // any other label is a button on the list.
        FrmEmployees frm = Gui.menuRow(FrmEmployees.class, ep, "Usuarios");
        Gui.edt(() -> ((MySQLTable) Gui.field(frm, "tbl")).setSelectedKey(empId));
        if (button.equals("Login") || button.equals("Perfiles"))
        {
            Gui.edt(() -> Gui.button(frm, "Control de Acceso").doClick());
            JPopupMenu pop = Gui.field(frm, "loginPop");
            Gui.open(() -> Gui.button(pop, button).doClick());
        }
        else
        {
            Gui.open(() -> Gui.button(frm, button).doClick());
        }
        // Returns the window of the requested class that the click opened.
        return Gui.window(opens);
    }

    /**
     * For a click that raises a message: returns its text after answering Aceptar.
     */
    private static String click(java.awt.Container c, String button) throws Exception
    {
        Gui.open(() -> Gui.button(c, button).doClick());
        return Gui.answer(OK);
    }

    /**
     * Hashes with the program's own MD5 helper, so the expected text matches what the forms store.
     */
    private static String md5(String s) throws Exception
    {
        return MD5.getInstance().hashData(s.getBytes());
    }

    /**
     * Unlike the other files' helpers, returns null when the query yields no row; the removal
     * checks rely on this.
     */
    private static Object[] row(String sql) throws Exception
    {
        try (Connection con = TestEnv.db(); ResultSet rs = con.createStatement().executeQuery(sql))
        {
            if (!rs.next())
            {
                return null;
            }
            Object[] r = new Object[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < r.length; i++)
            {
                r[i] = rs.getObject(i + 1);
            }
            return r;
        }
    }

    /**
     * Returns the first generated key, the new row's id.
     */
    private static int insert(String sql) throws Exception
    {
        try (Connection con = TestEnv.db(); Statement st = con.createStatement())
        {
            st.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            ResultSet rs = st.getGeneratedKeys();
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void createAndEditEmployees() throws Exception
    {
        FrmEmployees lst = Gui.menuRow(FrmEmployees.class, ep, "Usuarios");
        // Two employees with the same names but different documents; on each pass, a bad mail is
        // refused before the missing document is.
        for (String doc : new String[]{"71000001", "71000002"})
        {
            Gui.open(() -> Gui.button(lst, "Agregar").doClick());
            FrmEmployee frm = Gui.window(FrmEmployee.class);
            Gui.type(frm, "txtFirstName", "ana maría");
            Gui.type(frm, "txtLastName", "lópez " + doc);
            Gui.type(frm, "txtMail", "ana@correo");
            assertEquals("El correo no es válido", click(frm, "Aceptar"));
            Gui.type(frm, "txtMail", "ana@correo.com");
            // The missing document is reported by a message that contains the key
            // documento_requerido.
            assertTrue(click(frm, "Aceptar").contains("documento_requerido"));
            Gui.type(frm, "txtDocument", doc);
            Gui.edt(() -> Gui.button(frm, "Aceptar").doClick());
            assertFalse(frm.isDisplayable());
        }
        Object[] r = row("SELECT id, first_name, last_name, mail, active FROM employee WHERE document = '71000001'");
        // Names are saved capitalized: 'ana maría' becomes 'Ana María'.
        assertEquals("Ana María", r[1]);
        assertEquals("ana@correo.com", r[3]);
        assertEquals(true, r[4]);
        MySQLTable tbl = Gui.field(lst, "tbl");
        int id = (Integer) r[0];
        Gui.edt(() -> tbl.setSelectedKey(id));
        // Column 1 of the list row joins first and last names.
        assertEquals("Ana María López 71000001", Gui.get(() -> tbl.getSelectedRow()[1]));
        try (Connection con = TestEnv.db(); Statement st = con.createStatement())
        {
            st.executeUpdate("UPDATE employee SET contractor_id = 5, store_id = 7 WHERE id = " + id);
        }

        Gui.open(() -> Gui.button(lst, "Editar").doClick());
        FrmEmployee frm = Gui.window(FrmEmployee.class);
        assertEquals("71000001", ((JTextField) Gui.field(frm, "txtDocument")).getText());
        // An empty first name is refused with a message containing nombres_requeridos.
        Gui.type(frm, "txtFirstName", "");
        assertTrue(click(frm, "Aceptar").contains("nombres_requeridos"));
        Gui.type(frm, "txtFirstName", "ana lucía");
        Gui.type(frm, "txtPhone", "3001234567");
        JCheckBox chk = Gui.field(frm, "chkActive");
        // Unticking Activo removes the employee from the list of active ones after the save.
        Gui.edt(() -> chk.setSelected(false));
        Gui.edt(() -> Gui.button(frm, "Aceptar").doClick());
        r = row("SELECT first_name, phone, active, document, contractor_id, store_id FROM employee WHERE id = " + id);
        assertEquals("Ana Lucía", r[0]);
        assertEquals("3001234567", r[1]);
        assertEquals(false, r[2]);
        // the edit keeps the employee's links
        assertEquals(5, r[4]);
        assertEquals(7, r[5]);
        // the reloaded list of active employees keeps the other one only
        String names = java.util.Arrays.deepToString(Gui.get(() -> tbl.getShownData()));
        // The list shows the employee who is still active and not the one just deactivated.
        assertTrue(names.contains("71000002") && !names.contains("71000001"));
    }

    @Test
    public void userNameFirstSessionResetAndRemoval() throws Exception
    {
        // A new employee with only names and a document, no login or password yet.
        int id = insert("INSERT INTO employee (first_name, last_name, document) VALUES ('Juan', 'Pérez', '72000001')");
        FrmEmployeeLogin frm = press(id, "Login", FrmEmployeeLogin.class);
        Gui.type(frm, "txtLogin", "jperez");
        Gui.edt(() -> Gui.button(frm, "Aceptar").doClick());
        Object[] r = row("SELECT login, password, last_password_change FROM employee WHERE id = " + id);
        assertFalse(frm.isCancelled());
        assertEquals("jperez", r[0]);
        // Giving a user name also sets the password to the hash of the document and stamps
        // last_password_change.
        assertEquals(md5("72000001"), r[1]);
        assertNotNull(r[2]);

        // first session with the document as password: the program makes him set a new one
        Gui.open(() -> new FrmSession(new CountDownLatch(1)).setVisible(true));
        FrmSession ses = Gui.window(FrmSession.class);
        Gui.type(ses, "txtLogin", "jperez");
        Gui.type(ses, "txtPass", "72000001");
        // Waits until the Iniciar button is enabled before pressing it.
        Gui.window(FrmSession.class, w -> Gui.button(w, "Iniciar").isEnabled());
        Gui.edt(() -> Gui.button(ses, "Iniciar").doClick());
        // Logging in with the document as password leads to a warning, then to the password form.
        assertTrue(Gui.answer(OK).startsWith("Está usando su documento como contraseña"));
        FrmSetPasswd pwd = Gui.window(FrmSetPasswd.class);
        Gui.type(pwd, "txtPass", "Clave2024");
        Gui.type(pwd, "txtConf", "Clave2024");
        Gui.edt(() -> Gui.button(pwd, "Aceptar").doClick());
        assertEquals("Ahora inicie sesión con su nueva contraseña.", Gui.answer(OK));
        javax.swing.JProgressBar bar = Gui.field(ses, "pgBar");
        // The session form's progress bar stops being indeterminate once the login work ends; only
        // then is the stored hash read.
        Gui.until(() -> !bar.isIndeterminate());
        assertEquals(md5("Clave2024"), row("SELECT password FROM employee WHERE id = " + id)[0]);
        // A login with the new hash must succeed; a failure throws and ends the test.
        new EndPoints().login("jperez", md5("Clave2024"), "0");

        // closed with the window's close button: cancelled
        FrmEmployeeLogin closed = press(id, "Login", FrmEmployeeLogin.class);
        // A WINDOW_CLOSING event stands in for the title bar's close button.
        Gui.edt(() -> closed.dispatchEvent(new java.awt.event.WindowEvent(closed, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertTrue(closed.isCancelled());

        // reset to the document, then no user name at all
        FrmEmployeeLogin frm2 = press(id, "Login", FrmEmployeeLogin.class);
        // The reset first asks for confirmation, then reports success.
        Gui.open(() -> Gui.button(frm2, "Reestablecer Contraseña").doClick());
        Gui.answer(YES);
        assertEquals("La contraseña se reestableció con éxito.", Gui.answer(OK));
        // After the reset the password is the hash of the document again.
        assertEquals(md5("72000001"), row("SELECT password FROM employee WHERE id = " + id)[0]);
        // A blank user name is taken as none and raises a warning that needs Sí.
        Gui.type(frm2, "txtLogin", " ");
        Gui.open(() -> Gui.button(frm2, "Aceptar").doClick());
        assertTrue(Gui.answer(YES).startsWith("Si no establece un nombre de usuario"));
        Gui.until(() -> !frm2.isDisplayable());
        r = row("SELECT login, password FROM employee WHERE id = " + id);
        // With no user name, both login and password are cleared to NULL.
        assertNull(r[0]);
        assertNull(r[1]);
    }

    @Test
    public void profileGivenAndTakenAway() throws Exception
    {
        int id = insert("INSERT INTO employee (first_name, last_name, document) VALUES ('Rosa', 'Díaz', '73000001')");
        FrmEmployeeProfiles frm = press(id, "Perfiles", FrmEmployeeProfiles.class);
        Gui.open(() -> Gui.button(frm, "Agregar").doClick());
        FrmLogin add = Gui.window(FrmLogin.class);
        // Aceptar with no module chosen is refused.
        assertEquals("Seleccione un módulo", click(add, "Aceptar"));
        Gui.choose(Gui.field(add, "cmbMods"), "Horarios");
        Gui.choose(Gui.field(add, "cmbPro"), "Horarios");
        Gui.edt(() -> Gui.button(add, "Aceptar").doClick());
        // The profile named Horarios is profile 3.
        assertEquals(3, row("SELECT profile_id FROM login WHERE employee_id = " + id)[0]);
        // the login reads as its profile and employee, alone and in a chooser
        int login = (Integer) row("SELECT id FROM login WHERE employee_id = " + id)[0];
        // A login reads as profile id then employee id; for employee 57 it would read '3 57'.
        assertEquals("3 " + id, new Login().toString(login, ep));
        // The chooser is built on the event thread, then filled by Login.prepareChooser.
        MySQLChooser cmb = Gui.get(MySQLChooser::new);
        Gui.edt(() -> new Login().prepareChooser(ep, cmb));
        Gui.edt(() -> cmb.setId(login));
        assertEquals("3 " + id, Gui.get(cmb::getLabel));
        MySQLTable tbl = Gui.field(frm, "tblLogins");
        // Column 2 of the login table shows the profile's name.
        assertEquals("Horarios", Gui.get(() -> tbl.getData()[0][2]));

        Gui.edt(() -> tbl.setSelectedIndex(0));
        Gui.open(() -> Gui.button(frm, "Eliminar").doClick());
        Gui.answer(YES);
        // Waits for the table to empty after the confirmed delete, then checks the row is gone
        // from the database.
        Gui.until(() -> tbl.getRowCount() == 0);
        assertNull(row("SELECT id FROM login WHERE employee_id = " + id));
    }

    @Test
    public void levelGrantedIsTheOnlyOneSeen() throws Exception
    {
        int level = insert("INSERT INTO hor_level (name) VALUES ('Nivel Usuarios')");
        // A user name and a hashed, dated password let this employee log in directly below.
        int id = insert("INSERT INTO employee (first_name, last_name, document, login, password, last_password_change) "
                + "VALUES ('Luis', 'Mora', '74000001', 'lmora', MD5('Clave2024'), NOW())");
        // Profile 3 gives access to the Horarios module, whose Niveles list is read below.
        insert("INSERT INTO login (employee_id, profile_id) VALUES (" + id + ", 3)");
        FrmHorPerms frm = press(id, "Niveles", FrmHorPerms.class);
        Gui.open(() -> Gui.button(frm, "Agregar").doClick());
        FrmHorPerm add = Gui.window(FrmHorPerm.class);
        // Aceptar with no level chosen is refused.
        assertEquals("Seleccione un nivel", click(add, "Aceptar"));
        Gui.choose(Gui.field(add, "cmbLevel"), "Nivel Usuarios");
        Gui.edt(() -> Gui.button(add, "Aceptar").doClick());
        assertEquals(level, row("SELECT level_id FROM hor_perm WHERE employee_id = " + id)[0]);
        MySQLPanel perms = Gui.field(frm, "tbl");
        assertEquals("Nivel Usuarios", Gui.get(() -> perms.getShownData()[0][0]));

        // the employee, in the Horarios module, sees that level and not the seeded one
        EndPoints emp = new EndPoints();
        emp.login("lmora", md5("Clave2024"), "0");
        MySQLPanel levels = Gui.field(Gui.menuRow(FrmHorLevels.class, emp, "Niveles"), "tbl");
        Object[][] shown = Gui.get(() -> levels.getShownData());
        // Only the granted level is listed; the seeded level is not shown to this employee.
        assertEquals(1, shown.length);
        assertEquals("Nivel Usuarios", shown[0][0]);
    }
}
