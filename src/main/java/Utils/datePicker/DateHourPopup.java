/*
 * Wraps a MonthHourPanel in a popup menu and passes it the date and the picked-date listener; pack
 * sizes the popup to fit the panel.
 */
package Utils.datePicker;

import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JPopupMenu;

public class DateHourPopup extends JPopupMenu {

    private final MonthHourPanel month;

    public DateHourPopup() {
        month = new MonthHourPanel();
        add(month);
        pack();
    }

    public void setDatePickedListener(ActionListener al) {
        month.setDatePickedListener(al);
    }

    public Date getDate() {
        return month.getDate();
    }

    public void setDate(Date date) {
        month.setDate(date);
    }
}
