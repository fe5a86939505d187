/*
 * Shows a date and time in a spinner, with a button that opens a DateHourPopup and an optional
 * checkbox that lets the value be empty. The spinner, the popup and the checkbox all report to one
 * stored ActionListener through fireChange, which passes a null event. A date picked in the popup
 * comes back through setDate, which sets the spinner and, for a nullable picker, ticks the
 * checkbox. getDate reads the spinner unless the checkbox is showing and unticked, in which case
 * it returns null.
 */
package Utils.datePicker;

import Utils.EndPoints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DateHourPicker extends javax.swing.JPanel {

    private DateHourPopup pop;
    /**
     * The single change listener, called with a null event, so listener code must not read the
     * event.
     */
    private ActionListener l;

    /**
     * Creates new form DateHourPicker
     */
    public DateHourPicker() {
        initComponents();
        // Pickers start as not nullable because the checkbox stays hidden until setNullable(true);
        // initComponents leaves it ticked, so a nullable picker first shows a date.
        chkNull.setVisible(false);
        txtVoid.setVisible(false);

        pop = new DateHourPopup();
        // A date picked in the popup goes through setDate, so it updates the spinner and, when
        // nullable, ticks the checkbox and shows the spinner again.
        pop.setDatePickedListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setDate(pop.getDate());
            }
        });

        Date beg = new GregorianCalendar(1001, 0, 1, 0, 0, 0).getTime();
        // With the default lenient calendar, hour 24 on 31 December 9998 rolls over to 00:59 on 1
        // January 9999; the model rejects values outside these bounds.
        Date end = new GregorianCalendar(9998, 11, 31, 24, 59).getTime();
        
        // Starts at the current moment, with Calendar.DATE as the model's step field.
        txtDate.setModel(new SpinnerDateModel(new Date(), beg, end, Calendar.DATE));
        // The pattern uses a 12-hour clock with an AM/PM marker, so a time of 14:30 is shown as
        // 02:30 PM.
        txtDate.setEditor(new javax.swing.JSpinner.DateEditor(txtDate, "dd/MM/yyyy hh:mm a"));
        // Every change to the spinner's value reaches the listener, including changes made by
        // setDate.
        txtDate.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                fireChange();
            }
        });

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

        setLayout(new java.awt.GridBagLayout());

        txtDate.setMaximumSize(new java.awt.Dimension(29, 25));
        txtDate.setMinimumSize(new java.awt.Dimension(29, 25));
        txtDate.setPreferredSize(new java.awt.Dimension(29, 25));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 155;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(txtDate, gridBagConstraints);

        // A blank, disabled, unfocusable field that takes the spinner's place while the checkbox
        // is cleared.
        txtVoid.setEditable(false);
        txtVoid.setText(" ");
        txtVoid.setEnabled(false);
        txtVoid.setFocusable(false);
        txtVoid.setMinimumSize(new java.awt.Dimension(6, 25));
        txtVoid.setPreferredSize(new java.awt.Dimension(6, 25));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 55;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 1, 0, 0);
        add(txtVoid, gridBagConstraints);

        btnPop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/calendar.png"))); // NOI18N
        btnPop.setToolTipText("Seleccionar Fecha");
        btnPop.setIconTextGap(2);
        btnPop.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btnPop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPopActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        add(btnPop, gridBagConstraints);

        chkNull.setSelected(true);
        chkNull.setMaximumSize(new java.awt.Dimension(21, 25));
        chkNull.setMinimumSize(new java.awt.Dimension(21, 25));
        chkNull.setPreferredSize(new java.awt.Dimension(21, 25));
        chkNull.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkNullActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 3);
        add(chkNull, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void btnPopActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPopActionPerformed
        try {
            // Pushes any text typed in the editor into the model first, so the popup opens on the
            // date the user sees. If the text does not parse, the exception is logged and the
            // popup is not shown.
            txtDate.commitEdit();
            pop.setDate((Date) txtDate.getValue());
            // Anchored at the spinner's lower-left corner, so the popup opens just below it.
            pop.show(txtDate, 0, txtDate.getHeight());

        } catch (ParseException ex) {
            EndPoints.log(ex);
        }
    }//GEN-LAST:event_btnPopActionPerformed

    /**
     * Swaps between the spinner and the placeholder. The button and the spinner stay disabled while
     * the whole panel is disabled. setDate also calls this with a null event, so one setDate can notify the
     * listener twice: once from the spinner and once here.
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
     * Nullability is only the checkbox's visibility; getDate and setDate test that visibility to
     * decide whether null is possible.
     */
    public void setNullable(boolean nullable) {
        chkNull.setVisible(nullable);
    }

    /**
     * Keeps only one listener, and each call replaces the previous one. Passing null silences
     * notifications, because fireChange skips a null listener.
     */
    public void addActionListener(ActionListener l) {
        this.l = l;
    }

    /**
     * Always throws, so a listener can be replaced only by calling addActionListener again.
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

    private void fireChange() {
        if (l == null) {
            return;
        }
        l.actionPerformed(null);
    }

    public Date getDate() {
        // A hidden checkbox means the picker is not nullable, so its ticked state is ignored and
        // the spinner value is returned.
        if (chkNull.isVisible() && !chkNull.isSelected()) {
            return null;
        }
        return (Date) txtDate.getValue();
    }

    /**
     * A non-null date always goes into the spinner. A null date on a picker that is not nullable
     * changes nothing, so getDate keeps returning the previous value.
     */
    public void setDate(Date date) {
        if (date != null) {
            txtDate.setValue(date);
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
