/*
 * Spinner holding a date that starts at now and steps by the hour, shown as a 12-hour time with
 * AM/PM, while the getters read it back as 24-hour hour and minute values.
 */
package Utils.controls;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public final class TimeSpinner extends JSpinner {

    public TimeSpinner() {
        super(new SpinnerDateModel(new Date(), null, null, Calendar.HOUR_OF_DAY));
        setEditor(new JSpinner.DateEditor(this, "hh:mm a"));
    }

    public int getHour() {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime((Date) this.getValue());
        return gc.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes() {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime((Date) this.getValue());
        return gc.get(Calendar.MINUTE);
    }

    public int getAsMinutes() {
        // Minutes since midnight, e.g. 2:30 PM gives 14 * 60 + 30 = 870.
        return getHour() * 60 + getMinutes();
    }

    public void setMinutes(Integer minutes) {
        if (minutes != null) {
            GregorianCalendar gc = new GregorianCalendar();
            // Only the time part is used, so a fixed date is set; integer division splits 870 into
            // hour 14 and minute 30. Null leaves the value unchanged.
            gc.set(1990, 1, 1, (int) Math.floor(minutes / 60), minutes % 60);
            setValue(gc.getTime());
        }
    }
}
