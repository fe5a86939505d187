/*
 * Date-only picker: a spinner showing day, month and year, a button that opens a MonthPopup, and
 * an optional checkbox that lets the value be empty. Dates coming in through setDate and going out
 * through getDate pass through Dates.trimDate. The text, XML, SQL and calendar getters build on
 * that value. Changes from the spinner, the popup or the checkbox all reach one stored
 * ActionListener through fireChange, which passes a null event.
 */
package Utils.datePicker;

import Utils.Dates;
import Utils.EndPoints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.datatype.XMLGregorianCalendar;

public class DatePicker extends javax.swing.JPanel {

    private MonthPopup pop;
    /**
     * The only listener, replaced on each addActionListener call and called with a null event.
     */
    private ActionListener l;
    /**
     * Used only by getAsText, with the same day/month/year layout as the spinner editor.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Creates new form DatePicker
     */
    public DatePicker() {
        initComponents();
        // The checkbox stays hidden until setNullable(true); initComponents leaves it ticked, so a
        // nullable picker first shows a date.
        chkNull.setVisible(false);
        txtVoid.setVisible(false);

        pop = new MonthPopup();
        // A picked date goes through setDate, so it is trimmed, stored in the spinner and, when
        // nullable, ticks the checkbox.
        pop.setDatePickedListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setDate(pop.getDate());
            }
        });

        Date beg = new GregorianCalendar(1001, 0, 1, 0, 0, 0).getTime();
        // The model rejects values outside these bounds, whose upper limit is 12:59:59 on 31
        // December 9998.
        Date end = new GregorianCalendar(9998, 11, 31, 12, 59, 59).getTime();

        txtDate.setModel(new SpinnerDateModel(new Date(), beg, end, Calendar.DATE));
        // Only day, month and year are shown, although the model holds a full Date.
        txtDate.setEditor(new javax.swing.JSpinner.DateEditor(txtDate, "dd/MM/yyyy"));
        txtDate.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                fireChange();
            }
        });

    }

    public void setNullable(boolean nullable) {
        chkNull.setVisible(nullable);
    }
    
    /**
     * True exactly when the checkbox is visible, the same test the getters use to allow null.
     */
    public boolean isNullable() {
        return chkNull.isVisible();
    }

    public void addActionListener(ActionListener l) {
        this.l = l;
    }

    /**
     * Always throws, so a listener can be replaced only by calling addActionListener again;
     * passing null there silences notifications.
     */
    public void removeActionListener(ActionListener l) {
        throw new RuntimeException("No se puede remover escuchadores de fecha en tiempo de ejecución");
    }

    @Override
    public void setEnabled(boolean bln) {
        super.setEnabled(bln);

        if (bln) {
            chkNull.setEnabled(true);
            if (chkNull.isSelected()) {
                btnPop.setEnabled(true);
                txtDate.setEnabled(true);
                txtDate.setVisible(true);
                txtVoid.setVisible(false);
            } else {
                btnPop.setEnabled(false);
                txtDate.setVisible(false);
                txtVoid.setVisible(true);
            }
        } else {
            txtDate.setEnabled(false);
            btnPop.setEnabled(false);
            chkNull.setEnabled(false);
        }
    }

    public Date getDate() {
        // When the checkbox is hidden, its ticked state is ignored and the trimmed spinner value
        // is returned.
        if (chkNull.isVisible() && !chkNull.isSelected()) {
            return null;
        }
        return Dates.trimDate((Date) txtDate.getValue());
    }

    public String getAsText() {
        Date dt = this.getDate();
        // Gives an empty string for no date. Otherwise dd/MM/yyyy pads day and month to two
        // digits, so day 5 of month 3 becomes 05/03/ followed by the four-digit year.
        if (dt != null) {
            return sdf.format(dt);
        } else {
            return "";
        }
    }
    
    public XMLGregorianCalendar getAsXML() throws Exception {
        // Returns null for an empty value before Dates.Date2XMLDate sees it; exceptions from that
        // helper propagate to the caller.
        if (chkNull.isVisible() && !chkNull.isSelected()) {
            return null;
        }
        return Dates.Date2XMLDate(this.getDate());
    }
    
    public String getAsSQLString() throws Exception {
        // Unlike getAsText, an empty value gives null here, not an empty string.
        if (chkNull.isVisible() && !chkNull.isSelected()) {
            return null;
        }
        return Dates.getDateTimeFormatSQL().format(this.getDate());
    }

    public GregorianCalendar getGregorianCalendar() {
        if (chkNull.isVisible() && !chkNull.isSelected()) {
            return null;
        }
        // A new calendar in the default time zone and locale, holding the trimmed spinner value.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(Dates.trimDate((Date) txtDate.getValue()));
        return gc;
    }

    /**
     * Setting a different value notifies the listener through the spinner's change listener. On a
     * nullable picker, chkNullActionPerformed then notifies it again. A null date on a picker that
     * is not nullable changes nothing.
     */
    public void setDate(Date date) {
        if (date != null) {
            txtDate.setValue(Dates.trimDate(date));
            if (chkNull.isVisible()) {
                chkNull.setSelected(true);
                // Called directly because setSelected on a checkbox does not fire its
                // ActionListener.
                chkNullActionPerformed(null);
            }
        } else {
            if (chkNull.isVisible()) {
                chkNull.setSelected(false);
                chkNullActionPerformed(null);
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        txtDate = new javax.swing.JSpinner();
        txtVoid = new javax.swing.JTextField();
        btnPop = new javax.swing.JButton();
        chkNull = new javax.swing.JCheckBox();

        setMinimumSize(new java.awt.Dimension(35, 25));
        setPreferredSize(new java.awt.Dimension(35, 25));
        setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(txtDate, gridBagConstraints);

        // A blank, disabled, unfocusable field that takes the spinner's place while the checkbox
        // is cleared.
        txtVoid.setEditable(false);
        txtVoid.setEnabled(false);
        txtVoid.setFocusable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(txtVoid, gridBagConstraints);

        btnPop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/calendar.png"))); // NOI18N
        btnPop.setToolTipText("Seleccionar Fecha");
        btnPop.setIconTextGap(2);
        btnPop.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btnPop.setMinimumSize(new java.awt.Dimension(25, 23));
        btnPop.setPreferredSize(new java.awt.Dimension(25, 23));
        btnPop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPopActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        // Without a fill setting the button keeps its 25x23 preferred size, anchored at the
        // top-left of its cell.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        add(btnPop, gridBagConstraints);

        chkNull.setSelected(true);
        chkNull.setMaximumSize(new java.awt.Dimension(21, 23));
        chkNull.setMinimumSize(new java.awt.Dimension(21, 23));
        chkNull.setPreferredSize(new java.awt.Dimension(21, 23));
        chkNull.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkNullActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 3);
        add(chkNull, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void btnPopActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPopActionPerformed
        try {
            // Pushes typed text into the model first, so the popup opens on the visible date. If
            // the text does not parse, the exception is logged and the popup stays closed.
            txtDate.commitEdit();
            pop.setDate((Date) txtDate.getValue());
            pop.show(txtDate, 0, txtDate.getHeight());

        } catch (ParseException ex) {
            EndPoints.log(ex);
        }
    }//GEN-LAST:event_btnPopActionPerformed

    /**
     * Swaps the spinner and the placeholder; the button and the spinner come back enabled only if
     * the whole panel is enabled. The listener is notified either way.
     */
    private void chkNullActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkNullActionPerformed
        if (chkNull.isSelected()) {
            btnPop.setEnabled(this.isEnabled());
            txtDate.setVisible(true);
            txtDate.setEnabled(this.isEnabled());
            txtVoid.setVisible(false);
        } else {
            btnPop.setEnabled(false);
            txtDate.setVisible(false);
            txtVoid.setVisible(true);
        }
        this.fireChange();
    }//GEN-LAST:event_chkNullActionPerformed

    /**
     * Does nothing when no listener is set; otherwise it passes a null event.
     */
    private void fireChange() {
        if (l == null) {
            return;
        }
        l.actionPerformed(null);
    }

    /**
     * Lets the host check whether the popup is open, for example to close it with hidePop.
     */
    public boolean isPickerVisible() {
        return pop.isVisible();
    }
    
    public void hidePop(){
        pop.setVisible(false);
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton btnPop;
    private javax.swing.JCheckBox chkNull;
    private javax.swing.JSpinner txtDate;
    private javax.swing.JTextField txtVoid;
    // End of variables declaration//GEN-END:variables
}
