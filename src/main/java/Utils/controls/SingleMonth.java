/*
 * Spinner that steps a date one month at a time, starting from today, and shows only the month
 * name.
 */
package Utils.controls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class SingleMonth extends JSpinner {

    public SingleMonth() {
        super(new SpinnerDateModel(new Date(), null, null, Calendar.MONTH));
        setEditor(new JSpinner.DateEditor(this, "MMMM"));
    }

    public int getNumberMonth() {
        Date dt = (Date) getValue();
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dt);
        // Calendar months start at 0, so January reads back as 1 and December as 12.
        return gc.get(Calendar.MONTH) + 1;
    }

    public String getNameMonth() {
        // The name follows the default locale.
        return new SimpleDateFormat("MMMM").format(getValue());
    }
}
