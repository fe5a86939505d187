/*
 * Shows a modal dialog that copies hor_req records from a chosen source group into a fixed
 * destination group. The constructor fills the group chooser for the given level and preselects
 * the source used last time, read from user preferences. On confirmation the handler validates the
 * choice and runs two count queries in one batch. These tell it whether the source has rows and
 * whether the destination is empty. It asks before overwriting a non-empty destination, then calls
 * HorReq.copy and saves the source id for next time.
 */
package forms.schedule.copySubj;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import forms.schedule.HorGroup;
import forms.schedule.HorReq;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class FrmCopySubj extends ModalWindow {
    /**
     * Group that receives the copy; choosing it as the source as well is refused.
     */
    private final int destGrpId;
    /**
     * Per-user store keyed by this class's package, so the last source group persists between
     * runs.
     */
    private final Preferences prefs = Preferences.userNodeForPackage(getClass());
    private static final String ORIG_GRP_PREF = "origGrp";
    
    public FrmCopySubj(Window owner,int destGrpId,int levelId,EndPoints ep) throws Exception {
        super(owner,ep);
        initComponents();
        this.destGrpId=destGrpId;
        (new HorGroup()).prepareChooserByLevel(ep(), cmbGrp,levelId);
        cmbGrp.hideClearButton();
        int lastGrpId = prefs.getInt(ORIG_GRP_PREF, -1);
        // Only positive stored ids are applied; the default of -1, returned when nothing was
        // saved, leaves the chooser as filled.
        if(lastGrpId>0) cmbGrp.setId(lastGrpId);
    }
    
    private MySQLChooser cmbGrp;
    private JPanel jPanel2;
    private JLabel lblName;
    private OkCancel okCancel1;
       private void initComponents() {

        jPanel2 = new JPanel();
        lblName = new JLabel();
        cmbGrp = new MySQLChooser();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Copiar Materias Desde");

        jPanel2.setName("25");

        jPanel2.setLayout(new SimpleFormLayout());

        lblName.setFont(lblName.getFont().deriveFont(lblName.getFont().getStyle() | java.awt.Font.BOLD));
        lblName.setHorizontalAlignment(SwingConstants.RIGHT);
        lblName.setText("Grupo:");
        jPanel2.add(lblName);
        jPanel2.add(cmbGrp);

        okCancel1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
                    .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void okCancel1ActionPerformed(ActionEvent evt) {
        try {
            // getId returns an object that may be null, meaning no group was picked; the thrown
            // message is shown by the catch below.
            if(cmbGrp.getId()==null){cmbGrp.grabFocus();throw new Exception("Seleccione un Grupo");}
            // The comparison unboxes the id; copying a group onto itself shows an error and
            // returns, keeping the dialog open.
            if(cmbGrp.getId()==destGrpId){Dialogs.errorDialog(this,"No se puede copiar sobre sí mismo.");return;}
            MySQLMultiQuery mq=new MySQLMultiQuery();
            // The two results are read back in the order the queries are added: this one tells
            // whether the source has any rows, the next whether the destination has none.
            mq.addQuery("SELECT COUNT(*) > 0 FROM hor_req WHERE grp_id = "+cmbGrp.getId());
            mq.addQuery("SELECT COUNT(*) = 0 FROM hor_req WHERE grp_id = "+destGrpId);
            mq.getResults(ep);
            // First result: a source with zero rows aborts with an error and keeps the dialog
            // open.
            if(!mq.getAsBoolean()) {Dialogs.errorDialog(this,"El origen está vacío.");return;}
            // Second result: if the destination is empty, the || skips the prompt and copies
            // directly; otherwise the copy proceeds only when the user answers yes, and answering
            // no leaves the dialog open.
            if( mq.getAsBoolean() || Dialogs.yesNoDialog(this, "Se borrarán los datos existentes.\n¿Continuar?")){
                // The preference is saved and the window closed only if the copy returns without
                // an exception.
                HorReq.copy(cmbGrp.getId(), destGrpId, ep);
                //se guarda grupo copiado
                prefs.putInt(ORIG_GRP_PREF, cmbGrp.getId());
                dispose();
            }
        } catch (Exception ex) {
            // Errors from validation, the count queries or the copy all land here and keep the
            // window open.
            Dialogs.errorDialog(getThis(),ex);
        }
    }
       
}
