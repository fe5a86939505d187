/*
 * Shows one teacher's weekly schedule for a level as a table of time spans by weekdays, and lets
 * the user add, edit, delete and copy entries and set their classroom type. setParams must run
 * first because it stores the endpoints, builds the TblModel and installs the renderer and mouse
 * handlers. setLevelId then loads the level's spans and the teacher list, and choosing a teacher
 * in cmbTeacher fills the table. The mouse handlers store the clicked entry in currCell, which the
 * popup-menu handlers read, and each of these actions ends with update, which reloads the model
 * and the hours label.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

public class PnlHorSchedsTeacher extends javax.swing.JPanel {

    /**
     * Used for every query and form opened here; it stays null until setParams runs.
     */
    private EndPoints ep;
    /**
     * Created in setParams. Its rows are the level's spans, column 0 holds the span label and
     * columns 1 to 5 hold the week days.
     */
    private TblModel model;
    /**
     * Entry under the latest popup trigger or double click. It is null for an empty cell or for
     * column 0, and the popup handlers act only on this value.
     */
    private SchedCell currCell;
    /**
     * Kept so the entry and copy forms opened from this panel get the same level.
     */
    private int levelId;

    /**
     * Creates new form PnlHorSchedsTeacher
     */
    public PnlHorSchedsTeacher() {
        // Only builds the widgets; the table keeps a placeholder model and stays disabled until
        // setParams runs and a teacher is chosen.
        initComponents();
    }

    /**
     * Needs setParams first because it uses ep and model. It reloads the teacher chooser and the
     * model's spans for the level, then clears the chosen teacher, so setHoursLabel empties the
     * label.
     */
    public void setLevelId(int levelId) throws Exception {
        new HorTeacher().prepareChooserByLevel(ep, cmbTeacher, levelId);
        this.model.setLevelId(levelId);
        this.cmbTeacher.setId(null);
        this.levelId = levelId;
        setHoursLabel();
    }

    /**
     * Reloads the chosen teacher's entries and then the hours label; it is called after each
     * change made from this panel.
     */
    public void update() throws Exception {
        this.model.update();
        setHoursLabel();
    }

    /**
     * When no entry counts as virtual or on-site, only the total is shown; otherwise the counts by
     * type are listed. For example, none 3, virtual 2 and onsite 0 gives "Ninguno: 3. Virtual: 2.
     * Presencial: 0. Total:" followed by getTotal.
     */
    private void setHoursLabel() throws Exception {
        if (this.cmbTeacher.getId() != null) {
            HorTeacherHourCount c = HorTeacher.getHourCounts(this.cmbTeacher.getId(), ep);
            if (c.virtual <= 0 && c.onsite <= 0) {
                lblSpans.setText("<html><b>Total:</b> " + c.getTotal() + "</html>");
            } else {
                lblSpans.setText("<html><b>Ninguno:</b> " + c.none + ". <b>Virtual:</b> " + c.virtual + ". <b>Presencial:</b> " + c.onsite + ". <b>Total:</b> " + c.getTotal() + "</html>");
            }
        } else {
            // With no teacher chosen there are no counts to show.
            lblSpans.setText("");
        }
    }

    /**
     * Call this once before setLevelId or any user action, since every other method here relies on
     * model and ep.
     */
    public void setParams(Window w, EndPoints ep) throws Exception {
        this.ep = ep;
        this.cmbTeacher.hideClearButton();
        this.model = new TblModel(ep);
        // Without spacing, the backgrounds of neighbouring cells meet, so a grey rest row reads as
        // one band.
        this.tblTeacher.setIntercellSpacing(new Dimension(0, 0));
        this.tblTeacher.setModel(this.model);
        // The look-and-feel colors are read once so the renderer can restore the normal background
        // after it has painted a rest row grey.
        UIDefaults defaults = UIManager.getDefaults();
        final Color selected = defaults.getColor("Table.selectionBackground");
        final Color bg = defaults.getColor("Table.background");
        final DefaultTableCellRenderer r = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The background is set on every call because the same label paints all cells.
                // Selected cells get the selection color; otherwise rest spans are light grey and
                // the other spans use the table background.
                lbl.setBackground(isSelected ? selected : (!model.isRest(row) ? bg : Color.LIGHT_GRAY));
                return lbl;
            }
        };
        // The renderer and the per-row heights are applied again after each model change, because
        // the rows and their rest flags follow the level and the teacher.
        model.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Deferred so the table has finished handling the same change before the heights
                // are set.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        for (int i = 0; i < model.getColumnCount(); i++) {
                            tblTeacher.getColumnModel().getColumn(i).setCellRenderer(r);
                        }
                        for (int i = 0; i < model.getRowCount(); i++) {
                            // Rest rows are 20 pixels high and class rows 35, which leaves room
                            // for the two-line subject and group text.
                            tblTeacher.setRowHeight(i, model.isRest(i) ? 20 : 35);
                        }
                    }
                });
            }
        });
        this.tblTeacher.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                // Platforms raise the popup trigger on press (X11) or on release (Windows).
                if (me.isPopupTrigger()) {
                    // Sending the press to mouseReleased gives one code path for the trigger,
                    // whichever event the platform raises it on.
                    mouseReleased(me);
                }
            }

            @Override
            public void mouseReleased(MouseEvent me) {
                // Every popup trigger sets currCell again, to the cell or to null, so the popup
                // actions only work on the cell picked by the latest popup trigger.
                if (me.isPopupTrigger()) {
                    int row = tblTeacher.rowAtPoint(me.getPoint());
                    int col = tblTeacher.columnAtPoint(me.getPoint());
                    // The selection moves to the clicked cell because copy up and copy down read
                    // the selected row, not currCell.
                    tblTeacher.setRowSelectionInterval(row, row);
                    tblTeacher.setColumnSelectionInterval(col, col);
                    currCell = model.getCell(row, col);
                    // Empty cells and column 0 get no menu, so a popup action can only run on a
                    // cell that holds an entry.
                    if (currCell != null) {
                        pop.show(tblTeacher, me.getX(), me.getY());
                    }
                } else {
                    // A double click opens the entry form: a new entry for an empty cell, or an
                    // edit of the existing one.
                    if (me.getClickCount() == 2) {
                        int row = tblTeacher.rowAtPoint(me.getPoint());
                        int col = tblTeacher.columnAtPoint(me.getPoint());
                        // Column 0 holds the span label and is not a day.
                        if (col == 0) {
                            return;
                        }
                        // Column 1 is day 0, so a double click in column 3 gives day 2.
                        int day = col - 1;
                        int spanId = model.getSpanId(row);
                        try {
                            currCell = model.getCell(row, col);
                            if (currCell == null) {
                                // The new entry is prefilled with the clicked day, the row's span
                                // and the chosen teacher.
                                new FrmHorSchedTeacher(Dialogs.getParentWindow(Dialogs.getParentWindow(PnlHorSchedsTeacher.this)), levelId, ep).newForm(day, spanId, cmbTeacher.getId());
                            } else {
                                new FrmHorSchedTeacher(Dialogs.getParentWindow(Dialogs.getParentWindow(PnlHorSchedsTeacher.this)), levelId, ep).editForm(currCell.schedId);
                            }
                            // Reloads so the table and the label show what the form saved.
                            update();
                        } catch (Exception ex) {
                            Dialogs.errorDialog(tblTeacher, ex);
                        }
                    }
                }
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pop = new javax.swing.JPopupMenu();
        btnRemove = new javax.swing.JMenuItem();
        btnCopyUp = new javax.swing.JMenuItem();
        btnCopyDown = new javax.swing.JMenuItem();
        btnCopyDay = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        btnVirtual = new javax.swing.JMenuItem();
        btnOnSite = new javax.swing.JMenuItem();
        btnNone = new javax.swing.JMenuItem();
        lblTeacher = new javax.swing.JLabel();
        cmbTeacher = new MySQLChooser();
        scrollTeacher = new javax.swing.JScrollPane();
        tblTeacher = new javax.swing.JTable();
        lblSpans = new javax.swing.JLabel();

        // Every popup item works on currCell, which the mouse handler set just before showing the
        // menu.
        btnRemove.setText("Quitar");
        btnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });
        pop.add(btnRemove);

        btnCopyUp.setText("Copiar Arriba");
        btnCopyUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCopyUpActionPerformed(evt);
            }
        });
        pop.add(btnCopyUp);

        btnCopyDown.setText("Copiar Abajo");
        btnCopyDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCopyDownActionPerformed(evt);
            }
        });
        pop.add(btnCopyDown);

        btnCopyDay.setText("Copiar Otro Día");
        btnCopyDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCopyDayActionPerformed(evt);
            }
        });
        pop.add(btnCopyDay);
        // Separates the remove and copy actions from the three classroom-type actions.
        pop.add(jSeparator1);

        btnVirtual.setText("Virtual");
        btnVirtual.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVirtualActionPerformed(evt);
            }
        });
        pop.add(btnVirtual);

        btnOnSite.setText("Presencial");
        btnOnSite.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOnSiteActionPerformed(evt);
            }
        });
        pop.add(btnOnSite);

        btnNone.setText("Ninguno");
        btnNone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNoneActionPerformed(evt);
            }
        });
        pop.add(btnNone);

        lblTeacher.setText("Profesor:");

        cmbTeacher.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbTeacherActionPerformed(evt);
            }
        });

        // Placeholder model; setParams replaces it with TblModel.
        tblTeacher.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // Stays disabled until a teacher is chosen in cmbTeacher.
        tblTeacher.setEnabled(false);
        // The model's change listener sets a height for each row, which overrides this value.
        tblTeacher.setRowHeight(30);
        tblTeacher.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scrollTeacher.setViewportView(tblTeacher);

        lblSpans.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        // Placeholder text; setHoursLabel replaces it.
        lblSpans.setText("jLabel1");

        // The top row holds the teacher label, the chooser and the hours label, and the table's
        // scroll pane fills the rest of the panel.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(scrollTeacher, javax.swing.GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblTeacher)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cmbTeacher, javax.swing.GroupLayout.PREFERRED_SIZE, 311, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSpans, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(cmbTeacher, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblTeacher, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblSpans, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollTeacher, javax.swing.GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Choosing a teacher enables the table and loads that teacher's entries; a null id leaves the
     * model with zero rows.
     */
    private void cmbTeacherActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbTeacherActionPerformed
        try {
            this.tblTeacher.setEnabled(true);
            this.model.setTeacherId(cmbTeacher.getId());
            setHoursLabel();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_cmbTeacherActionPerformed

    /**
     * Asks for confirmation, deletes the hor_sched row of currCell and then reloads.
     */
    private void btnRemoveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed
        if (currCell != null) {
            if (!Dialogs.yesNoDialog(Dialogs.getParentWindow(this), "¿Quitar?")) {
                return;
            }
            try {
                new MySQLQuery("DELETE FROM hor_sched WHERE id = " + currCell.schedId).executeDelete(ep);
                update();
            } catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        }
    }//GEN-LAST:event_btnRemoveActionPerformed

    /**
     * Creates a new entry with the same group, subject, teacher and day in the span below the
     * selected row.
     */
    private void btnCopyDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCopyDownActionPerformed
        try {
            HorSched cur = new HorSched().select(currCell.schedId, ep);
            HorSched crea = new HorSched();
            crea.grpId = cur.grpId;
            crea.subId = cur.subId;
            crea.teachId = cur.teachId;
            crea.weekDay = cur.weekDay;
            // A rest row below is skipped. For example, with row 3 selected and row 4 a rest, the
            // copy goes into row 5's span.
            if (!this.model.isRest(tblTeacher.getSelectedRow() + 1)) {
                crea.spanId = this.model.getSpanId(tblTeacher.getSelectedRow() + 1);
            } else {
                crea.spanId = this.model.getSpanId(tblTeacher.getSelectedRow() + 2);
            }
            crea.insert(crea, ep);
            update();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_btnCopyDownActionPerformed

    /**
     * FrmCopyHorSched is given the entry and the level to copy to another day; update then reloads
     * the table.
     */
    private void btnCopyDayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCopyDayActionPerformed
        try {
            new FrmCopyHorSched(ep, Dialogs.getParentWindow(this), currCell.schedId, levelId).setVisible(true);
            update();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_btnCopyDayActionPerformed

    private void btnCopyUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCopyUpActionPerformed
        try {
            // Row 0 has no span above it, so nothing is copied from there.
            if (tblTeacher.getSelectedRow() > 0) {
                HorSched cur = new HorSched().select(currCell.schedId, ep);
                HorSched crea = new HorSched();
                crea.grpId = cur.grpId;
                crea.subId = cur.subId;
                crea.teachId = cur.teachId;
                crea.weekDay = cur.weekDay;
                // A rest row above is skipped. For example, with row 5 selected and row 4 a rest,
                // the copy goes into row 3's span.
                if (!this.model.isRest(tblTeacher.getSelectedRow() - 1)) {
                    crea.spanId = this.model.getSpanId(tblTeacher.getSelectedRow() - 1);
                } else {
                    crea.spanId = this.model.getSpanId(tblTeacher.getSelectedRow() - 2);
                }
                crea.insert(crea, ep);
                update();
            }
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_btnCopyUpActionPerformed

    /**
     * Virtual, Presencial and Ninguno set classroom_type to 'virtual', 'onsite' or NULL for
     * currCell's entry and then reload.
     */
    private void btnVirtualActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVirtualActionPerformed
        if (currCell != null) {
            try {
                new MySQLQuery("UPDATE hor_sched SET classroom_type = 'virtual' WHERE id = " + currCell.schedId).executeUpdate(ep);
                update();
            } catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        }
    }//GEN-LAST:event_btnVirtualActionPerformed

    private void btnOnSiteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOnSiteActionPerformed
        if (currCell != null) {
            try {
                new MySQLQuery("UPDATE hor_sched SET classroom_type = 'onsite' WHERE id = " + currCell.schedId).executeUpdate(ep);
                update();
            } catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        }
    }//GEN-LAST:event_btnOnSiteActionPerformed

    private void btnNoneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNoneActionPerformed
        if (currCell != null) {
            try {
                new MySQLQuery("UPDATE hor_sched SET classroom_type = NULL WHERE id = " + currCell.schedId).executeUpdate(ep);
                update();
            } catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        }
    }//GEN-LAST:event_btnNoneActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JMenuItem btnCopyDay;
    private javax.swing.JMenuItem btnCopyDown;
    private javax.swing.JMenuItem btnCopyUp;
    private javax.swing.JMenuItem btnNone;
    private javax.swing.JMenuItem btnOnSite;
    private javax.swing.JMenuItem btnRemove;
    private javax.swing.JMenuItem btnVirtual;
    /**
     * Its id is the chosen teacher, or null when none is chosen.
     */
    private MySQLChooser cmbTeacher;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JLabel lblSpans;
    private javax.swing.JLabel lblTeacher;
    /**
     * Shown only over a cell that holds an entry.
     */
    private javax.swing.JPopupMenu pop;
    private javax.swing.JScrollPane scrollTeacher;
    private javax.swing.JTable tblTeacher;
    // End of variables declaration//GEN-END:variables
}
