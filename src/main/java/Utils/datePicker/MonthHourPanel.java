/*
 * Keeps two calendar states: date, the selected moment, and shown, the first day at midnight of
 * the month on screen. Navigation buttons move only shown; picking a day builds date from shown
 * plus the hour selector; refresh redraws the label and the 42 day buttons from both. setDate is
 * the way to change the selection from outside, since it also resets shown and the selector.
 */
package Utils.datePicker;

import Utils.controls.TimeSpinner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Month calendar with an hour selector. Clicking a day picks that day at the chosen hour, closes
 * the popup that holds the panel and notifies the picked-listener.
 */
public class MonthHourPanel extends JPanel {

    /**
     * Six weeks of cells cover the longest span a month can need with Monday first: a 31-day month
     * starting on Sunday uses offset 6 plus 31 days, 37 cells.
     */
    private final JButton[] days = new JButton[42];
    private final JLabel lblMonth = new JLabel("", SwingConstants.CENTER);
    private final TimeSpinner spnHour = new TimeSpinner();
    private final GregorianCalendar shown = new GregorianCalendar();
    private final boolean hour;
    /**
     * setDate is called with it at the end of the constructor, so the grid is filled before first
     * display.
     */
    private Date date = new Date();
    private ActionListener l;

    public MonthHourPanel() {
        this(true);
    }

    /**
     * @param hour false hides the hour selector, for date-only pickers.
     */
    MonthHourPanel(boolean hour) {
        super(new BorderLayout(0, 4));
        this.hour = hour;
        JPanel top = new JPanel(new BorderLayout());
        JPanel prev = new JPanel(new GridLayout(1, 2));
        JPanel next = new JPanel(new GridLayout(1, 2));
        prev.add(navButton("«", "Año anterior", Calendar.YEAR, -1));
        prev.add(navButton("‹", "Mes anterior", Calendar.MONTH, -1));
        next.add(navButton("›", "Mes siguiente", Calendar.MONTH, 1));
        next.add(navButton("»", "Año siguiente", Calendar.YEAR, 1));
        top.add(prev, BorderLayout.WEST);
        top.add(lblMonth, BorderLayout.CENTER);
        top.add(next, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);

        JPanel grid = new JPanel(new GridLayout(7, 7, 1, 1));
        // Headers start on Monday, matching the offset computed in refresh.
        for (String d : new String[]{"Lu", "Ma", "Mi", "Ju", "Vi", "Sá", "Do"}) {
            grid.add(new JLabel(d, SwingConstants.CENTER));
        }
        for (int i = 0; i < days.length; i++) {
            days[i] = new JButton();
            days[i].setMargin(new Insets(1, 1, 1, 1));
            days[i].setFocusable(false);
            days[i].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The button's own label is its day number, rewritten by refresh, so one
                    // listener per button serves every month; buttons outside the month are hidden
                    // and get no clicks.
                    pick(Integer.parseInt(((JButton) e.getSource()).getText()));
                }
            });
            grid.add(days[i]);
        }
        add(grid, BorderLayout.CENTER);

        // When hour is false the selector is still created and set by setDate but never shown.
        if (hour) {
            JPanel pnlHour = new JPanel(new BorderLayout(4, 0));
            pnlHour.add(new JLabel("Hora:"), BorderLayout.WEST);
            pnlHour.add(spnHour, BorderLayout.CENTER);
            add(pnlHour, BorderLayout.SOUTH);
        }
        setDate(date);
    }

    private JButton navButton(String text, String tip, final int field, final int amount) {
        JButton b = new JButton(text);
        b.setToolTipText(tip);
        b.setMargin(new Insets(1, 4, 1, 4));
        b.setFocusable(false);
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Because shown stays on day 1, adding a month or a year always lands on day 1 of
                // the target month.
                shown.add(field, amount);
                refresh();
            }
        });
        return b;
    }

    /**
     * Shows the month of shown, with the days of date highlighted.
     */
    private void refresh() {
        // The month name comes from the default locale.
        lblMonth.setText(new SimpleDateFormat("MMMM yyyy").format(shown.getTime()));
        GregorianCalendar sel = new GregorianCalendar();
        sel.setTime(date);
        boolean selMonth = sel.get(Calendar.YEAR) == shown.get(Calendar.YEAR) && sel.get(Calendar.MONTH) == shown.get(Calendar.MONTH);
        // Monday is the first column: Calendar.MONDAY (2) gives offset 0, Calendar.SUNDAY (1) gives 6.
        int offset = (shown.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // A 30-day month starting on Wednesday gives offset 2: cells 0 and 1 hold -1 and 0 and are
        // hidden, cell 2 shows 1, and cells 32 to 41 are hidden.
        int max = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
        Font f = lblMonth.getFont();
        for (int i = 0; i < days.length; i++) {
            int day = i - offset + 1;
            days[i].setVisible(day >= 1 && day <= max);
            days[i].setText(String.valueOf(day));
            boolean isSel = selMonth && day == sel.get(Calendar.DAY_OF_MONTH);
            // Bold and the blue foreground mark the selected day only when shown is the selected
            // month.
            days[i].setFont(f.deriveFont(isSel ? Font.BOLD : Font.PLAIN));
            days[i].setForeground(isSel ? new Color(0x1565C0) : Color.black);
        }
    }

    private void pick(int day) {
        // Cloning leaves shown on day 1 at midnight, which navigation relies on.
        GregorianCalendar gc = (GregorianCalendar) shown.clone();
        gc.set(Calendar.DAY_OF_MONTH, day);
        // Without the hour selector the picked date keeps shown's time, midnight.
        if (hour) {
            gc.set(Calendar.HOUR_OF_DAY, spnHour.getHour());
            gc.set(Calendar.MINUTE, spnHour.getMinutes());
        }
        date = gc.getTime();
        // Redrawn before the popup closes and the listener fires, so a listener calling getDate
        // sees the new value.
        refresh();
        // The popup is found by walking up the ancestors, so the panel also works placed directly
        // in a window, where nothing is hidden.
        JPopupMenu pop = (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, this);
        if (pop != null) {
            pop.setVisible(false);
        }
        if (l != null) {
            l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "picked"));
        }
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setDatePickedListener(ActionListener al) {
        l = al;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        spnHour.setValue(date);
        // shown is reset to day 1 at midnight of the new date's month, the state pick and the
        // navigation buttons expect.
        shown.setTime(date);
        shown.set(Calendar.DAY_OF_MONTH, 1);
        shown.set(Calendar.HOUR_OF_DAY, 0);
        shown.set(Calendar.MINUTE, 0);
        shown.set(Calendar.SECOND, 0);
        shown.set(Calendar.MILLISECOND, 0);
        refresh();
    }
}
