/*
 * Drives the login form, the module chooser, the main frame and the password dialog through Swing,
 * against a database that setUp seeds once and tearDown reloads. The helpers read private
 * components by field name and change them inside edt or get. Clicks that can raise a dialog go
 * through open, and the next window or message box is then awaited with window or answer. There
 * are two ways in. session and login go through FrmSession the way a user would, while mainFrame
 * logs in with EndPoints, builds the ModProf itself, and waits with loaded until the first tab is
 * usable. The two password tests change the seeded rows for employees 61 and 62.
 */
package forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testutil.Gui.answer;
import static testutil.Gui.button;
import static testutil.Gui.disposeAll;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.find;
import static testutil.Gui.get;
import static testutil.Gui.noMessage;
import static testutil.Gui.open;
import static testutil.Gui.until;
import static testutil.Gui.window;

import Utils.EndPoints;
import Utils.JTabbedCloseButtonPane;
import Utils.MD5;
import Utils.ModProf;
import Utils.panels.EmptyPanel;
import Utils.panels.SchedPanel;
import Utils.panels.WaitPanel;

import forms.general.Menu;
import forms.general.Profile;
import forms.system.FrmAbout;
import forms.system.FrmSetPasswd;
import forms.system.FrmUserOpts;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.security.Permission;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.Gui;
import testutil.TestEnv;

/**
 * S1-S9: log in, choose module and profile, the main frame with its menus and tabs, and the
 * password change. Employee 61 uses its document as password, 62 changes its own; both have
 * profile 3 (Horarios). Menu row 290 has no permission, so no profile shows it.
 */
public class MainTest
{

    /**
     * Seeds the rows the tests rely on: two employees whose passwords are hashed by the database's
     * MD5, both linked to profile 3, and menu row 290.
     */
    @BeforeClass
    public static void setUp() throws Exception
    {
        TestEnv.start();
        // the Spanish buttons even if an earlier test built a Swing part before the locale was set
        JComponent.setDefaultLocale(Locale.getDefault());
        try (Connection con = TestEnv.db())
        {
            Statement st = con.createStatement();
            // Both timestamps are NOW(), and stored only accepts a change newer than one minute,
            // so the password tests must write a fresh value to pass.
            st.execute("INSERT INTO employee (id, first_name, last_name, document, login, password, last_password_change) VALUES "
                    + "(61, 'Nuevo', 'Docente', '61000', 'nuevo61', MD5('61000'), NOW()), "
                    + "(62, 'Otro', 'Docente', '62000', 'otro62', MD5('Clave62a'), NOW())");
            st.execute("INSERT INTO login (employee_id, profile_id) VALUES (61, 3), (62, 3)");
            // None of the item lists asserted below contains Oculto, which is how the row's
            // absence from every menu is checked.
            st.execute("INSERT INTO menu (id, reg_type, sup_id, label, place, class_name) VALUES (290, 'opt', 20, 'Oculto', 99, 'forms.system.FrmAbout')");
        }
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        // Windows left open by a failing test are disposed before the database is reloaded.
        disposeAll();
        TestEnv.reload();
    }

    private static String md5(String pass) throws Exception
    {
        // getBytes uses the platform default charset; every password used here is plain ASCII, so
        // the digest does not depend on it.
        return MD5.getInstance().hashData(pass.getBytes());
    }

    /** FrmSession as Main shows it, ready once its EndPoints exist. */
    private static FrmSession session(CountDownLatch latch) throws Exception
    {
        // The form is built on the event thread and then shown. The tests check that refused
        // logins leave the latch at 1 and that a successful login brings it to 0.
        FrmSession s = get(() -> new FrmSession(latch));
        edt(() -> s.setVisible(true));
        return ready(s);
    }

    private static FrmSession ready(FrmSession s) throws Exception
    {
        // Used both for forms built here and for the one Main.main opens itself.
        AbstractButton ok = field(s, "btnOk");
        until(ok::isEnabled);
        return s;
    }

    /** Waits for the login worker of an earlier try to end, as its last step stops the bar. */
    private static void idle(FrmSession s) throws Exception
    {
        JProgressBar bar = field(s, "pgBar");
        until(() -> !bar.isIndeterminate());
    }

    private static void login(FrmSession s, String user, String pass) throws Exception
    {
        // Waits for the previous worker first, so each try starts only after the last one has
        // ended.
        idle(s);
        JTextField txtLogin = field(s, "txtLogin");
        JPasswordField txtPass = field(s, "txtPass");
        AbstractButton ok = field(s, "btnOk");
        edt(() ->
        {
            txtLogin.setText(user);
            txtPass.setText(pass);
        });
        // The click can lead to a message dialog, which the caller reads and closes with answer.
        open(ok::doClick);
    }

    /** The module tiles' names; clicks the one named pick. */
    private static List<String> tiles(FrmChooseProfile frm, String pick) throws Exception
    {
        List<String> names = new ArrayList<>();
        for (Component c : get(() -> ((JPanel) field(frm, "pnlBtns")).getComponents()))
        {
            // Only BtnModule children count, so the list holds just the tile labels, in layout
            // order.
            if (c instanceof BtnModule)
            {
                names.add(((JLabel) field(c, "lblModName")).getText());
                if (names.get(names.size() - 1).equals(pick))
                {
                    // The tile is driven by a direct MOUSE_RELEASED with click count 1. The loop
                    // keeps going after the pick, so tiles(chooser, "Sistema") returns [Horarios,
                    // Sistema] and clicks the second entry.
                    open(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false)));
                }
            }
        }
        return names;
    }

    /** The shown item of a popup menu. */
    private static JMenuItem popupItem(String text) throws Exception
    {
        // Polls every window up to 100 times with 50 ms sleeps, about five seconds, before failing
        // with the item's text.
        for (int i = 0; i < 100; i++)
        {
            for (Window w : Window.getWindows())
            {
                // JMenu is excluded so that a submenu header with the same text is not returned.
                // isShowing skips items of popups that are not open.
                JMenuItem it = find(w, JMenuItem.class, m -> m.isShowing() && !(m instanceof JMenu) && text.equals(m.getText()));
                if (it != null)
                {
                    return it;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No hay " + text);
    }

    /** FrmMain as Main opens it after a login, once the tab's menus and panel are loaded. */
    private static FrmMain mainFrame(String user, String pass, int profId) throws Exception
    {
        EndPoints ep = new EndPoints();
        // Bypasses FrmSession and FrmChooseProfile: logs in directly, then looks up the profile by
        // id and that profile's menu to fill the ModProf.
        ModProf mp = ep.login(user, md5(pass), "0");
        mp.prof = new Profile().select(profId, ep);
        mp.mod = new Menu().select(mp.prof.menuId, ep);
        FrmMain frm = Gui.mainFrame(ep, mp);
        // A new frame holds exactly one tab.
        loaded(frm, 1);
        return frm;
    }

    private static PnlMain loaded(FrmMain frm, int tabs) throws Exception
    {
        // the tab is added later on the event thread: wait until count and selection agree
        until(() -> frm.getTabs().getTabCount() == tabs && frm.getCurrentPanel() != null);
        // Throws ClassCastException if the selected tab is not a PnlMain.
        PnlMain pnl = get(() -> (PnlMain) frm.getCurrentPanel());
        // Every asserted bar list ends with Ayuda. So the tab counts as loaded once Ayuda is in
        // its bar and a visible panel has replaced the WaitPanel.
        until(() -> bars(pnl).contains("Ayuda") && !(pnl.getMainPanel() instanceof WaitPanel) && pnl.getMainPanel().isVisible());
        return pnl;
    }

    private static List<String> bars(PnlMain pnl) throws Exception
    {
        JMenuBar bar = field(pnl, "menuBar");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++)
        {
            names.add(bar.getMenu(i).getText());
        }
        return names;
    }

    private static JMenu menu(PnlMain pnl, String name) throws Exception
    {
        JMenuBar bar = field(pnl, "menuBar");
        return (JMenu) button(bar, name);
    }

    private static List<String> items(JMenu m)
    {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < m.getItemCount(); i++)
        {
            // JMenu.getItem returns null for components that are not menu items, such as
            // separators, so these show as "-"; the Sistema list below has two of them.
            names.add(m.getItem(i) == null ? "-" : m.getItem(i).getText());
        }
        return names;
    }

    private static JMenuItem item(JMenu m, String name)
    {
        // A submenu such as Herramientas comes back as a JMenu, which is why the test casts it
        // before listing its items.
        return (JMenuItem) button(m.getPopupMenu(), name);
    }

    private static void close(PnlMain pnl) throws Exception
    {
        // The tab's header component is found through the tab index of pnl, so pnl must still be a
        // tab of its frame.
        Container tab = get(() -> (Container) pnl.getFrmMain().getTabs().getTabComponentAt(pnl.getFrmMain().getTabs().indexOfComponent(pnl)));
        Component x = find(tab, JTabbedCloseButtonPane.CloseButton.class, c -> true);
        // Sent through open because closing the last tab asks whether to exit.
        open(() -> x.dispatchEvent(new MouseEvent(x, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
    }

    @Test
    public void refusesEmptyUserAndWrongPassword() throws Exception
    {
        CountDownLatch latch = new CountDownLatch(1);
        FrmSession s = session(latch);
        // A login of a single space is refused as empty.
        login(s, " ", "<password>");
        assertEquals("Escriba un login.", answer("Aceptar"));
        login(s, "admin", "");
        assertEquals("Escriba una contraseña.", answer("Aceptar"));
        login(s, "admin", "mala");
        assertEquals("Usuario o contraseña incorrectos", answer("Aceptar"));
        // None of the three refused tries counted the latch down.
        assertEquals(1, latch.getCount());
        // Waits for the last worker to end before the form is disposed.
        idle(s);
        edt(s::dispose);
    }

    @Test
    public void mainLogsInAndOpensTheChosenModule() throws Exception
    {
        // Main.main runs on its own daemon thread. That keeps the test thread free to drive the
        // windows, and whatever Main leaves running cannot keep the JVM alive.
        Thread t = new Thread(() ->
        {
            try
            {
                Main.main(new String[0]);
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
        });
        t.setDaemon(true);
        t.start();
        FrmSession s = ready(window(FrmSession.class));
        login(s, "admin", "<password>");
        FrmChooseProfile chooser = window(FrmChooseProfile.class);
        // Right after login the chooser offers only Horarios and Sistema; Sistema is picked.
        assertEquals(Arrays.asList("Horarios", "Sistema"), tiles(chooser, "Sistema"));

        FrmMain frm = window(FrmMain.class);
        PnlMain pnl = loaded(frm, 1);
        assertEquals(Arrays.asList("Sistema", "Ayuda"), bars(pnl));
        assertEquals(Arrays.asList("Usuarios", "Perfiles", "Permisos de Paneles", "Cerrar Sesiones", "Configuración",
                "Extensiones de Archivo", "Importar Plantillas", "-", "Herramientas", "-", "Preferencias",
                "Cambiar Contraseña", "Salir"), get(() -> items(menu(pnl, "Sistema"))));
        assertEquals(Arrays.asList("Administrador de Menú", "Sincronizar Menú", "Sincronizar Tabla", "Estructura de BD",
                "Log de Consultas Lentas", "Transferir Listados"), get(() -> items((JMenu) item(menu(pnl, "Sistema"), "Herramientas"))));
        assertEquals(Arrays.asList("Acerca de"), get(() -> items(menu(pnl, "Ayuda"))));
        // The Sistema profile's main panel is an EmptyPanel.
        assertTrue(get(() -> pnl.getMainPanel() instanceof EmptyPanel));
        // The label joins the module name and the profile name.
        assertEquals("Sistema - Administrador", get(() -> ((JLabel) field(pnl, "lblProfileName")).getText()));
        edt(frm::dispose);
    }

    @Test
    public void otherProfileOpensInNewTabAndTabsClose() throws Exception
    {
        FrmMain frm = mainFrame("admin", "<password>", 1);
        PnlMain sys = get(() -> (PnlMain) frm.getCurrentPanel());
        // the second pick selects the tab the first one opened
        for (int round = 0; round < 2; round++)
        {
            edt(() -> frm.getTabs().setSelectedComponent(sys));
            open(button(sys, "Cambiar de Perfíl")::doClick);
            // The chooser opened from inside the frame is the undecorated one, which also lists
            // Guías de Usuario.
            FrmChooseProfile chooser = window(FrmChooseProfile.class, FrmChooseProfile::isUndecorated);
            assertEquals(Arrays.asList("Horarios", "Sistema", "Guías de Usuario"), tiles(chooser, "Horarios"));
            // Finding this popup item first makes sure the popup is showing before Horarios is
            // clicked.
            popupItem("Administrador Horarios");
            edt(popupItem("Horarios")::doClick);
            // Two tabs after both rounds show that the second pick reused the tab instead of
            // adding a third.
            until(() -> frm.getTabs().getTabCount() == 2 && frm.getCurrentPanel() != sys);
        }
        PnlMain sched = loaded(frm, 2);
        assertEquals(3, sched.getProfile().id);
        assertEquals(Arrays.asList("Horarios", "Sistema", "Ayuda"), bars(sched));
        assertEquals(Arrays.asList("Niveles", "Grupos", "Imprimir Horarios", "Configuración"), get(() -> items(menu(sched, "Horarios"))));
        assertTrue(get(() -> sched.getMainPanel() instanceof SchedPanel));

        // Closing a tab that is not the last one asks nothing.
        close(sched);
        until(() -> frm.getTabs().getTabCount() == 1);
        close(sys);
        // Closing the last tab asks whether to exit; answering No keeps the frame open.
        assertEquals("¿Desea salir?", answer("No"));
        open(item(menu(sys, "Sistema"), "Salir")::doClick);
        // Salir asks a different question; No again leaves the frame showing.
        assertEquals("¿Desea salir de la aplicación?", answer("No"));
        assertTrue(get(frm::isShowing));
        edt(frm::dispose);
    }

    /** The tab, its menu bar and its panel change only on the event thread; a failed tab is reported. */
    @Test
    public void tabIsBuiltOnTheEventThreadAndFailuresShow() throws Exception
    {
        EndPoints ep = new EndPoints();
        ModProf mp = ep.login("admin", md5("<password>"), "0");
        mp.prof = new Profile().select(1, ep);
        mp.mod = new Menu().select(mp.prof.menuId, ep);
        // Copy-on-write because the listener adds on the event thread while the test thread reads.
        List<Boolean> onEdt = new CopyOnWriteArrayList<>();
        ContainerListener record = new ContainerListener()
        {
            @Override
            public void componentAdded(ContainerEvent e)
            {
                onEdt.add(EventQueue.isDispatchThread());
                // When a PnlMain tab is added, the same listener is attached to its menu bar and
                // its panel container, so changes inside them are recorded too.
                if (e.getChild() instanceof PnlMain)
                {
                    for (String f : new String[] {"menuBar", "pnlPanel"})
                    {
                        try
                        {
                            ((Container) field(e.getChild(), f)).addContainerListener(this);
                        }
                        catch (Exception ex)
                        {
                            // field throws checked exceptions, which a listener method cannot
                            // declare, so they are rethrown unchecked.
                            throw new RuntimeException(ex);
                        }
                    }
                }
            }

            @Override
            public void componentRemoved(ContainerEvent e)
            {
                onEdt.add(EventQueue.isDispatchThread());
            }
        };
        FrmMain frm = get(() ->
        {
            FrmMain f = new FrmMain();
            // The listener is attached before setVisible and setParams, so the first tab's
            // addition is recorded.
            f.getTabs().addContainerListener(record);
            f.setVisible(true);
            f.setParams(ep, mp);
            return f;
        });
        loaded(frm, 1);
        // More than three records show that the nested containers reported changes as well as the
        // tab pane.
        assertTrue(onEdt.size() > 3);
        // A single false would mean some change happened off the event thread.
        assertFalse(onEdt.contains(false));

        // a module whose icon is not in the program
        mp.mod.iconPath = "calendario";
        edt(() -> frm.addTab(mp.sysCfg, mp.mod, mp.prof, false));
        // The failed tab shows the exception's message in a message box instead of throwing out of
        // addTab.
        assertEquals("input == null!", answer("Aceptar"));
        edt(frm::dispose);
    }

    @Test
    public void aboutAndPreferencesOpenAndClose() throws Exception
    {
        FrmMain frm = mainFrame("admin", "<password>", 1);
        PnlMain pnl = get(() -> (PnlMain) frm.getCurrentPanel());
        open(item(menu(pnl, "Ayuda"), "Acerca de")::doClick);
        FrmAbout about = window(FrmAbout.class);
        // The About dialog shows the version from CurVersion.
        assertEquals(CurVersion.getCurVersion(), get(() -> ((JTextField) field(about, "txtVersion")).getText()));
        edt(button(about, "Cerrar")::doClick);
        // Closing About raised no message.
        noMessage();
        open(item(menu(pnl, "Sistema"), "Preferencias")::doClick);
        FrmUserOpts opts = window(FrmUserOpts.class);
        edt(button(opts, "Aceptar")::doClick);
        noMessage();
        // Both dialogs are closed, not just hidden behind the frame.
        assertFalse(get(() -> about.isShowing() || opts.isShowing()));
        edt(frm::dispose);
    }

    /**
     * Clicks through open because a refused password shows a message. The dialog is returned so
     * the caller can wait for it to close.
     */
    private static FrmSetPasswd setPasswd(String pass, String conf) throws Exception
    {
        FrmSetPasswd frm = window(FrmSetPasswd.class);
        JPasswordField txtPass = field(frm, "txtPass");
        JPasswordField txtConf = field(frm, "txtConf");
        edt(() ->
        {
            txtPass.setText(pass);
            txtConf.setText(conf);
        });
        open(button(frm, "Aceptar")::doClick);
        return frm;
    }

    private static boolean stored(int empId, String pass) throws Exception
    {
        try (Connection con = TestEnv.db())
        {
            // True only if the stored hash equals MD5(pass) and the change time is under a minute
            // old, so it proves a fresh write of that password.
            ResultSet rs = con.createStatement().executeQuery("SELECT password = MD5('" + pass + "') "
                    + "AND last_password_change > NOW() - INTERVAL 1 MINUTE FROM employee WHERE id = " + empId);
            rs.next();
            return rs.getBoolean(1);
        }
    }

    /**
     * The old password must now fail with the same message the login form shows.
     */
    private static void refused(String user, String pass) throws Exception
    {
        try
        {
            new EndPoints().login(user, md5(pass), "0");
            fail("Entró con " + pass);
        }
        catch (Exception ex)
        {
            assertEquals("Usuario o contraseña incorrectos", ex.getMessage());
        }
    }

    @Test
    public void documentAsPasswordMustBeReplacedAtLogin() throws Exception
    {
        CountDownLatch latch = new CountDownLatch(1);
        FrmSession s = session(latch);
        login(s, "nuevo61", "61000");
        // Logging in with the document as password forces a new password first.
        assertEquals("Está usando su documento como contraseña\nDebe establecer su contraseña antes de continuar.", answer("Aceptar"));
        // closed twice without a password, it opens again; the third time it is set
        for (int i = 0; i < 2; i++)
        {
            edt(button(window(FrmSetPasswd.class), "Cancelar")::doClick);
        }
        setPasswd("Clave61a", "Clave61a");
        assertEquals("Ahora inicie sesión con su nueva contraseña.", answer("Aceptar"));
        // Cancelar ends the program while the login has not finished, though a credential is set
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkPermission(Permission p)
            {
            }

            @Override
            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }
        });
        try
        {
            // The exception thrown on the event thread reaches this catch through edt.
            edt(button(s, "Cancelar")::doClick);
            fail("Cancelar no terminó el programa");
        }
        catch (SecurityException ex)
        {
            // Cancelar exits with status 0.
            assertEquals("exit 0", ex.getMessage());
        }
        finally
        {
            // Restored in finally so later tests can exit and change the manager normally.
            System.setSecurityManager(null);
        }
        edt(() -> s.setVisible(true));
        // The new password was stored even though the program was told to exit.
        assertTrue(stored(61, "Clave61a"));
        refused("nuevo61", "61000");

        login(s, "nuevo61", "Clave61a");
        // A successful login counts the latch down within ten seconds.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // The session holds profile 3 from setUp and module id 2 from that profile.
        assertEquals(3, s.getModProf().prof.id);
        assertEquals(2, s.getModProf().mod.id);
    }

    @Test
    public void changePasswordFromMenuIsStored() throws Exception
    {
        FrmMain frm = mainFrame("otro62", "Clave62a", 3);
        PnlMain pnl = get(() -> (PnlMain) frm.getCurrentPanel());
        open(item(menu(pnl, "Sistema"), "Cambiar Contraseña")::doClick);
        // Each row holds a password, its confirmation and the expected refusal. Cl4 has only 3
        // characters, Clavesin has no digit, the third pair differs, and the last repeats the
        // current password.
        String[][] bad = {
            {"Cl4", "Cl4", "La contraseña debe tener al menos 6 caracteres."},
            {"Clavesin", "Clavesin", "La contraseña debe contener por lo menos un número."},
            {"Clave62b", "Clave62c", "Los campos de contraseña y confirmación no coinciden."},
            {"Clave62a", "Clave62a", "La contraseña debe ser diferente de la anterior."}};
        for (String[] b : bad)
        {
            // The dialog stays open after each refusal, so setPasswd finds it again.
            setPasswd(b[0], b[1]);
            assertEquals(b[2], answer("Aceptar"));
        }
        FrmSetPasswd dlg = setPasswd("Clave62b", "Clave62b");
        // A valid change closes the dialog without a message.
        until(() -> !dlg.isShowing());
        noMessage();
        assertTrue(stored(62, "Clave62b"));
        refused("otro62", "Clave62a");
        // The new password logs in; this throws if it is refused.
        new EndPoints().login("otro62", md5("Clave62b"), "0");
        edt(frm::dispose);
    }
}
