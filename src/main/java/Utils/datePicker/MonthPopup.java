package Utils.datePicker;

import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JPopupMenu;

/**
 * Popup menu holding a date-only MonthHourPanel. All of its calls are forwarded to that panel.
 */
public class MonthPopup extends JPopupMenu {

    private final MonthHourPanel month;

    public MonthPopup() {
        month = new MonthHourPanel(false);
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
