/*
 * Exercises three mysqlTable controls with no database behind them: a chooser whose list window
 * accepts no row, an enum combo with no empty item given a code it does not offer, and an enum
 * cell renderer given a code its map lacks. Each component is built through get and changed
 * through edt, and all windows are disposed once the class ends.
 */
package Utils.mysqlTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static testutil.Gui.disposeAll;
import static testutil.Gui.edt;
import static testutil.Gui.get;

import Utils.EndPoints;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;
import Utils.mysqlTable.mySQLChooser.MySQLChooserList;
import Utils.mysqlTable.renderers.EnumCellRenderer;

import java.awt.Window;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The enum combo, the enum cell renderer and the chooser, without a server.
 */
public class MySQLControlsTest
{

    @AfterClass
    public static void tearDown() throws Exception
    {
        // Closes the frame that holds the chooser, which no test disposes.
        disposeAll();
    }

    /** A list window that closes at once having accepted no row, as a list that accepts null may. */
    public static class NullList implements MySQLChooserList
    {
        public NullList(Window w, EndPoints ep)
        {
        }

        public void setArgs(Object... args)
        {
        }

        public void prepare(Integer id, String label, String q, int width, int height, EndPoints ep)
        {
        }

        public void prepare(String q, int width, int height, EndPoints ep)
        {
        }

        public Integer getId()
        {
            return null;
        }

        public String getSelectedValue()
        {
            return null;
        }

        public void showWindow()
        {
        }

        /**
         * Together with getId returning null, this models a list that closes having accepted no
         * row.
         */
        public boolean acceptNull()
        {
            return true;
        }

        public void setSorted(boolean sorted)
        {
        }
    }

    @Test
    public void chooserClearsWhenTheListAcceptsNoRow() throws Exception
    {
        int[] fired = new int[1];
        MySQLChooser cmb = get(() ->
        {
            MySQLChooser c = new MySQLChooser();
            new JFrame().add(c);
            // The empty label comes back in brackets as "[Nada]" once the id is cleared.
            c.setEmptyLabel("Nada");
            // Setting id 7 first makes the clear visible: after fireChooser the id must be null,
            // and the listener must have fired exactly once.
            c.setId(7);
            c.addActionListener(e -> fired[0]++);
            c.setListClass(NullList.class);
            return c;
        });
        edt(cmb::fireChooser);
        assertNull(get(cmb::getId));
        assertEquals("[Nada]", get(cmb::getLabel));
        assertEquals(1, fired[0]);
    }

    @Test
    public void enumComboWithoutEmptyItemAndNoSelection() throws Exception
    {
        MySQLEnumCombo cmb = get(MySQLEnumCombo::new);
        edt(() ->
        {
            cmb.setShowEmptyItem(false);
            // Options are code=label pairs joined by &; "xx" is neither code, and with no empty
            // item the combo is expected to report null for both value and label.
            cmb.setOptions("mo=Mañana&af=Tarde");
            cmb.setValue("xx");
        });
        assertNull(get(cmb::getValue));
        assertNull(get(cmb::getLabel));
    }

    @Test
    public void enumRendererPaintsACodeMissingFromTheMap() throws Exception
    {
        // The table argument is null and the map has only "mo", so the renderer is expected to
        // show an empty text rather than the raw code "xx".
        JLabel lbl = get(() -> (JLabel) new EnumCellRenderer(new MySQLTable(), Map.of("mo", "Mañana"))
                .getTableCellRendererComponent(null, "xx", false, false, 0, 0));
        assertEquals("", lbl.getText());
    }
}
