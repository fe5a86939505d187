/*
 * Lists the hour requirements of one group in a table panel whose row form is FrmHorReq. The
 * constructor stores the group and level ids, titles the window with the group's name, and
 * connects the panel to the HorReq model. It also puts the copy and export buttons in the panel's
 * toolbar. The copy button opens FrmCopySubj for this group and level, then closes this window.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;

import forms.schedule.copySubj.FrmCopySubj;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class FrmHorReqs extends ModalWindow {

    private final HorReq modelClass = new HorReq();
    /**
     * Group whose requirements are listed. It is also passed to the copy window.
     */
    private final int grpId;
    /**
     * Level of the group. In this window it is used only by the copy window.
     */
    private final int levelId;

    public FrmHorReqs(Window parent, EndPoints ep, int grpId, int levelId) throws Exception {
        super(parent, ep);
        initComponents();
        this.grpId = grpId;
        this.levelId = levelId;
        
        // The group name comes from a query. If the query fails, the constructor's throws clause
        // hands the exception to the caller instead of a window.
        this.setTitle("Administración de Materias de " + new MySQLQuery("SELECT name FROM hor_group WHERE id = " + grpId).getAsString(ep));
        tbl.setModelClass(modelClass, ep());
        tbl.setCrudClass(FrmHorReq.class);
        
        tbl.addButton(btnCopy);
        tbl.addButton(btnExp);
        tbl.addSpace();
        // FrmHorReq's newForm and editForm cast their first argument to Integer and use it as the
        // group id, which is the value given here.
        tbl.setArgs(grpId);
    }

    private void initComponents() {

        btnExp = new JButton();
        tbl = new MySQLPanel();
        btnCopy = new JButton();

        btnExp.setIcon(new ImageIcon(getClass().getResource("/icons/export.png"))); // NOI18N
        btnExp.setToolTipText("Exportar a Hoja de Cálculo");
        btnExp.setIconTextGap(0);
        btnExp.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnExp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExpActionPerformed(evt);
            }
        });

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conductores");

        btnCopy.setIcon(new ImageIcon(getClass().getResource("/icons/copy.png"))); // NOI18N
        btnCopy.setToolTipText("Copiar Desde");
        btnCopy.setIconTextGap(0);
        btnCopy.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCopyActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnCopy)
                        .addGap(0, 443, Short.MAX_VALUE))
                    .addComponent(tbl, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnCopy)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    private void btnExpActionPerformed(ActionEvent evt) {
        
    }

    private void btnCopyActionPerformed(java.awt.event.ActionEvent evt) {
        
        try {
            // The copy window opens with this window as parent before this one is disposed. If
            // opening it throws, this window stays open and shows the error.
            new FrmCopySubj(this, grpId, levelId, ep).setVisible(true);
            dispose();
        }
        catch (Exception ex) {
            Dialogs.errorDialog(tbl, ex);
        }
        
    }

    private javax.swing.JButton btnCopy;
    private javax.swing.JButton btnExp;
    private MySQLPanel tbl;
}
