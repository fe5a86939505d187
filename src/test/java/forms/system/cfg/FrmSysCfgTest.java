package forms.system.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Gui.button;
import static testutil.Gui.disposeAll;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.find;
import static testutil.Gui.get;
import static testutil.Gui.open;
import static testutil.Gui.window;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Utils.EndPoints;
import forms.FrmMain;
import testutil.TestEnv;

/**
 * A14 through the main window of the Sistema profile: the "Configuración" row of its menu opens
 * the dialog with the configuration read at login, and Aceptar writes it back and closes.
 */
public class FrmSysCfgTest
{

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

    /** Presses the menu row with that label once PnlMain has built the menus. */
    private static void menu(FrmMain main, String label) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            JMenuBar bar = get(() -> find(main, JMenuBar.class, c -> true));
            for (int m = 0; bar != null && m < bar.getMenuCount(); m++)
            {
                for (Component c : bar.getMenu(m).getMenuComponents())
                {
                    if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()))
                    {
                        open(((JMenuItem) c)::doClick);
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No hay opción " + label);
    }

    @Test
    public void okSavesFromTheMenu() throws Exception
    {
        FrmMain main = get(() ->
        {
            FrmMain f = new FrmMain();
            f.setParams(ep, EndPoints.prepareEp(1, 1, ep));
            f.setVisible(true);
            return f;
        });
        menu(main, "Configuración");
        FrmSysCfg frm = window(FrmSysCfg.class);
        assertEquals("Configuración", get(frm::getTitle));
        assertTrue(get(() -> ((JButton) field(frm, "btnLogs")).isVisible()));
        open(() -> button(frm, "Aceptar").doClick());
        edt(() -> {});
        // a failed update would leave the dialog open behind its error message
        assertFalse(get(frm::isShowing));
        edt(main::dispose);
        try (Connection con = TestEnv.db())
        {
            ResultSet rs = con.createStatement().executeQuery("SELECT app_name FROM sys_cfg WHERE id = 1");
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
        // the record's text is its app_name
        assertEquals("0", new SysCfg().toString(1, ep));
    }
}
