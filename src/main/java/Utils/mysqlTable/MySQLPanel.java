/*
 * A Swing panel that puts a MySQLTable between a toolbar (reload, filter field, New, Edit, Delete)
 * and a footer (row-count label, "Activos" checkbox, close button). Loading is delegated: each
 * reload passes the endpoint, this panel, the checkbox state and the stored args to
 * modelClass.prepareTable, so setModelClass must run before any reload can succeed. New, Edit and
 * Delete build a MySQLForm by reflection from crudClass, call newForm, editForm or deleteRecord,
 * then reload and notify the rows-changed listener. Exceptions in these handlers become error
 * dialogs owned by parent and are not rethrown.
 */
package Utils.mysqlTable;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.Close;
import Utils.controls.PlaceholderText;
import Utils.layouts.ButtonsLayout;
import Utils.mysqlTable.interfaces.MySQLForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

public class MySQLPanel extends javax.swing.JPanel {

    /**
     * Must have a public (Window, EndPoints) constructor and implement MySQLForm, because getForm
     * invokes that constructor and casts the result.
     */
    private Class crudClass;
    /**
     * Passed both to prepareTable and to the form constructor; assigned by setQuery and by
     * setModelClass.
     */
    private EndPoints ep;
    /**
     * Forwarded unchanged to prepareTable, newForm and editForm; may be null until setArgs or
     * setModelClass runs.
     */
    private Object[] args;
    /**
     * Null until setModelClass; while it is null, a reload shows an error dialog instead of
     * loading.
     */
    private MySQLDataClass modelClass = null;
    /**
     * Owner of every error and confirmation dialog; defaults to this panel and is replaced by
     * setParent.
     */
    private Component parent;
    /**
     * Single slot: a second addRowsChangedListener call replaces the first listener instead of
     * adding to it.
     */
    private ActionListener changeListener;
    /**
     * Fired only after a successful reload through btnUpdActionPerformed; holds one listener like
     * changeListener.
     */
    private ActionListener updateListener;

    public MySQLPanel() {
        initComponents();

        // The table drives the toolbar's filter field and the footer row label itself once it has
        // references to them.
        tbl.setFilterField(txtFilt);
        tbl.setRowsLabel(lblRow);
        chkActive.setVisible(false);

        parent = this;
    }

    /**
     * Moves the given panel's children into this toolbar: each JButton goes to the custom-button
     * slot, each JLabel becomes an empty spacer, and any other type throws RuntimeException. The
     * array is read before removeAll, so the loop still sees every child. If an unsupported child
     * throws, the source panel has already been emptied and hidden, and the children before it
     * have been moved.
     */
    public void addButtonFromPanel(JPanel panel) {
        Component cs[] = panel.getComponents();
        panel.removeAll();
        panel.setVisible(false);

        for (Component c : cs) {
            if (c instanceof JButton) {
                addButton((JButton) c);
            } else if (c instanceof JLabel) {
                addSpace();
            } else {
                throw new RuntimeException("Tipo de objeto no soportado: " + c.getClass().toString());
            }
        }
    }

    public void setIcons(List<ImageIcon> icons) {
        tbl.setIcons(icons);
    }

    public void setRowsLabel(JLabel lbl) {
        tbl.setRowsLabel(lbl);
    }

    public void addRowsChangedListener(ActionListener changeListener) {
        this.changeListener = changeListener;
    }

    private void fireChangeListener() {
        if (changeListener != null) {
            // The event argument is always null, so listeners must not read it.
            changeListener.actionPerformed(null);
        }
    }

    public void addTableUpdateListener(ActionListener updateListener) {
        this.updateListener = updateListener;
    }

    private void fireTableUpdate() {
        if (updateListener != null) {
            updateListener.actionPerformed(null);
        }
    }

    @Override
    public void setEnabled(boolean bln) {
        super.setEnabled(bln);
        // Propagates the state to all toolbar children, not only to this container.
        Dialogs.setEnable(pnlButtons, bln);
        lblRow.setEnabled(bln);
        chkActive.setEnabled(bln);
    }

    public void setParent(Component c) {
        parent = c;
    }

    public void setBorderlessButtons(boolean borderless) {
        Dialogs.setBorderlessButtons(pnlButtons, borderless);
    }

    /**
     * Stores the arguments and reloads at once; called before setModelClass, it shows the
     * "ModelClass" error dialog.
     */
    public void setArgs(Object... args) {
        this.args = args;
        btnUpdActionPerformed(null);
    }

    public int getSelectedIndex() {
        return tbl.getSelectedIndex();
    }

    public Integer getSelectedIntKey() throws Exception {
        return tbl.getSelectedIntKey();
    }

    public Object[] getSelectedKeys() throws Exception {
        return tbl.getSelectedKeys();
    }

    public Object[] getSelectedRow() throws Exception {
        return tbl.getSelectedRow();
    }

    public Object[][] getKeyData() {
        return tbl.getKeyData();
    }

    public Object[][] getShownData() {
        return tbl.getShownData();
    }

    public void setSelectedIndex(int i) {
        tbl.setSelectedIndex(i);
    }

    public void setQuery(EndPoints ep, String query, MySQLCol[] cols) throws Exception {
        this.ep = ep;
        tbl.setQuery(ep, query, cols);
    }

    public void setData(Object[][] data, MySQLCol[] cols) throws Exception {
        tbl.setData(data, cols);
    }

    public void setButtons(boolean add, boolean mod, boolean del) {
        btnNew.setVisible(add);
        btnMod.setVisible(mod);
        btnDel.setVisible(del);
        // The separator is shown when at least one of the three CRUD buttons is visible.
        lblSep.setVisible(add || mod || del);
    }

    public void addButton(JButton button) {
        // Count minus 3 is the slot just before the New/Edit/Delete trio, as long as nothing was
        // appended after them with addButtonEnd. Example: with the six initial children the index
        // is 3, right after the separator; a second custom button then lands at 4, after the
        // first.
        pnlButtons.add(button, pnlButtons.getComponentCount() - 3);
    }

    public void addButtonEnd(JButton button) {
        pnlButtons.add(button, pnlButtons.getComponentCount());
    }

    public void addButton(JButton button, int index) {
        pnlButtons.add(button, index);
    }

    public void addSpace() {
        // The empty label takes the same slot as addButton and works as a gap in the button row.
        pnlButtons.add(new JLabel(""), pnlButtons.getComponentCount() - 3);
    }

    @Override
    public void grabFocus() {

    }

    public void addListSelectionListener(ListSelectionListener listener) {
        tbl.addListSelectionListener(listener);
    }

    public void removeListSelectionListener(ListSelectionListener listener) {
        tbl.removeListSelectionListener(listener);
    }

    public void addActionListener(ActionListener l) {
        tbl.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        tbl.removeActionListener(l);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlButtons = new javax.swing.JPanel();
        btnUpd = new javax.swing.JButton();
        txtFilt = new PlaceholderText();
        lblSep = new javax.swing.JLabel();
        btnNew = new javax.swing.JButton();
        btnMod = new javax.swing.JButton();
        btnDel = new javax.swing.JButton();
        tbl = new MySQLTable();
        pnlBottom = new javax.swing.JPanel();
        lblRow = new javax.swing.JLabel();
        chkActive = new javax.swing.JCheckBox();
        close = new Close();

        setMaximumSize(new java.awt.Dimension(2048, 2048));
        setOpaque(false);
        setPreferredSize(new java.awt.Dimension(100, 100));
        setLayout(new java.awt.GridBagLayout());

        pnlButtons.setOpaque(false);
        pnlButtons.setLayout(new ButtonsLayout());

        btnUpd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/reload.png"))); // NOI18N
        btnUpd.setToolTipText("Actualizar");
        btnUpd.setIconTextGap(0);
        btnUpd.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnUpd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdActionPerformed(evt);
            }
        });
        pnlButtons.add(btnUpd);

        txtFilt.setPlaceHolderText("Buscar...");
        pnlButtons.add(txtFilt);

        lblSep.setText("jLabel1");
        pnlButtons.add(lblSep);

        btnNew.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/plus.png"))); // NOI18N
        btnNew.setToolTipText("Agregar");
        btnNew.setIconTextGap(0);
        btnNew.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNewActionPerformed(evt);
            }
        });
        pnlButtons.add(btnNew);

        btnMod.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/edit.png"))); // NOI18N
        btnMod.setToolTipText("Editar");
        btnMod.setIconTextGap(0);
        btnMod.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnMod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnModActionPerformed(evt);
            }
        });
        pnlButtons.add(btnMod);

        btnDel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/trash.png"))); // NOI18N
        btnDel.setToolTipText("Eliminar");
        btnDel.setIconTextGap(0);
        btnDel.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnDel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDelActionPerformed(evt);
            }
        });
        pnlButtons.add(btnDel);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 8, 0);
        // Row 0 holds the toolbar across both columns; the table below takes all extra height
        // (weighty 1), and row 2 splits into the footer and the close button.
        add(pnlButtons, gridBagConstraints);

        tbl.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tblActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(tbl, gridBagConstraints);

        pnlBottom.setMinimumSize(new java.awt.Dimension(64, 25));
        pnlBottom.setOpaque(false);
        pnlBottom.setPreferredSize(new java.awt.Dimension(422, 25));
        pnlBottom.setLayout(new java.awt.GridBagLayout());

        lblRow.setText(" ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipady = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlBottom.add(lblRow, gridBagConstraints);

        chkActive.setSelected(true);
        chkActive.setText("Activos");
        chkActive.setMaximumSize(new java.awt.Dimension(64000, 23));
        chkActive.setOpaque(false);
        chkActive.setPreferredSize(new java.awt.Dimension(64000, 23));
        chkActive.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkActiveActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipady = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        pnlBottom.add(chkActive, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(8, 0, 0, 0);
        // The footer takes the width of column 0, and the close button sits beside it in column 1
        // with a fixed 100x25 size.
        add(pnlBottom, gridBagConstraints);

        close.setMaximumSize(new java.awt.Dimension(100, 25));
        close.setMinimumSize(new java.awt.Dimension(100, 25));
        close.setOpaque(false);
        close.setPreferredSize(new java.awt.Dimension(100, 25));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(8, 0, 0, 0);
        add(close, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void btnUpdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdActionPerformed
        try {
            // This guard turns a missing model into a readable message rather than a
            // NullPointerException.
            if (modelClass == null) {
                throw new RuntimeException("Debe asignar un ModelClass primero.");
            }
            //Prepara y actualiza la tabla...
            modelClass.prepareTable(ep, this, chkActive.isSelected(), args);
            // Re-applies the panel's current enabled state to the toolbar, footer label and
            // checkbox after the model has rebuilt the table.
            setEnabled(isEnabled());

            //Listener de actualización de tabla...
            fireTableUpdate();
        } catch (Exception ex) {
            // Failures never reach callers such as setArgs or update; they only appear as a
            // dialog.
            Dialogs.errorDialog(parent, ex);
        }
    }//GEN-LAST:event_btnUpdActionPerformed

    /**
     * Creates a new form on each call, owned by the nearest enclosing Window (null if the panel is
     * not yet in one). Reflection failures first write a link for crudClass to the output, then
     * are rethrown. A null crudClass or a class that is not a MySQLForm fails with exceptions
     * outside that catch list, which propagate without the link.
     */
    public MySQLForm getForm() throws Exception {
        try {
            Container par = SwingUtilities.getAncestorOfClass(Window.class, this);
            return (MySQLForm) getCrudClass().getConstructor(Window.class, EndPoints.class).newInstance(par, ep);
        } catch (IllegalAccessException | IllegalArgumentException | InstantiationException | NoSuchMethodException | SecurityException | InvocationTargetException ex) {
            Dialogs.writeLinkToOutput(crudClass);
            throw ex;
        }
    }

    private void btnNewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNewActionPerformed
        try {
            // Listeners are notified here before the reload; the delete handler reloads first and
            // notifies afterwards.
            this.getForm().newForm(args);
            fireChangeListener();
            btnUpdActionPerformed(evt);
        } catch (Exception ex) {
            Dialogs.errorDialog(parent, ex);
        }
    }//GEN-LAST:event_btnNewActionPerformed

    private void btnModActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnModActionPerformed
        try {
            // If reading the selected key throws, no form is created and the error dialog appears
            // instead.
            this.getForm().editForm(tbl.getSelectedIntKey(), args);
            fireChangeListener();
            btnUpdActionPerformed(evt);
        } catch (Exception ex) {
            Dialogs.errorDialog(parent, ex);
        }
    }//GEN-LAST:event_btnModActionPerformed

    private void btnDelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDelActionPerformed
        try {
            // The key is read before asking, so a failure here shows an error without a
            // confirmation prompt.
            Integer i = tbl.getSelectedIntKey();
            // Declining skips the delete, the reload and the listener.
            if (Dialogs.yesNoDialog(parent, "Se eliminar\u00e1 el registro, \u00bfDesea continuar?")) {
                this.getForm().deleteRecord(i);
                btnUpdActionPerformed(evt);
                fireChangeListener();
            }
        } catch (Exception ex) {
            Dialogs.errorDialog(parent, ex);
        }
    }//GEN-LAST:event_btnDelActionPerformed

    private void tblActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tblActionPerformed
        // A table action counts as Edit only while the panel is enabled and the Edit button is
        // both enabled and visible, so setButtons(…, false, …) also turns this off.
        if (isEnabled() && btnMod.isEnabled() && btnMod.isVisible()) {
            btnModActionPerformed(evt);
        }
    }//GEN-LAST:event_tblActionPerformed

    private void chkActiveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkActiveActionPerformed
        try {
            // Reloads with the new checkbox state. Unlike btnUpd, it does not re-apply the enabled
            // state or fire updateListener, and a null modelClass shows up as a
            // NullPointerException in the dialog.
            modelClass.prepareTable(ep, this, chkActive.isSelected(), args);
        } catch (Exception ex) {
            Dialogs.errorDialog(parent, ex);
        }
    }//GEN-LAST:event_chkActiveActionPerformed

    public void setPopup(JPopupMenu pop) {
        tbl.setPopup(pop);
    }

    public Class getCrudClass() {
        return crudClass;
    }

    public void setCrudClass(Class crudClass) {
        this.crudClass = crudClass;
    }

    public void clear() {
        tbl.clearData();
    }

    public void update() {
        // A public reload; like every reload path, errors go to a dialog instead of being thrown.
        btnUpdActionPerformed(null);
    }

    public Integer getSortAscBy() {
        return tbl.getSortAscBy();
    }

    public void setSorted(boolean b) {
        // Both sort columns are cleared before sorting is switched on or off, so no earlier sort
        // order survives the change.
        setSortAscBy(null);
        setSortDescBy(null);
        tbl.setSorted(b);
        // The filter field is shown only while the table is sorted.
        txtFilt.setVisible(b);
    }

    public void setSortAscBy(Integer sortAscBy) {
        tbl.setSortAscBy(sortAscBy);
    }

    public Integer getSortDescBy() {
        return tbl.getSortDescBy();
    }

    public void setSortDescBy(Integer sortDescBy) {
        tbl.setSortDescBy(sortDescBy);
    }

    public MySQLDataClass getModelClass() {
        return modelClass;
    }

    public void setModelClass(MySQLDataClass modelClass, EndPoints ep, Object... args) throws Exception {
        this.modelClass = modelClass;
        this.ep = ep;
        // ModelClass and ep are assigned above, so the reload that setArgs triggers can now run
        // prepareTable.
        setArgs(args);

        btnUpdActionPerformed(null);
    }

    public boolean isShowActiveBox() {
        return chkActive.isVisible();
    }

    public void setShowActiveBox(boolean showActiveBox) {
        chkActive.setVisible(showActiveBox);
        // The footer is hidden when the checkbox, close button and row label are all hidden; the
        // other two setters apply the same rule.
        pnlBottom.setVisible(chkActive.isVisible() || close.isVisible() || lblRow.isVisible());
    }

    public boolean isShowCloseButton() {
        return close.isVisible();
    }

    public void setShowCloseButton(boolean showCloseButton) {
        close.setVisible(showCloseButton);
        pnlBottom.setVisible(chkActive.isVisible() || close.isVisible() || lblRow.isVisible());
    }

    public boolean isShowRowLabel() {
        return lblRow.isVisible();
    }

    public void setShowRowLabel(boolean show) {
        lblRow.setVisible(show);
        pnlBottom.setVisible(chkActive.isVisible() || close.isVisible() || lblRow.isVisible());
    }

    public void dataChanged() {
        tbl.dataChanged();
    }

    public int getRowCount() {
        return tbl.getRowCount();
    }

    public void setSelectedIntKey(int id) throws Exception {
        tbl.setSelectedKey(id);
    }

    public Close getClose() {
        return close;
    }

    public JLabel getLabelRow() {
        return lblRow;
    }

    public MySQLTable getTable() {
        return tbl;
    }

    public void setTextFilt(String filt) {
        // A null filter is ignored and the current text is kept.
        if (filt != null) {
            txtFilt.setText(filt);
        }
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton btnDel;
    private javax.swing.JButton btnMod;
    private javax.swing.JButton btnNew;
    private javax.swing.JButton btnUpd;
    private javax.swing.JCheckBox chkActive;
    private Utils.buttons.Close close;
    private javax.swing.JLabel lblRow;
    private javax.swing.JLabel lblSep;
    private javax.swing.JPanel pnlBottom;
    private javax.swing.JPanel pnlButtons;
    private Utils.mysqlTable.MySQLTable tbl;
    private Utils.controls.PlaceholderText txtFilt;
    // End of variables declaration//GEN-END:variables

}
