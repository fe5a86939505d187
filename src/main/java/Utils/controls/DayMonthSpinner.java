/*
 * Spins a Date one day per step, showing the day and the month name with the year hidden; the
 * getAsDate methods return the value through Dates.trimDate, optionally with a given year swapped
 * in.
 */
package Utils.controls;

import Utils.Dates;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class DayMonthSpinner extends JSpinner {
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd 'de' MMMM");

    public DayMonthSpinner() {
        super(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
        setEditor(new JSpinner.DateEditor(this, "dd 'de' MMMM"));
    }

    public Date getAsDate() {
        final Date dt = (Date) getValue();
        final GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dt);
        return Dates.trimDate(gc.getTime());
    }

    public String getAsString() {
        return sdf.format(getValue());
    }

    /**
     * A null date is ignored and the current value is kept.
     */
    public void setDate(Date d) {
        if (d != null) {
            setValue(d);
        }
    }

    public Date getAsDate(int year) {
        final Date dt = (Date) getValue();
        final GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dt);
        // Only the year is replaced, so the day and month still come from the spinner.
        gc.set(Calendar.YEAR, year);
        return Dates.trimDate(gc.getTime());
    }
}
