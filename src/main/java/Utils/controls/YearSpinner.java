/*
 * Spinner that steps a date one year at a time, starting from today, and shows only the four-digit
 * year. setYear stores January 1 of the given year, and getYear and getSelectedYear both read the
 * year back.
 */
package Utils.controls;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class YearSpinner extends JSpinner {

    public YearSpinner() {
        super(new SpinnerDateModel(new Date(), null, null, Calendar.YEAR));
        setEditor(new JSpinner.DateEditor(this, "yyyy"));
    }

    public void setYear(int year) {
        // Month 0 is January in GregorianCalendar.
        setValue(new GregorianCalendar(year, 0, 1).getTime());
    }

    public int getYear() {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime((Date) this.getValue());
        return gc.get(Calendar.YEAR);
    }

    public int getSelectedYear() {
        return getYear();
    }
}
