/*
 * Drives the session-closing form from its Cerrar Sesiones menu row against a test database, after
 * seeding employee 50 with login docente and profile 3. One test locks module 2 with the lock
 * button and checks the menu table's locked flag. It then checks that a docente login is refused
 * at profile choice, unlocks, and sees the choice succeed. The other test opens two docente
 * sessions and closes the module's open sessions through the form's confirmation dialogs. It then
 * checks that no open row is left, that both endpoints now fail with the session-ended message,
 * and that the admin endpoint still works.
 */
package forms.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testutil.Gui.answer;
import static testutil.Gui.button;
import static testutil.Gui.disposeAll;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.get;
import static testutil.Gui.menuRow;
import static testutil.Gui.open;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;
import forms.FrmChooseProfile;
import testutil.TestEnv;

/**
 * A13 from the "Cerrar Sesiones" menu row, with a second employee (login "docente", profile 3 of
 * module 2 Horarios).
 */
public class FrmKillSessionsTest
{

    /**
     * Admin endpoint from TestEnv.admin, used to open the form and, at the end of the closing
     * test, shown to keep its session.
     */
    private static EndPoints ep;

    /**
     * Counts the session_login rows of employee 50 that have no end_time; the closing test reads
     * it before the form runs and again after.
     */
    private static final String OPEN = "SELECT COUNT(*) FROM session_login WHERE employee_id = 50 AND end_time IS NULL";

    @BeforeClass
    public static void setUp() throws Exception
    {
        ep = TestEnv.admin();
        try (Connection con = TestEnv.db())
        {
            // The password is stored as MD5('clave') so that docente() can log in with the hash of
            // the same word.
            con.createStatement().execute("INSERT INTO employee (id, first_name, last_name, document, login, password, last_password_change) "
                    + "VALUES (50, 'Ana', 'Docente', '50', 'docente', MD5('clave'), NOW())");
            con.createStatement().execute("INSERT INTO login (employee_id, profile_id) VALUES (50, 3)");
        }
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        // Windows a failed assertion left open are disposed before the seed is reloaded, and the
        // reload undoes employee 50, its login row and any lock left on module 2.
        disposeAll();
        TestEnv.reload();
    }

    private static EndPoints docente() throws Exception
    {
        // Hashes 'clave' and prints it with %032x over a positive BigInteger, giving 32 lowercase
        // hex digits with leading zeros kept, the same text MySQL's MD5() produces.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("clave".getBytes(StandardCharsets.UTF_8));
        EndPoints ep2 = new EndPoints();
        ep2.login("docente", String.format("%032x", new BigInteger(1, md5)), "0");
        return ep2;
    }

    private static FrmKillSessions openKill(Integer modId) throws Exception
    {
        // Opens the form as its menu row does, then sets the module chooser on the event thread;
        // module 2 is the one the dialogs call Horarios.
        FrmKillSessions frm = menuRow(FrmKillSessions.class, ep, "Cerrar Sesiones");
        MySQLChooser cmb = field(frm, "cmbMod");
        edt(() -> cmb.setId(modId));
        return frm;
    }

    @Test
    public void lockedModuleRefusesOthers() throws Exception
    {
        FrmKillSessions frm = openKill(2);
        AbstractButton lock = field(frm, "btnLock");
        // The first click locks the module and flips the button text; the locked column is read
        // only after the form is disposed.
        edt(lock::doClick);
        assertEquals("Desbloquear Acceso", get(lock::getText));
        edt(frm::dispose);
        assertTrue(locked());

        // With module 2 locked, building the profile chooser for a new docente login brings up the
        // maintenance message instead of a choice.
        open(() -> new FrmChooseProfile(null, docente(), null, null));
        assertEquals("El módulo está en mantenimiento Contacte al administrador", answer("Aceptar"));

        // A new form reads the lock back from the database, so the same button now reads
        // Desbloquear Acceso and the click unlocks.
        frm = openKill(2);
        lock = field(frm, "btnLock");
        assertEquals("Desbloquear Acceso", get(lock::getText));
        edt(lock::doClick);
        edt(frm::dispose);
        assertFalse(locked());
        EndPoints ep2 = docente();
        assertTrue(get(() -> new FrmChooseProfile(null, ep2, null, null).isSet()));
    }

    private static boolean locked() throws Exception
    {
        // Module 2's locked column read as a number, where 1 counts as locked.
        return value("SELECT locked FROM menu WHERE id = 2") == 1;
    }

    /**
     * Returns column 1 of the first row; callers pass queries that yield exactly one row.
     */
    private static long value(String sql) throws Exception
    {
        try (Connection con = TestEnv.db())
        {
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            return rs.getLong(1);
        }
    }

    @Test
    public void closesOpenSessionsOfTheModule() throws Exception
    {
        // Each docente() call is a separate login; sessions left open by the lock test also count,
        // hence the lower bound and the count read into the expected message.
        EndPoints a = docente();
        EndPoints b = docente();
        long open = value(OPEN);
        assertTrue(open >= 2);
        FrmKillSessions frm = openKill(2);
        open(() -> button(frm, "Cerrar Sesiones").doClick());
        // Sí confirms, and the result message reports the count read before the click.
        assertEquals("¿Cerrar sesiones de Horarios?", answer("Sí"));
        assertEquals("Se cerraron " + open + " sesiones", answer("Aceptar"));
        edt(frm::dispose);
        assertEquals(0, value(OPEN));
        // fail() throws an AssertionError, which the catch of Exception does not take, so a
        // session still accepting queries ends the test.
        for (EndPoints closed : new EndPoints[] {a, b})
        {
            try
            {
                new MySQLQuery("SELECT 1").getAsInteger(closed);
                fail("la sesión sigue abierta");
            }
            catch (Exception ex)
            {
                assertEquals("Su sesión ha finalizado. Inicie sesión nuevamente.", ex.getMessage());
            }
        }
        // employee 1 keeps its session
        assertEquals(Integer.valueOf(1), new MySQLQuery("SELECT 1").getAsInteger(ep));
    }
}
