/*
 * Checks the panel permissions dialog, opened as its menu row opens it. setUp seeds panels 901 and
 * 902 with options 911, 912 and 921. Each step sets the profile on the chooser, selects an option
 * node in the tree, clicks the assignment checkbox and confirms the question. The rows that
 * profile 3 holds above id 900 are then read back, so only the seeded options count.
 */
package forms.system.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testutil.Gui.answer;
import static testutil.Gui.disposeAll;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.menuRow;
import static testutil.Gui.open;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Utils.EndPoints;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;
import testutil.TestEnv;

/**
 * A9 from the "Permisos de Paneles" menu row, over two panels of its own: 901 (options 911, 912)
 * and 902 (option 921).
 */
public class FrmPanelPermissionsTest
{

    /**
     * Admin endpoints used to open the dialog each time.
     */
    private static EndPoints ep;

    @BeforeClass
    public static void setUp() throws Exception
    {
        ep = TestEnv.admin();
        try (Connection con = TestEnv.db())
        {
            // The tests address Panel Uno as tree child 0 and Panel Dos as child 1, each with its
            // options in place order.
            con.createStatement().execute("INSERT INTO menu (id, sup_id, reg_type, label, place, class_name) VALUES "
                    + "(901, NULL, 'panel', 'Panel Uno', 1, 'Utils.panels.SchedPanel'), (902, NULL, 'panel', 'Panel Dos', 2, 'Utils.panels.SchedPanel'), "
                    + "(911, 901, 'popt', 'Opción A', 1, NULL), (912, 901, 'popt', 'Opción B', 2, NULL), (921, 902, 'popt', 'Opción C', 1, NULL)");
        }
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        disposeAll();
        TestEnv.reload();
    }

    private static FrmPanelPermissions openPerms(int profileId) throws Exception
    {
        // menuRow builds the dialog through its (Window, EndPoints) constructor, titles it with
        // the row label and waits until it shows.
        FrmPanelPermissions frm = menuRow(FrmPanelPermissions.class, ep, "Permisos de Paneles");
        MySQLChooser cmb = field(frm, "cmbProfile");
        // Setting the profile id makes the tree's marks reflect that profile's permissions.
        edt(() -> cmb.setId(profileId));
        return frm;
    }

    /** The panel option's node: root, panel, option. */
    private static TreePath path(JTree tree, int panelIndex, int optIndex)
    {
        // Builds root → panel → option from model indices, so (1, 0) is the first option of the
        // second panel.
        TreeModel m = tree.getModel();
        Object panel = m.getChild(m.getRoot(), panelIndex);
        return new TreePath(new Object[] {m.getRoot(), panel, m.getChild(panel, optIndex)});
    }

    private static void toggle(FrmPanelPermissions frm, int panelIndex, int optIndex) throws Exception
    {
        JTree tree = field(frm, "tree");
        JCheckBox chk = field(frm, "chkAsig");
        edt(() -> tree.setSelectionPath(path(tree, panelIndex, optIndex)));
        // The click raises a modal question, hence open; answer then waits for it and presses
        // "Sí".
        open(chk::doClick);
        answer("Sí");
        // the insert or delete runs on the event thread once the question closes
        edt(() -> {});
    }

    private static String granted() throws Exception
    {
        try (Connection con = TestEnv.db())
        {
            // GROUP_CONCAT gives ascending ids such as "911,912", or NULL when nothing matches,
            // which getString returns as null.
            ResultSet rs = con.createStatement().executeQuery("SELECT GROUP_CONCAT(menu_id ORDER BY menu_id) FROM permission WHERE profile_id = 3 AND menu_id > 900");
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    public void grantKeepsOnePanelAndRevokes() throws Exception
    {
        FrmPanelPermissions frm = openPerms(3);
        toggle(frm, 0, 0);
        toggle(frm, 0, 1);
        assertEquals("911,912", granted());
        // options of another panel replace those of the first
        toggle(frm, 1, 0);
        // Granting an option of the second panel dropped both grants of the first, leaving only
        // 921.
        assertEquals("921", granted());
        JTree shown = field(frm, "tree");
        // Node text starts with "[X]" when granted and "[_]" when not; option A now shows
        // ungranted in the open tree.
        assertEquals("[_] Opción A", path(shown, 0, 0).getLastPathComponent().toString());
        // another profile clears the selection, and the checkbox goes with it
        MySQLChooser cmb = field(frm, "cmbProfile");
        edt(() -> cmb.setId(2));
        // Changing the profile clears the tree selection, so the checkbox panel hides.
        assertFalse(((JPanel) field(frm, "pnlPerm")).isVisible());
        edt(frm::dispose);

        // A fresh dialog reads the marks from the database, confirming the stored state: A off, C
        // on.
        frm = openPerms(3);
        JTree tree = field(frm, "tree");
        assertEquals("[_] Opción A", path(tree, 0, 0).getLastPathComponent().toString());
        assertEquals("[X] Opción C", path(tree, 1, 0).getLastPathComponent().toString());
        // Toggling C again revokes it, leaving profile 3 with no seeded grants.
        toggle(frm, 1, 0);
        edt(frm::dispose);
        assertEquals(null, granted());
    }
}
