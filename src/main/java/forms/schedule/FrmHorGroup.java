/*
 * Modal dialog that creates or edits one schedule group record and saves it with a single-query
 * MySQLBatch. The caller opens it through newForm or editForm, and each of these takes the group's
 * HorLevel as args[0]. begin() then sets up the fields from that level, and the OK handler
 * validates the input, copies the fields into obj and sends either an insert or an update. The
 * open methods set isNew, obj and level, which begin() and the save handler both read, so those
 * two only work after one of the open methods has run.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.interfaces.MySQLForm;

import java.awt.Window;

public class FrmHorGroup extends ModalWindow implements MySQLForm {
    /**
     * Decides between insert and update in the OK handler and, when true, locks the active
     * checkbox in begin().
     */
    private boolean isNew;
    /**
     * Record being saved. editForm loads it, and the OK handler creates it only after validation
     * passes when isNew, so in new mode it stays null until then.
     */
    private HorGroup obj;
    /**
     * Shared instance used for select, delete and enum option lookups; form data is never copied
     * into it.
     */
    private final HorGroup modelClass = new HorGroup();
    /**
     * Level the group belongs to. Its id filters the teacher chooser, and its subjectInfo and
     * spanTypes flags decide which rows begin() keeps.
     */
    private HorLevel level;

    private javax.swing.JCheckBox chkActive;
    private Utils.mysqlTable.MySQLEnumCombo cmbSpanType;
    private Utils.mysqlTable.mySQLChooser.MySQLChooser cmbTeach;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblActive;
    private javax.swing.JLabel lblName;
    private javax.swing.JLabel lblSem;
    private javax.swing.JLabel lblSpanType;
    private javax.swing.JLabel lblTeach;
    private javax.swing.JLabel lblType;
    private Utils.buttons.OkCancel okCancel1;
    private Utils.controls.TitleTypeTextField txtName;
    private Utils.controls.TitleTypeTextField txtSem;
    private Utils.controls.TitleTypeTextField txtType;
    // End of variables declaration//GEN-END:variables
    
    /**
     * Creates new form
     * @param parent
     * @param ep
     */
    public FrmHorGroup(Window parent, EndPoints ep) {
        super(parent, ep);
        
        initComponents();
    }
    
    @Override
    public void newForm(Object... args) throws Exception{
        this.setTitle("Nuevo Grupo");
        this.isNew = true;
        // Callers must pass a HorLevel first. An empty args array or an object of another type
        // fails here, before the window is shown.
        this.level = (HorLevel) args[0];
        
        this.begin();
        this.setVisible(true);
    }
    
    @Override
    public void editForm(int id, Object... args) throws Exception {
        this.setTitle("Edición de Grupo");
        this.isNew = false;
        // The record is loaded before begin() runs, so a failing select propagates to the caller
        // and the dialog never opens.
        this.obj = this.modelClass.select(id, this.ep());
        this.level = (HorLevel) args[0];
        
        // begin() runs first so the teacher chooser and the span-type options are loaded before
        // setId and setValue pick entries in them.
        this.begin();
        this.txtName.setText(obj.name);
        this.txtType.setText(obj.type);
        this.txtSem.setText(obj.sem);
        this.cmbTeach.setId(this.obj.teachId);
        this.cmbSpanType.setValue(obj.spanType);
        this.chkActive.setSelected(obj.active);
        
        this.setVisible(true);
    }

    @Override
    public void deleteRecord(int id) throws Exception {
        // Deletes by id directly through the model, without showing the window.
        this.modelClass.delete(id, this.ep());
    }
    
    private void begin() throws Exception {
        this.txtName.setMaxLength(255);
        this.txtType.setMaxLength(255);
        this.txtSem.setMaxLength(255);
        
        // Teacher choices are limited to the group's level, which is why level must be assigned
        // before begin() runs.
        new HorTeacher().prepareChooserByLevel(ep, cmbTeach, level.id);
        
        this.cmbSpanType.setEmptyMessage("[Seleccione una Jornada]");
        this.cmbSpanType.setOptions(this.modelClass.getEnumOptions("span_type"));
        
        // New groups are forced active and the box is locked, so an inserted group is always saved
        // with active set to true.
        if (this.isNew) {
            this.chkActive.setSelected(true);
            this.chkActive.setEnabled(false);
        }
        
        // Levels without subjectInfo turn off the semester and modality rows and relabel the
        // chooser as director. The combined label set in initComponents is only a placeholder.
        if (!this.level.subjectInfo) {
            Dialogs.setEnableVisible(lblSem, txtSem, false, false, this);
            Dialogs.setEnableVisible(lblType, txtType, false, false, this);
            this.lblTeach.setText("Director:");
        } else {
            this.lblTeach.setText("Facilitador:");
        }
        
        // Passing false flags here for levels without spanTypes is what the OK handler's isVisible
        // test on cmbSpanType relies on to skip the jornada requirement.
        if (!this.level.spanTypes) {
            Dialogs.setEnableVisible(this.lblSpanType, this.cmbSpanType, false, false, this);
        }
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel2 = new javax.swing.JPanel();
        lblName = new javax.swing.JLabel();
        txtName = new Utils.controls.TitleTypeTextField();
        lblSem = new javax.swing.JLabel();
        txtSem = new Utils.controls.TitleTypeTextField();
        lblType = new javax.swing.JLabel();
        txtType = new Utils.controls.TitleTypeTextField();
        lblTeach = new javax.swing.JLabel();
        cmbTeach = new Utils.mysqlTable.mySQLChooser.MySQLChooser();
        lblSpanType = new javax.swing.JLabel();
        cmbSpanType = new Utils.mysqlTable.MySQLEnumCombo();
        lblActive = new javax.swing.JLabel();
        chkActive = new javax.swing.JCheckBox();
        okCancel1 = new Utils.buttons.OkCancel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Placeholder title; newForm and editForm replace it before the window is shown.
        setTitle("Empleado");
        setLocationByPlatform(true);

        jPanel2.setName("25"); // NOI18N
        jPanel2.setLayout(new Utils.layouts.SimpleFormLayout());

        // The bold labels mark the two rows the OK handler requires: name here and jornada further
        // down.
        lblName.setFont(lblName.getFont().deriveFont(lblName.getFont().getStyle() | java.awt.Font.BOLD));
        lblName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblName.setText("Nombre:");
        jPanel2.add(lblName);
        jPanel2.add(txtName);

        lblSem.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblSem.setText("Semestre:");
        jPanel2.add(lblSem);
        jPanel2.add(txtSem);

        lblType.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblType.setText("Modalidad:");
        jPanel2.add(lblType);
        jPanel2.add(txtType);

        lblTeach.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblTeach.setText("Director/Facilitador:");
        jPanel2.add(lblTeach);
        jPanel2.add(cmbTeach);

        lblSpanType.setFont(lblSpanType.getFont().deriveFont(lblSpanType.getFont().getStyle() | java.awt.Font.BOLD));
        lblSpanType.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblSpanType.setText("Jornada:");
        jPanel2.add(lblSpanType);
        jPanel2.add(cmbSpanType);

        lblActive.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblActive.setText("Activo:");
        jPanel2.add(lblActive);
        jPanel2.add(chkActive);

        okCancel1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE))
                    .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }//GEN-END:initComponents

    /**
     * Validation failures and save errors are thrown and then shown by the catch, which leaves the
     * dialog open for correction. Only a successful sendData reaches dispose().
     */
    private void okCancel1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okCancel1ActionPerformed
        try {
            //Validate the data
            if (this.txtName.getText().trim().isEmpty()) {
                // Blank or whitespace-only names fail. For example, "   " trims to empty, while "
                // A " passes and is stored untrimmed below.
                this.txtName.grabFocus();
                throw new Exception("Escriba un nombre");
            }
            
            // The jornada is required only while its combo is visible, so levels whose rows
            // begin() turned off can save a null spanType.
            if (this.cmbSpanType.isVisible() && this.cmbSpanType.getValue() == null) {
                this.cmbSpanType.grabFocus();
                throw new Exception("Seleccione una jornada");
            }
            
                        //Create new if is new
            if (this.isNew) {
                // Only new records get a fresh object. In edit mode the loaded record is reused,
                // so the update query works on the object that select returned.
                this.obj = new HorGroup();
            }
            
            //Set the data on the object
            this.obj.name = txtName.getText();
            // Semester and modality are copied even when their rows are hidden, so they hold
            // whatever text the fields contain. On edit, that is the loaded values.
            this.obj.type = this.txtType.getText();
            this.obj.sem = this.txtSem.getText();
            this.obj.teachId = this.cmbTeach.getId();
            // levelId always comes from the level passed to the open method, not from the loaded
            // record.
            this.obj.levelId = this.level.id;
            this.obj.spanType = this.cmbSpanType.getValue();
            this.obj.active = chkActive.isSelected();
            
            //Create the batch and run it
            MySQLBatch b = new MySQLBatch();
            if (this.isNew) {
                // Each save sends exactly one query: an insert for new records and an update
                // otherwise.
                b.addQuery(HorGroup.getInsertQuery(obj));
            } else {
                b.addQuery(HorGroup.getUpdateQuery(obj));
            }
            b.sendData(this.ep());
            this.dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(this.getThis(), ex);
        }
    }//GEN-LAST:event_okCancel1ActionPerformed

}
