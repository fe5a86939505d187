/*
 * Spins a Date one minute per step, shown as day/month/year with 24-hour time; setDate and getDate
 * pass the value straight to and from the spinner.
 */
package Utils.controls;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public final class DateTimeField24 extends JSpinner {

    public DateTimeField24() {
        setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        setEditor(new JSpinner.DateEditor(this, "dd/MM/yyyy HH:mm"));
    }

    public void setDate(Date d) {
        setValue(d);
    }

    public Date getDate() {
        return (Date) getValue();
    }
}
