package Utils.controls.doubleSlider;

import static org.junit.Assert.assertEquals;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.get;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

/**
 * The range set on the slider comes back as times of its date; dragging the upper thumb to the end
 * of the track moves the end to the last minute of the day, and each change reaches the listeners.
 */
public class HourRangeSliderTest
{

    /** Sets the Spanish locale, as forms.Main does, before this class builds the first Swing part. */
    @BeforeClass
    public static void setUp() throws Exception
    {
        TestEnv.start();
    }

    @Test
    public void reportsRange() throws Exception
    {
        HourRangeSlider hrs = get(HourRangeSlider::new);
        AtomicInteger changes = new AtomicInteger();
        JFrame frame = get(() ->
        {
            JFrame f = new JFrame();
            f.add(hrs);
            f.setSize(300, 80);
            f.setVisible(true);
            hrs.addActionListener(e -> changes.incrementAndGet());
            hrs.setDate(new GregorianCalendar(2024, 2, 5, 13, 45).getTime());
            hrs.setBegValue(8 * 60 + 30);
            hrs.setEndValue(17 * 60);
            return f;
        });
        assertEquals(new GregorianCalendar(2024, 2, 5, 8, 30).getTime(), get(hrs::getBegDate));
        assertEquals(new GregorianCalendar(2024, 2, 5, 17, 0).getTime(), get(hrs::getEndDate));
        assertEquals(2, changes.get());

        JSliderComponent slider = field(hrs, "slider");
        edt(() ->
        {
            Rectangle upper = field(slider.getUI(), "upperThumbRect");
            int x = (int) upper.getCenterX(), y = (int) upper.getCenterY();
            for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED})
            {
                slider.dispatchEvent(new MouseEvent(slider, id, 0, MouseEvent.BUTTON1_DOWN_MASK, id == MouseEvent.MOUSE_PRESSED ? x : slider.getWidth(), y, 1, false, MouseEvent.BUTTON1));
            }
        });
        assertEquals(new GregorianCalendar(2024, 2, 5, 23, 59).getTime(), get(hrs::getEndDate));
        assertEquals(new GregorianCalendar(2024, 2, 5, 8, 30).getTime(), get(hrs::getBegDate));
        edt(frame::dispose);
    }
}
