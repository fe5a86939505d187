/*
 * Drives the menu editor through right-click popups on its tree, the dialogs they open, its
 * Verificar and Actualizar buttons and drops on the tree's drop target, and checks each change in
 * the menu and permission tables. The first test builds a module with a bar, two options and a
 * submenu, renames them and checks classes with Verificar. It then reloads the tree, sees the new
 * menu in a main window after a new login, and removes the parts, checking that no orphan row is
 * left. The second test seeds a small module and moves its options by dragging. Helpers find tree
 * nodes by label path and read query results as text.
 */
package forms.system.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testutil.Gui.answer;
import static testutil.Gui.button;
import static testutil.Gui.disposeAll;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.find;
import static testutil.Gui.get;
import static testutil.Gui.mainFrame;
import static testutil.Gui.open;
import static testutil.Gui.type;
import static testutil.Gui.window;

import Utils.EndPoints;
import Utils.ModProf;
import Utils.buttons.OkCancelWait;

import forms.FrmChooseProfile;
import forms.FrmMain;
import forms.system.cfg.SysCfg;
import forms.system.menu.model.MenuElement;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

/**
 * The menu editor (A10), opened as PnlMain opens a menu row; every action goes through the tree's
 * popups, its buttons and its drop target. The seed is loaded again afterwards.
 */
public class FrmMenuManagerTest
{

    /**
     * Admin endpoint passed to the editor's constructor.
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

    /** As PnlMain: the (Window, EndPoints) constructor by reflection, which warns first. */
    private static FrmMenuManager openManager() throws Exception
    {
        // open() is needed because the constructor's warning waits for an answer.
        open(() ->
        {
            try
            {
                // Calls the public (Window, EndPoints) constructor with a null owner, the way the
                // main panel builds forms for menu rows.
                FrmMenuManager.class.getConstructor(Window.class, EndPoints.class).newInstance(null, ep).setVisible(true);
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
        });
        // The warning has to mention that the editor is for the development server.
        assertTrue(answer("Aceptar").contains("Usar solo en el servidor de desarrollo"));
        return window(FrmMenuManager.class);
    }

    /** The tree path through the nodes with these labels, below the root; null when absent. */
    private static TreePath path(JTree tree, String... labels)
    {
        // Walks down from the root, matching children by their toString; if two children share a
        // label, the last one is taken.
        MenuElement node = (MenuElement) tree.getModel().getRoot();
        TreePath p = new TreePath(node);
        for (String label : labels)
        {
            MenuElement next = null;
            for (int i = 0; i < node.size(); i++)
            {
                if (node.get(i).toString().equals(label))
                {
                    next = node.get(i);
                }
            }
            if (next == null)
            {
                return null;
            }
            node = next;
            p = p.pathByAddingChild(node);
        }
        return p;
    }

    private static Rectangle bounds(JTree tree, TreePath p)
    {
        // makeVisible expands the ancestors so that the node has a laid-out row to measure.
        tree.makeVisible(p);
        return tree.getPathBounds(p);
    }

    /** Right-clicks the node, then clicks the item of the popup that shows (later: it may block). */
    private static void popup(FrmMenuManager frm, String item, String... labels) throws Exception
    {
        JTree tree = field(frm, "tree");
        // Fires a right-button press 2 pixels inside the node's row, then returns whichever of the
        // six named popups became visible, or null if none did.
        JPopupMenu pop = get(() ->
        {
            Rectangle r = bounds(tree, path(tree, labels));
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
            for (String name : new String[]{"rootPop", "moduPop", "barPop", "optPop", "subPop", "soptPop"})
            {
                JPopupMenu p = field(frm, name);
                if (p.isVisible())
                {
                    return p;
                }
            }
            return null;
        });
        AbstractButton b = button(pop, item);
        // The popup is hidden before its item is clicked, inside open() because the item may open
        // a modal dialog.
        open(() ->
        {
            pop.setVisible(false);
            b.doClick();
        });
    }

    /** Fills the dialog's text fields (name, text pairs) and presses Aceptar. */
    private static void fill(Class<? extends Window> cls, String... fields) throws Exception
    {
        // Matches the exact class, so a subclass window does not count.
        Window w = window(cls, x -> x.getClass() == cls);
        // Fields are given as name, text pairs in one varargs list.
        type(w, fields);
        edt(() -> button(w, "Aceptar").doClick());
        // The dialog closes only when its data was accepted.
        assertFalse(get(w::isDisplayable));
    }

    /**
     * Joins columns with commas and rows with '|'; rows (a,1) and (b,2) give 'a,1|b,2', and a NULL
     * column shows as 'null'.
     */
    private static String rows(String sql) throws Exception
    {
        try (Connection con = TestEnv.db(); Statement st = con.createStatement())
        {
            ResultSet rs = st.executeQuery(sql);
            StringBuilder sb = new StringBuilder();
            while (rs.next())
            {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                {
                    // A comma between columns; before the first column of a row, '|' unless the
                    // text is still empty.
                    sb.append(i > 1 ? "," : sb.length() > 0 ? "|" : "").append(rs.getString(i));
                }
            }
            return sb.toString();
        }
    }

    /**
     * Expects exactly one match: with no match the text is empty, and with two it contains '|',
     * and parseInt throws in both cases.
     */
    private static int id(String label) throws Exception
    {
        return Integer.parseInt(rows("SELECT id FROM menu WHERE label = '" + label + "'"));
    }

    /** Made, checked, renamed, reloaded, seen after a new login and removed, all from the editor. */
    @Test
    public void editsModuleBarOptionsAndSubmenu() throws Exception
    {
        FrmMenuManager frm = openManager();
        // No labels right-clicks the root, whose Agregar adds a module.
        popup(frm, "Agregar");
        fill(FrmMod.class, "txtLabel", "Prueba", "txtProfCfgClass", "forms.system.cfg.SysCfg", "txtModCfgClass", "forms.system.cfg.SysCfg",
                "txtFrmProfClass", "forms.system.FrmProfile", "txtFrmModClass", "forms.system.cfg.FrmSysCfg", "txtPnlClass", "Utils.panels.EmptyPanel");
        popup(frm, "Agregar Barra", "Prueba");
        fill(FrmBar.class, "txtLabel", "Barra");
        popup(frm, "Agregar Opción", "Prueba", "Barra");
        fill(FrmOpt.class, "txtLabel", "Acerca", "txtClass", "forms.system.FrmAbout");
        popup(frm, "Agregar Opción", "Prueba", "Barra");
        // An option whose class does not exist, for Verificar to report.
        fill(FrmOpt.class, "txtLabel", "Falta", "txtClass", "forms.system.FrmNoExiste");
        popup(frm, "Agregar SubMenú", "Prueba", "Barra");
        fill(FrmSub.class, "txtLabel", "Sub");
        popup(frm, "Agregar Opción", "Prueba", "Barra", "Sub");
        fill(FrmSopt.class, "txtLabel", "Extensiones", "txtClass", "forms.system.FrmFileExtensions");
        // Ids are read back by label; the later queries use id >= mod to cover every row made
        // here.
        int mod = id("Prueba"), bar = id("Barra"), sub = id("Sub");
        // the new module goes last among the modules
        String mods = rows("SELECT COUNT(*) FROM menu WHERE reg_type = 'mod'");
        // Each row reads reg_type, sup_id, place, class_name or else pnl_class: the bar is place 1
        // in the module, its options 1 and 2, the sub 3, and the sub's option 1.
        assertEquals("mod,null," + mods + ",Utils.panels.EmptyPanel|bar," + mod + ",1,null|opt," + bar + ",1,forms.system.FrmAbout|opt," + bar + ",2,forms.system.FrmNoExiste"
                + "|sub," + bar + ",3,null|sopt," + sub + ",1,forms.system.FrmFileExtensions",
                rows("SELECT reg_type, sup_id, place, IFNULL(class_name, pnl_class) FROM menu WHERE id >= " + mod + " ORDER BY id"));

        // Each rename is done through its node's Editar item, addressed by the labels already
        // changed above it.
        popup(frm, "Editar", "Prueba");
        fill(FrmMod.class, "txtLabel", "Prueba 2");
        popup(frm, "Editar", "Prueba 2", "Barra");
        fill(FrmBar.class, "txtLabel", "Barra 2");
        popup(frm, "Editar", "Prueba 2", "Barra 2", "Acerca");
        fill(FrmOpt.class, "txtLabel", "Acerca de");
        popup(frm, "Editar", "Prueba 2", "Barra 2", "Sub");
        fill(FrmSub.class, "txtLabel", "Submenú con nombre largo");
        // the renamed submenu is drawn whole: the tree measured its row again
        JTree tree = field(frm, "tree");
        assertTrue(get(() -> bounds(tree, path(tree, "Prueba 2", "Barra 2", "Submenú con nombre largo")).width
                > tree.getFontMetrics(tree.getFont()).stringWidth("Submenú con nombre largo")));
        popup(frm, "Editar", "Prueba 2", "Barra 2", "Submenú con nombre largo", "Extensiones");
        fill(FrmSopt.class, "txtLabel", "Extensiones 2");
        // Renames change labels only; every place stays as created.
        assertEquals("Prueba 2," + mods + "|Barra 2,1|Acerca de,1|Falta,2|Submenú con nombre largo,3|Extensiones 2,1",
                rows("SELECT label, place FROM menu WHERE id >= " + mod + " ORDER BY id"));

        // Verificar lists the option whose class does not exist, and only its own problems
        open(() -> button(frm, "Verificar").doClick());
        FrmTest test = window(FrmTest.class);
        OkCancelWait ok = field(test, "okCancelWait1");
        // Verificar is a button inside the dialog's OkCancelWait panel.
        edt(() -> button(ok, "Verificar").doClick());
        // Polls up to 200 times at 50 ms for the dialog to be enabled again, which the test takes
        // as the end of the check.
        for (int i = 0; i < 200 && !get(test::isEnabled); i++)
        {
            Thread.sleep(50);
        }
        JTextComponent txt = field(test, "txtLog");
        String log = get(() -> txt.getDocument().getText(0, txt.getDocument().getLength()));
        // The log line for the bad option starts with its id, then label, type and the missing
        // class.
        assertTrue(log, log.contains(id("Falta") + " Falta (opt): no se halló la clase forms.system.FrmNoExiste"));
        // The renamed option and submenu option have classes that exist, so they get no line.
        assertFalse(log, log.contains(" Acerca de (opt)") || log.contains("Extensiones 2 (sopt)"));
        edt(test::dispose);

        // Actualizar reads the tree again from the database
        Object oldRoot = tree.getModel().getRoot();
        edt(() -> button(frm, "Actualizar").doClick());
        // A new root object shows the model was rebuilt, not just repainted.
        assertTrue(tree.getModel().getRoot() != oldRoot);
        assertNotNull(path(tree, "Prueba 2", "Barra 2", "Submenú con nombre largo", "Extensiones 2"));

        // a profile of the module with its options granted (FrmProfile, FrmMenuPermissions), then a new login
        int prof;
        try (Connection con = TestEnv.db(); Statement st = con.createStatement())
        {
            // A profile for the new module, inserted directly so the login below can choose it.
            st.executeUpdate("INSERT INTO profile (name, menu_id, active, is_mobile) VALUES ('Prueba', " + mod + ", 1, 0)", Statement.RETURN_GENERATED_KEYS);
            ResultSet rs = st.getGeneratedKeys();
            rs.next();
            prof = rs.getInt(1);
            // Grants every option and submenu option whose id is above the module's, the rows made
            // in this test.
            st.executeUpdate("INSERT INTO permission (menu_id, profile_id) SELECT id, " + prof + " FROM menu WHERE reg_type IN ('opt', 'sopt') AND id > " + mod);
        }
        // A fresh login, so the profile chooser reads the new profile.
        EndPoints ep2 = TestEnv.admin();
        FrmChooseProfile chooser = get(() -> new FrmChooseProfile(null, ep2, null, null));
        // The module's clickable area is the parent of the label that shows its name; a mouse
        // release on it makes the choice.
        Component btn = find(chooser.getContentPane(), JLabel.class, l -> "Prueba 2".equals(l.getText())).getParent();
        edt(() -> btn.dispatchEvent(new MouseEvent(btn, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false)));
        // Builds the module, profile and configuration the main window needs, from what the
        // chooser picked.
        ModProf mp = new ModProf();
        mp.mod = chooser.getModule();
        mp.prof = chooser.getProfile();
        mp.sysCfg = new SysCfg().select(1, ep2);
        assertEquals(prof, mp.prof.id);
        FrmMain main = mainFrame(ep2, mp);
        JMenu bar2 = null;
        // Polls up to 200 times at 50 ms for the Barra 2 menu to appear in the main window.
        for (int i = 0; i < 200 && bar2 == null; i++)
        {
            Thread.sleep(50);
            bar2 = get(() -> find(main.getContentPane(), JMenu.class, m -> "Barra 2".equals(m.getText())));
        }
        JMenu shown = bar2;
        // Item order follows place: both options, then the submenu with its option inside.
        assertEquals("Acerca de,Falta,Submenú con nombre largo,Extensiones 2", get(() -> shown.getItem(0).getText() + "," + shown.getItem(1).getText()
                + "," + shown.getItem(2).getText() + "," + ((JMenu) shown.getItem(2)).getItem(0).getText()));
        edt(main::dispose);

        // the bar goes with its options and submenu, their rows and their permissions
        for (String[] node : new String[][]{{"Barra 2", "Falta"}, {"Barra 2"}, {}})
        {
            // Removes Falta, then the bar, then the module itself (the empty array), each path
            // starting at the module's label.
            String[] labels = new String[node.length + 1];
            labels[0] = "Prueba 2";
            System.arraycopy(node, 0, labels, 1, node.length);
            popup(frm, "Remover", labels);
            assertEquals("¿Desea Eliminar el elemento?", answer("Sí"));
            // Polls up to 100 times at 50 ms until the removed node leaves the tree.
            for (int i = 0; i < 100 && get(() -> path(tree, labels)) != null; i++)
            {
                Thread.sleep(50);
            }
            assertNull(get(() -> path(tree, labels)));
            // No menu row may point to a parent that no longer exists.
            assertEquals("", rows("SELECT m.id FROM menu m LEFT JOIN menu s ON s.id = m.sup_id WHERE m.sup_id IS NOT NULL AND s.id IS NULL"));
            // No permission may point to a menu row that no longer exists.
            assertEquals("", rows("SELECT p.id FROM permission p LEFT JOIN menu m ON m.id = p.menu_id WHERE m.id IS NULL"));
        }
        // Nothing made by this test remains in the menu table.
        assertEquals("", rows("SELECT id FROM menu WHERE id >= " + mod));
        edt(frm::dispose);
    }

    /** Drags the node to a point of the tree, as the mouse does: enter and drop on its DropTarget. */
    private static void drag(JTree tree, TreePath from, Point to) throws Exception
    {
        // Runs dragEnter then drop in one event-thread task, using the transferable the tree's own
        // handler builds for the selected node.
        edt(() ->
        {
            tree.setSelectionPath(from);
            Transferable t = ((TreeTransferHandler) tree.getTransferHandler()).createTransferable(tree);
            DropTargetContext ctx = tree.getDropTarget().getDropTargetContext();
            // The events are subclassed to hand out that transferable directly, with no native
            // drag behind them.
            tree.getDropTarget().dragEnter(new DropTargetDragEvent(ctx, to, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE)
            {
                @Override
                public Transferable getTransferable()
                {
                    return t;
                }

                @Override
                public boolean isDataFlavorSupported(DataFlavor df)
                {
                    return t.isDataFlavorSupported(df);
                }
            });
            tree.getDropTarget().drop(new DropTargetDropEvent(ctx, to, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE)
            {
                @Override
                public Transferable getTransferable()
                {
                    return t;
                }

                @Override
                public boolean isDataFlavorSupported(DataFlavor df)
                {
                    return t.isDataFlavorSupported(df);
                }
            });
        });
    }

    /** Reorders an option, moves one to another bar, refuses a submenu option on a bar. */
    @Test
    public void dragAndDropMovesNodes() throws Exception
    {
        int mod;
        try (Connection con = TestEnv.db(); Statement st = con.createStatement())
        {
            // Place 9 puts this module after the seeded ones.
            st.executeUpdate("INSERT INTO menu (reg_type, label, place) VALUES ('mod', 'Mover', 9)", Statement.RETURN_GENERATED_KEYS);
            ResultSet rs = st.getGeneratedKeys();
            rs.next();
            mod = rs.getInt(1);
            // Fixed ids mod+1 to mod+6: bars A and B, options o1 and o2 and sub s under A, and
            // option so under s.
            st.executeUpdate("INSERT INTO menu (id, sup_id, reg_type, label, place, class_name) VALUES (" + (mod + 1) + ", " + mod + ", 'bar', 'A', 1, NULL), ("
                    + (mod + 2) + ", " + mod + ", 'bar', 'B', 2, NULL), (" + (mod + 3) + ", " + (mod + 1) + ", 'opt', 'o1', 1, 'forms.system.FrmAbout'), ("
                    + (mod + 4) + ", " + (mod + 1) + ", 'opt', 'o2', 2, 'forms.system.FrmAbout'), (" + (mod + 5) + ", " + (mod + 1) + ", 'sub', 's', 3, NULL), ("
                    + (mod + 6) + ", " + (mod + 5) + ", 'sopt', 'so', 1, 'forms.system.FrmAbout')");
        }
        FrmMenuManager frm = openManager();
        JTree tree = field(frm, "tree");
        // o2 on the upper edge of o1: before it
        Rectangle o1 = get(() -> bounds(tree, path(tree, "Mover", "A", "o1")));
        // One pixel below the top of o1's row counts as its upper edge, so o2 goes before o1.
        drag(tree, path(tree, "Mover", "A", "o2"), new Point(o1.x + 5, o1.y + 1));
        // o1 on the middle of bar B: its last child
        Rectangle b = get(() -> bounds(tree, path(tree, "Mover", "B")));
        // The vertical middle of B's row drops into B as its last child.
        drag(tree, path(tree, "Mover", "A", "o1"), new Point(b.x + 5, b.y + b.height / 2));
        // a submenu option only fits under a submenu
        drag(tree, get(() -> path(tree, "Mover", "A", "s", "so")), new Point(b.x + 5, b.y + b.height / 2));
        // Expected rows of o1, o2, s and so: o1 alone in B at place 1, o2 first in A, s second, so
        // unchanged.
        String moved = "o1," + (mod + 2) + ",1|o2," + (mod + 1) + ",1|s," + (mod + 1) + ",2|so," + (mod + 5) + ",1";
        assertEquals(moved, rows("SELECT label, sup_id, place FROM menu WHERE id > " + (mod + 2) + " ORDER BY id"));
        assertNotNull(path(tree, "Mover", "B", "o1"));

        // an edit after the move keeps the new place (Menu.update writes it)
        popup(frm, "Editar", "Mover", "A", "o2");
        fill(FrmOpt.class, "txtLabel", "o2");
        // The same rows after the edit show the moved places were kept.
        assertEquals(moved, rows("SELECT label, sup_id, place FROM menu WHERE id > " + (mod + 2) + " ORDER BY id"));
        edt(frm::dispose);
    }
}
