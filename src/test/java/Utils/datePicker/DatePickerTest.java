package Utils.datePicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Gui.button;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.get;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

/**
 * Both pickers take the day clicked in their calendar popup, after moving through it with its
 * arrows, as a user would.
 */
public class DatePickerTest
{

    private JFrame frame;

    /** Sets the Spanish locale, as forms.Main does, before this class builds the first Swing part. */
    @BeforeClass
    public static void setUp() throws Exception
    {
        TestEnv.start();
    }

    @After
    public void tearDown() throws Exception
    {
        if (frame != null)
        {
            edt(frame::dispose);
        }
    }

    /** Shows the picker, opens its popup and clicks the given buttons in it. */
    private void pick(JComponent picker, String... clicks) throws Exception
    {
        edt(() ->
        {
            frame = new JFrame();
            frame.add(picker);
            frame.pack();
            frame.setVisible(true);
            button(picker, "Seleccionar Fecha").doClick();
        });
        JPopupMenu pop = field(picker, "pop");
        assertTrue(get(pop::isVisible));
        for (String text : clicks)
        {
            edt(() -> button(pop, text).doClick());
        }
        assertFalse(get(pop::isVisible));
    }

    @Test
    public void datePicker() throws Exception
    {
        DatePicker picker = get(DatePicker::new);
        edt(() -> picker.setDate(new GregorianCalendar(2024, 2, 5).getTime()));
        pick(picker, "«", "20");
        assertEquals(new GregorianCalendar(2023, 2, 20).getTime(), get(picker::getDate));
    }

    @Test
    public void dateHourPicker() throws Exception
    {
        DateHourPicker picker = get(DateHourPicker::new);
        edt(() -> picker.setDate(new GregorianCalendar(2024, 2, 5, 10, 30).getTime()));
        pick(picker, "›", "20");
        assertEquals(new GregorianCalendar(2024, 3, 20, 10, 30).getTime(), get(picker::getDate));
    }

    /** A date set on a disabled nullable picker leaves its spinner disabled too, until enabled. */
    @Test
    public void disabledNullablePickersStayDisabled() throws Exception
    {
        for (JComponent picker : new JComponent[]{get(DatePicker::new), get(DateHourPicker::new)})
        {
            JSpinner spinner = field(picker, "txtDate");
            Date date = new GregorianCalendar(2024, 2, 5).getTime();
            edt(() ->
            {
                picker.getClass().getMethod("setNullable", boolean.class).invoke(picker, true);
                picker.setEnabled(false);
                picker.getClass().getMethod("setDate", Date.class).invoke(picker, date);
            });
            assertFalse(get(spinner::isEnabled));
            edt(() -> picker.setEnabled(true));
            assertTrue(get(spinner::isEnabled));
        }
    }
}
