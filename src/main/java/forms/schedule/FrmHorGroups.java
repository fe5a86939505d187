/*
 * Modal list window for schedule groups, filtered by level. The constructor binds the MySQLPanel
 * to a HorGroup model with FrmHorGroup as its create and edit form, adds the export and subjects
 * buttons to the panel's toolbar, and fills the level chooser. Picking a level loads that HorLevel
 * and passes it to the panel with setArgs, matching the HorLevel that FrmHorGroup casts from
 * args[0]. The subjects button opens FrmHorReqs for the selected row and refreshes the list after
 * that window returns.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLQuery;

import java.awt.Window;

public class FrmHorGroups extends ModalWindow {
    /**
     * Model instance handed to the panel for its queries; no form data is stored in it.
     */
    private final HorGroup modelClass = new HorGroup();

    private javax.swing.JButton btnExp;
    private javax.swing.JButton btnReq;
    private Utils.mysqlTable.mySQLChooser.MySQLChooser cmbLevel;
    private javax.swing.JLabel lblLevel;
    private Utils.mysqlTable.MySQLPanel tbl;
    // End of variables declaration//GEN-END:variables
    
    /**
     * Creates new form
     * @param w
     * @param ep
     * @throws java.lang.Exception
     */
    public FrmHorGroups(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        
        this.initComponents();
        this.setTitle("Administración de Grupos");
        
        // The model is set before the crud class. FrmHorGroup's open methods need the level that
        // cmbLevelActionPerformed later supplies through setArgs.
        this.tbl.setModelClass(this.modelClass, this.ep());
        this.tbl.setCrudClass(FrmHorGroup.class);
        // Shows the panel's active filter box, which lines up with the active flag that
        // FrmHorGroup saves on each group.
        this.tbl.setShowActiveBox(true);
        this.tbl.addButton(btnExp);
        this.tbl.addButton(btnReq);
        this.tbl.addSpace();
        
        this.btnExp.setEnabled(false);
        this.btnReq.setEnabled(false);
        
        // The level chooser is filled from HorLevel, and its action handler is what feeds the
        // panel its level argument.
        new HorLevel().prepareChooser(ep, cmbLevel);
        // The clear button is hidden because the level handler ignores an empty selection, which
        // would leave the previous level's arguments in place.
        this.cmbLevel.hideClearButton();
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        btnExp = new javax.swing.JButton();
        btnReq = new javax.swing.JButton();
        tbl = new Utils.mysqlTable.MySQLPanel();
        lblLevel = new javax.swing.JLabel();
        cmbLevel = new Utils.mysqlTable.mySQLChooser.MySQLChooser();

        btnExp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/export.png"))); // NOI18N
        btnExp.setToolTipText("Exportar a Hoja de Cálculo");
        btnExp.setIconTextGap(0);
        btnExp.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnExp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExpActionPerformed(evt);
            }
        });

        btnReq.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/cheklist.png"))); // NOI18N
        btnReq.setToolTipText("Materias");
        btnReq.setIconTextGap(0);
        btnReq.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnReq.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnReqActionPerformed(evt);
            }
        });

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conductores");

        lblLevel.setFont(lblLevel.getFont().deriveFont(lblLevel.getFont().getStyle() | java.awt.Font.BOLD));
        lblLevel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblLevel.setText("Nivel:");

        cmbLevel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbLevelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 626, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(lblLevel, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(12, 12, 12)
                        .addComponent(cmbLevel, javax.swing.GroupLayout.PREFERRED_SIZE, 228, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblLevel, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbLevel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }//GEN-END:initComponents

    private void btnExpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExpActionPerformed
        
    }//GEN-LAST:event_btnExpActionPerformed

    private void btnReqActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnReqActionPerformed
        try {
            // The second selected key is read as the row's level id, and the selected int key is
            // passed as the group id. Any exception from these reads or from the dialog is shown
            // by the catch.
            Integer levelId = MySQLQuery.getAsInteger(this.tbl.getSelectedKeys()[1]);
            new FrmHorReqs(this, this.ep(), this.tbl.getSelectedIntKey(), levelId).setVisible(true);
            // Reloads the list once setVisible returns, so changes made in the subjects window
            // appear in the table.
            this.tbl.update();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_btnReqActionPerformed

    private void cmbLevelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbLevelActionPerformed
        try {
            // A cleared chooser returns early and leaves the panel's args unchanged.
            if (this.cmbLevel.getId() == null) return;
            
            // The level is re-read on each selection, so the panel gets the stored spanTypes and
            // subjectInfo flags rather than the chooser's display data.
            HorLevel level = new HorLevel().select(this.cmbLevel.getId(), ep);
            this.tbl.setArgs(level);
        } catch (Exception ex) {
            // Errors are shown over the table component rather than the window itself.
            Dialogs.errorDialog(this.tbl, ex);
        }
    }//GEN-LAST:event_cmbLevelActionPerformed

}
