/*
 * Puts two label-and-field rows in a form, hides the first label, lays the form out at 400 by 100
 * and expects the whole first row to take no space: the second row's field sits at y 0, and the
 * preferred height is expected as 22 + 5.
 */
package Utils.layouts;

import static org.junit.Assert.assertEquals;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

public class SimpleFormLayoutTest
{

    /** Sets the Spanish locale, as forms.Main does, before this class builds the first Swing part. */
    @BeforeClass
    public static void setUp() throws Exception
    {
        TestEnv.start();
    }

    @Test
    public void laysOutAFormWhoseFirstLabelIsHidden() throws Exception
    {
        JPanel form = new JPanel(new SimpleFormLayout());
        JLabel hidden = new JLabel("Documento:");
        JTextField second = new JTextField();
        form.add(hidden);
        form.add(new JTextField());
        form.add(new JLabel("Nombres:"));
        form.add(second);
        // The label is hidden after every component is added, so the layout has to skip the row
        // when it lays out.
        hidden.setVisible(false);
        form.setSize(400, 100);
        form.doLayout();
        assertEquals(22 + 5, form.getPreferredSize().height);
        assertEquals(0, second.getY());
    }
}
