/*
 * Exercises the panel and panel-option dialogs against the test database. Each dialog is built on
 * the event thread with get and shown without blocking through save or open. The test waits for
 * it, fills its private text fields by name and presses its buttons, then reads the stored menu
 * rows back over JDBC. The admin endpoints set in setUp feed every constructor, and tearDown
 * closes any leftover window before TestEnv.reload.
 */
package forms.system.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testutil.Gui.button;
import static testutil.Gui.disposeAll;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.find;
import static testutil.Gui.get;
import static testutil.Gui.open;
import static testutil.Gui.type;
import static testutil.Gui.until;
import static testutil.Gui.window;

import Utils.EndPoints;

import forms.general.Menu;
import forms.system.menu.model.MenuElement;

import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

/**
 * Panels and panel options (A11). Their tree manager is absent, so the dialogs get the nodes it
 * would pass: the root of the panels for a new panel, the panel for a new option, the node itself
 * for an edit.
 */
public class FrmPanTest
{

    /**
     * Admin session endpoints shared by both tests; assigned once before any test runs.
     */
    private static EndPoints ep;

    @BeforeClass
    public static void setUp() throws Exception
    {
        ep = TestEnv.admin();
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        // Closing every window first keeps a dialog from these tests from staying open into the
        // next test class.
        disposeAll();
        TestEnv.reload();
    }

    /** Opens the dialog as a popup item would, types label (and class) and presses Aceptar. */
    private static void save(Window frm, String label, String cls) throws Exception
    {
        // open only queues setVisible, so a modal dialog can block the event thread without
        // blocking the test; window then polls up to 200 times at 50 ms until this very dialog
        // shows.
        open(() -> frm.setVisible(true));
        window(Window.class, w -> w == frm);
        type(frm, "txtLabel", label);
        if (cls != null)
        {
            type(frm, "txtClass", cls);
        }
        // Once Aceptar is handled the dialog must be disposed, which the following check reads on
        // the event thread.
        edt(() -> button(frm, "Aceptar").doClick());
        assertFalse(get(frm::isDisplayable));
    }

    /**
     * Joins the first four columns of each row as "a,b,c,d" and separates rows with "|", so two
     * rows give "panel,null,1,X|popt,7,1,null"; an SQL NULL prints as "null" because StringBuilder
     * appends a null String that way.
     */
    private static String rows(String sql) throws Exception
    {
        try (Connection con = TestEnv.db(); Statement st = con.createStatement())
        {
            ResultSet rs = st.executeQuery(sql);
            StringBuilder sb = new StringBuilder();
            while (rs.next())
            {
                sb.append(sb.length() > 0 ? "|" : "").append(rs.getString(1)).append(',').append(rs.getString(2)).append(',')
                        .append(rs.getString(3)).append(',').append(rs.getString(4));
            }
            return sb.toString();
        }
    }

    @Test
    public void savesPanelAndOption() throws Exception
    {
        Menu rootMen = new Menu();
        rootMen.label = "Paneles Sigma";
        MenuElement root = new MenuElement(rootMen);
        // A new panel gets the panels' root node; the test then reads the saved panel as that
        // root's first child.
        save(get(() -> new FrmPan(null, root, ep, true)), "Panel", "Utils.panels.EmptyPanel");
        MenuElement panel = root.get(0);
        save(get(() -> new FrmPopt(null, panel, ep, true)), "Opción", null);
        MenuElement opt = panel.get(0);
        // The IN list uses the ids the dialogs assigned, e.g. "(41, 42)"; the expected strings put
        // the panel first, so they rely on it getting the lower id.
        String ids = "(" + panel.getMenu().id + ", " + opt.getMenu().id + ")";
        // The panel has no sup_id and place 1; the option points at the panel's id, also with
        // place 1 and no class name.
        assertEquals("panel,null,1,Utils.panels.EmptyPanel|popt," + panel.getMenu().id + ",1,null",
                rows("SELECT reg_type, sup_id, place, class_name FROM menu WHERE id IN " + ids + " ORDER BY id"));

        // With false the dialogs edit the node they get; the second query checks that label and
        // class change while sup_id and place stay as saved.
        save(get(() -> new FrmPan(null, panel, ep, false)), "Panel 2", "Utils.panels.SchedPanel");
        save(get(() -> new FrmPopt(null, opt, ep, false)), "Opción 2", null);
        assertEquals("Panel 2,null,1,Utils.panels.SchedPanel|Opción 2," + panel.getMenu().id + ",1,null",
                rows("SELECT label, sup_id, place, class_name FROM menu WHERE id IN " + ids + " ORDER BY id"));
    }

    @Test
    public void classNameFromSourceUnderMainJava() throws Exception
    {
        // A bare node suffices here because only the class name picked from a file is checked.
        FrmPan frm = get(() -> new FrmPan(null, new MenuElement(new Menu()), ep, true));
        open(() -> frm.setVisible(true));
        window(Window.class, w -> w == frm);
        // The "..." button opens the chooser modally, so it goes through open, and the dialog
        // holding a JFileChooser is found by polling.
        open(() -> button(frm, "...").doClick());
        JDialog dlg = window(JDialog.class, d -> find(d, JFileChooser.class, c -> true) != null);
        JFileChooser fc = find(dlg, JFileChooser.class, c -> true);
        edt(() ->
        {
            // The path after src/main/java, with slashes as dots and ".java" dropped, is expected
            // as the class: forms/Foo.java gives forms.Foo.
            fc.setSelectedFile(new File("/tmp/proj/src/main/java/forms/Foo.java"));
            fc.approveSelection();
        });
        JTextComponent txtClass = field(frm, "txtClass");
        // Waits up to 10 s for the field to fill instead of reading it right after
        // approveSelection.
        until(() -> !txtClass.getText().isEmpty());
        assertEquals("forms.Foo", get(txtClass::getText));
        // Nothing was saved, so the dialog is closed by hand.
        edt(frm::dispose);
    }
}
