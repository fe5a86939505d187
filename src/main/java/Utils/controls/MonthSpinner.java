/*
 * Spins a Date one month per step, shown as month name and year at a fixed preferred size of 130
 * by 25. getBeginDate returns day 1 of that month passed through Dates.trimDate, and getEndDate
 * returns the last day of the month at 23:59:59.000.
 */
package Utils.controls;

import Utils.Dates;

import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public final class MonthSpinner extends JSpinner {
    private static final SimpleDateFormat SDF=new SimpleDateFormat("MMMM/yyyy");
    
    public MonthSpinner() {
        super(new SpinnerDateModel(new Date(), null, null, Calendar.MONTH));
        setEditor(new JSpinner.DateEditor(this, "MMMM/yyyy"));
    }    

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(130, 25);
    }
    
    
    /**
     * Same steps and result as getBeginDate.
     */
    @Deprecated
    public Date getAsDate() {
        final Date dt = (Date) getValue();
        final GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dt);
        gc.set(Calendar.DATE, 1);
        return Dates.trimDate(gc.getTime());
    }
    
    public Date getBeginDate() {
        final Date dt = (Date) getValue();
        final GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dt);
        gc.set(Calendar.DATE, 1);
        return Dates.trimDate(gc.getTime());
    }
    
    public Date getEndDate() {
        final Date dt = (Date) getValue();
        final GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dt);
        // getActualMaximum gives the month's real length, so a 30-day month ends on day 30 and
        // February follows the leap-year rule of the value's year.
        gc.set(Calendar.DATE, gc.getActualMaximum(Calendar.DATE));
        gc.set(Calendar.HOUR_OF_DAY, 23);
        gc.set(Calendar.MINUTE, 59);
        gc.set(Calendar.SECOND, 59);
        gc.set(Calendar.MILLISECOND, 0);
        return gc.getTime();
    }
    
    public String getAsString() {
        return SDF.format(getValue());
    }   
}
