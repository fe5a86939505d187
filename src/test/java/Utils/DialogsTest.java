package Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

public class DialogsTest
{

    /** Sets the Spanish locale, as forms.Main does, before this class builds the first Swing part. */
    @BeforeClass
    public static void setUp() throws Exception
    {
        TestEnv.start();
    }

    /** Tab header components are children of the pane too, past its last tab. */
    @Test
    public void findsTabsOfAPaneWithTabHeaders() throws Exception
    {
        JTabbedPane tabs = new JTabbedPane();
        JPanel a = new JPanel(), b = new JPanel();
        tabs.addTab("a", a);
        tabs.addTab("b", b);
        tabs.setTabComponentAt(0, new JLabel("a"));
        tabs.setTabComponentAt(1, new JLabel("b"));
        assertTrue(Dialogs.paneContaisTab(tabs, b));
        assertEquals(1, Dialogs.getTabIndex(tabs, b));
        assertFalse(Dialogs.paneContaisTab(tabs, new JPanel()));
    }
}
