/*
 * Tests the profile list opened from its Perfiles menu row and the permission tree opened from its
 * Menú button, checking each step against the database. The first test walks new, edit, copy and
 * delete through FrmProfile dialogs and confirmation answers. The second grants and revokes menu
 * entries of profile 3 with checkbox toggles, then reads the main menu built for that profile.
 * Helpers look up fields by name, run Swing calls on the event thread and query rows directly.
 * TestEnv.reload restores the seed after the class, since both tests write to the profile,
 * permission and menu tables.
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
import static testutil.Gui.get;
import static testutil.Gui.menuRow;
import static testutil.Gui.open;
import static testutil.Gui.window;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Utils.EndPoints;
import Utils.controls.NotesTextField;
import Utils.controls.PlaceholderText;
import Utils.mysqlTable.MySQLTable;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;
import forms.general.Menu;
import forms.system.menu.FrmMenuPermissions;
import forms.system.menu.model.MenuElementPerm;
import testutil.TestEnv;

/**
 * A6-A8 from the "Perfiles" menu row: new, edit, copy and delete profiles, and the menu
 * permissions of a profile from its "Menú" button.
 */
public class FrmProfilesTest
{

    /**
     * Admin endpoint shared by both tests; the permission test also builds the main-menu info with
     * it.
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
        disposeAll();
        TestEnv.reload();
    }

    /**
     * Collects column 4 of every data row, which holds the profile name, in the table's own order.
     */
    private static List<String> names(FrmProfiles frm) throws Exception
    {
        MySQLTable tbl = field(frm, "tbl");
        List<String> rta = new ArrayList<>();
        for (Object[] row : get(tbl::getData))
        {
            rta.add((String) row[4]);
        }
        return rta;
    }

    /**
     * Selects by primary key rather than by row index, so the row's position in the list does not
     * matter.
     */
    private static void select(FrmProfiles frm, int profileId) throws Exception
    {
        MySQLTable tbl = field(frm, "tbl");
        edt(() -> tbl.setSelectedKey(profileId));
    }

    /**
     * Copies every column of the first row as the JDBC driver types it; callers pass queries that
     * return a row.
     */
    private static Object[] row(String sql) throws Exception
    {
        try (Connection con = TestEnv.db())
        {
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            Object[] r = new Object[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < r.length; i++)
            {
                r[i] = rs.getObject(i + 1);
            }
            return r;
        }
    }

    /**
     * Fills name, notes and module and presses Aceptar in one event-thread task; the dialog no
     * longer showing means the save passed the form's checks.
     */
    private static void newProfile(FrmProfiles frm, String name, String detail, int modId) throws Exception
    {
        open(() -> button(frm, "Agregar").doClick());
        FrmProfile p = window(FrmProfile.class);
        PlaceholderText txtName = field(p, "txtName");
        NotesTextField txtNotes = field(p, "txtNotes");
        MySQLChooser cmbMenu = field(p, "cmbMenu");
        edt(() ->
        {
            txtName.setText(name);
            txtNotes.setText(detail);
            cmbMenu.setId(modId);
            button(p, "Aceptar").doClick();
        });
        assertFalse(get(p::isShowing));
    }

    @Test
    public void createEditCopyAndDelete() throws Exception
    {
        FrmProfiles frm = menuRow(FrmProfiles.class, ep, "Perfiles");
        // The three seeded profiles, in the list's order.
        assertEquals(Arrays.asList("Administrador", "Administrador Horarios", "Horarios"), names(frm));

        // an empty name is refused and nothing is written
        open(() -> button(frm, "Agregar").doClick());
        FrmProfile empty = window(FrmProfile.class);
        open(() -> button(empty, "Aceptar").doClick());
        assertEquals("Escriba un nombre", answer("Aceptar"));
        edt(empty::dispose);
        // Still three rows: the refused save wrote nothing.
        assertEquals(3L, row("SELECT COUNT(*) FROM profile")[0]);

        // The name has spaces around it, yet the query below finds it as 'Auditoría', so the
        // stored name is trimmed.
        newProfile(frm, " Auditoría ", "Consulta de horarios", 2);
        newProfile(frm, "Coordinación", "Coordinación académica", 2);
        Object[] aud = row("SELECT id, menu_id, active, lock_idle_sessions, show_pnl FROM profile WHERE name = 'Auditoría'");
        // Column order of the query: menu_id 2, active true, lock_idle_sessions true, show_pnl
        // false for a newly added profile.
        assertEquals(Arrays.asList(2, true, true, false), Arrays.asList(aud[1], aud[2], aud[3], aud[4]));
        int audId = (Integer) aud[0];
        assertTrue(names(frm).containsAll(Arrays.asList("Auditoría", "Coordinación")));

        // edit: name and module are locked, the rest is saved
        select(frm, audId);
        open(() -> button(frm, "Editar").doClick());
        FrmProfile edit = window(FrmProfile.class);
        PlaceholderText txtName = field(edit, "txtName");
        // On edit the name field is disabled, so only notes and the checkboxes are changed.
        assertFalse(txtName.isEnabled());
        NotesTextField txtNotes = field(edit, "txtNotes");
        JCheckBox chkShowPnl = field(edit, "chkShowPnl");
        JCheckBox chkShowBiTab = field(edit, "chkShowBiTab");
        edt(() ->
        {
            txtNotes.setText("Auditoría de horarios");
            chkShowPnl.setSelected(true);
            chkShowBiTab.setSelected(true);
            button(edit, "Aceptar").doClick();
        });
        // Arrays.asList over the Object[] row lists its columns in query order: description,
        // show_pnl, menu_id, show_bi_tab.
        assertEquals(Arrays.asList("Auditoría de horarios", true, 2, true), Arrays.asList(row("SELECT description, show_pnl, menu_id, show_bi_tab FROM profile WHERE id = " + audId)));
        // the Business Intelligence choice is loaded back on the next edit
        select(frm, audId);
        open(() -> button(frm, "Editar").doClick());
        JCheckBox chkAgain = field(window(FrmProfile.class), "chkShowBiTab");
        assertTrue(chkAgain.isSelected());
        // Disposes the second edit dialog through the checkbox's window, with nothing saved.
        edt(() -> SwingUtilities.getWindowAncestor(chkAgain).dispose());

        // copy: a new profile with " Copy" and the same permissions
        select(frm, 2);
        // Copying asks nothing, so the click runs directly on the event thread instead of through
        // open().
        edt(() -> button(frm, "Copiar Perfil").doClick());
        Object[] copy = row("SELECT id, menu_id FROM profile WHERE name = 'Administrador Horarios Copy'");
        assertEquals(2, copy[1]);
        // The copy carries profile 2's four permissions, 201 to 204.
        assertEquals("201,202,203,204", row("SELECT GROUP_CONCAT(menu_id ORDER BY menu_id) FROM permission WHERE profile_id = " + copy[0])[0]);

        // delete: refused while a login uses the profile, done after confirmation otherwise
        select(frm, 2);
        open(() -> button(frm, "Eliminar").doClick());
        // One seeded login uses profile 2, so delete stops at the count message.
        assertEquals("Existen 1 usuario con este perfil", answer("Aceptar"));
        select(frm, audId);
        open(() -> button(frm, "Eliminar").doClick());
        assertEquals("¿Desea eliminar Auditoría?", answer("Sí"));
        // a profile whose module is gone is deleted too
        try (Connection con = TestEnv.db())
        {
            // menu_id 999 matches no menu row; Actualizar reloads the list so that id 50 can be
            // selected.
            con.createStatement().execute("INSERT INTO profile (id, name, description, menu_id) VALUES (50, 'Huérfano', 'Sin módulo', 999)");
        }
        edt(() -> button(frm, "Actualizar").doClick());
        select(frm, 50);
        open(() -> button(frm, "Eliminar").doClick());
        assertEquals("¿Desea eliminar Huérfano?", answer("Sí"));
        edt(frm::dispose);
        // Traced: 3 seeded, plus Auditoría, Coordinación, the copy and Huérfano makes 7; deleting
        // Auditoría and Huérfano leaves 5, and the second count finds no repeated name.
        assertEquals(Arrays.asList(5L, 0L), Arrays.asList(row("SELECT COUNT(*), COUNT(*) - COUNT(DISTINCT name) FROM profile")));
        FrmProfiles again = menuRow(FrmProfiles.class, ep, "Perfiles");
        // A new list is opened and its names sorted, so the comparison does not rest on the list's
        // order.
        assertEquals(Arrays.asList("Administrador", "Administrador Horarios", "Administrador Horarios Copy", "Coordinación", "Horarios"), names(again).stream().sorted().toList());
        edt(again::dispose);
    }

    /** The first node of the tree that shows that menu entry. */
    private static TreePath path(JTree tree, int menuId)
    {
        // Breadth-first over the model: each queue entry is the whole path from the root, so a hit
        // is already a TreePath ready for selection.
        TreeModel m = tree.getModel();
        List<Object[]> todo = new ArrayList<>();
        todo.add(new Object[] {m.getRoot()});
        while (!todo.isEmpty())
        {
            Object[] p = todo.remove(0);
            MenuElementPerm me = (MenuElementPerm) p[p.length - 1];
            // The length check skips the root, so only a node below it can match the id.
            if (me.getMenu().id == menuId && p.length > 1)
            {
                return new TreePath(p);
            }
            for (int i = 0; i < m.getChildCount(me); i++)
            {
                Object[] c = Arrays.copyOf(p, p.length + 1);
                c[p.length] = m.getChild(me, i);
                todo.add(c);
            }
        }
        // Reached when no node below the root shows that menu id.
        throw new AssertionError("No está el menú " + menuId);
    }

    private static FrmMenuPermissions openPerms(FrmProfiles frm, int profileId) throws Exception
    {
        // The permission window works on the profile selected in the list when Menú is pressed.
        select(frm, profileId);
        open(() -> button(frm, "Menú").doClick());
        return window(FrmMenuPermissions.class);
    }

    /** Selects the entry and ticks or unticks "Permiso Asignado", answering the question with Sí. */
    private static void toggle(FrmMenuPermissions perms, int menuId) throws Exception
    {
        JTree tree = field(perms, "tree");
        JCheckBox chk = field(perms, "chkAsig");
        edt(() -> tree.setSelectionPath(path(tree, menuId)));
        // Run through open() because the click raises a question that waits for an answer.
        open(chk::doClick);
        answer("Sí");
        // the insert or delete runs on the event thread once the question closes
        edt(() -> {});
    }

    /**
     * Labels of the items directly in each bar, bar by bar in order; items inside submenus are not
     * walked.
     */
    private static List<String> mainMenu(int profileId) throws Exception
    {
        List<String> rta = new ArrayList<>();
        for (Menu bar : Menu.getMainFormInfo(profileId, ep).bars)
        {
            for (Menu m : bar.menues)
            {
                rta.add(m.label);
            }
        }
        return rta;
    }

    @Test
    public void grantAndRevokeMenuPermissions() throws Exception
    {
        FrmProfiles frm = menuRow(FrmProfiles.class, ep, "Perfiles");
        try (Connection con = TestEnv.db())
        {
            // Adds sub 205 under entry 20 with option 206 under it, so an expanded sub sits beside
            // the options toggled below.
            con.createStatement().execute("INSERT INTO menu (id, sup_id, reg_type, label, place) VALUES (205, 20, 'sub', 'Apoyo', 0), (206, 205, 'sopt', 'Notas', 1)");
        }
        FrmMenuPermissions perms = openPerms(frm, 3);
        JTree shown = field(perms, "tree");
        JPanel pnlPerm = field(perms, "pnlPerm");
        // the root has no type: no checkbox for it
        edt(() -> shown.setSelectionRow(0));
        assertFalse(get(pnlPerm::isVisible));
        // with an open sub above it, the toggled entry stays selected
        edt(() -> shown.expandPath(path(shown, 205)));
        toggle(perms, 203);
        // The selected node's label starts with [_] after the first toggle, marking 203 as
        // unticked.
        assertEquals("[_] Imprimir Horarios", get(() -> shown.getSelectionPath().getLastPathComponent().toString()));
        toggle(perms, 204);
        toggle(perms, 203);
        edt(perms::dispose);
        // Traced from a start of 201 to 204: unticking 203 and 204 and then ticking 203 again
        // leaves 201,202,203.
        assertEquals("201,202,203", row("SELECT GROUP_CONCAT(menu_id ORDER BY menu_id) FROM permission WHERE profile_id = 3")[0]);
        // The main menu of profile 3 shows the three granted entries in menu order.
        assertEquals(Arrays.asList("Niveles", "Grupos", "Imprimir Horarios"), mainMenu(3));

        // A new window rebuilds the tree from the database, so its marks show what was saved.
        perms = openPerms(frm, 3);
        JTree tree = field(perms, "tree");
        assertEquals("[X] Imprimir Horarios", path(tree, 203).getLastPathComponent().toString());
        assertEquals("[_] Configuración", path(tree, 204).getLastPathComponent().toString());
        edt(perms::dispose);
        edt(frm::dispose);
    }
}
