/*
 * Modal dialog that creates or edits one schedule level and saves it with a single insert or
 * update query. newForm and editForm set isNew, run begin() to set field limits and show the
 * window. editForm also loads the record and fills the fields from it, and for restricted
 * employees it turns off several controls. The OK handler requires a name and a period, copies
 * every field into obj and sends the batch. The spanTypes and subjectInfo flags saved here are the
 * ones FrmHorGroup reads to decide whether its jornada, semester and modality rows appear.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.interfaces.MySQLForm;

import java.awt.Window;

public class FrmHorLevel extends ModalWindow implements MySQLForm {
    /**
     * Decides between insert and update in the OK handler.
     */
    private boolean isNew;
    /**
     * Record being saved. editForm loads it, and the OK handler creates it after validation when
     * isNew.
     */
    private HorLevel obj;
    /**
     * Used for select and delete; form data is never copied into it.
     */
    private final HorLevel modelClass = new HorLevel();

    private javax.swing.JCheckBox chkSpanTypes;
    private javax.swing.JCheckBox chkSubjectInfo;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblFooter;
    private javax.swing.JLabel lblLabel;
    private javax.swing.JLabel lblName;
    private javax.swing.JLabel lblSpanTypes;
    private javax.swing.JLabel lblSubjectInfo;
    private Utils.buttons.OkCancel okCancel1;
    private Utils.controls.NotesTextField txtFooter;
    private Utils.controls.NotesTextField txtLabel;
    private Utils.controls.TitleTypeTextField txtName;
    // End of variables declaration//GEN-END:variables
    
    /**
     * Creates new form
     * @param parent
     * @param ep
     */
    public FrmHorLevel(Window parent, EndPoints ep) {
        super(parent, ep);
        
        initComponents();
    }
    
    @Override
    public void newForm(Object... args) throws Exception{
        this.setTitle("Nuevo Nivel");
        this.isNew = true;
        // The checkboxes keep their initial unselected state, so a new level has both flags false
        // unless the user ticks them.
        this.begin();
        this.setVisible(true);
    }
    
    @Override
    public void editForm(int id, Object... args) throws Exception {
        this.setTitle("Edición de Nivel");
        this.isNew = false;
        // A failing select propagates before any field is filled or the window is shown.
        this.obj = this.modelClass.select(id, this.ep());
        
        this.begin();
        this.txtName.setText(obj.name);
        this.txtLabel.setText(obj.label);
        this.chkSpanTypes.setSelected(this.obj.spanTypes);
        this.chkSubjectInfo.setSelected(this.obj.subjectInfo);
        this.txtFooter.setText(obj.footer);
        
        // For any employee id other than 1, both flag rows are turned off and the name is
        // disabled. Because these controls were just filled from obj, saving writes the stored
        // values back unchanged.
        if (ep().getEmployeeId() != 1) {
            Dialogs.setEnableVisible(lblSpanTypes, chkSpanTypes, false, false, this);
            Dialogs.setEnableVisible(lblSubjectInfo, chkSubjectInfo, false, false, this);
            this.txtName.setEnabled(false);
        }
        
        this.setVisible(true);
    }

    @Override
    public void deleteRecord(int id) throws Exception {
        this.modelClass.delete(id, this.ep());
    }
    
    private void begin() throws Exception {        
        // Limits are 128 characters for the name and 256 for the period. The footer gets no limit
        // here.
        this.txtName.setMaxLength(128);
        this.txtLabel.setMaxLength(256);
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel2 = new javax.swing.JPanel();
        lblName = new javax.swing.JLabel();
        txtName = new Utils.controls.TitleTypeTextField();
        lblSpanTypes = new javax.swing.JLabel();
        chkSpanTypes = new javax.swing.JCheckBox();
        lblSubjectInfo = new javax.swing.JLabel();
        chkSubjectInfo = new javax.swing.JCheckBox();
        lblLabel = new javax.swing.JLabel();
        txtLabel = new Utils.controls.NotesTextField();
        lblFooter = new javax.swing.JLabel();
        txtFooter = new Utils.controls.NotesTextField();
        okCancel1 = new Utils.buttons.OkCancel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Placeholder title; newForm and editForm replace it before the window is shown.
        setTitle("Empleado");
        setLocationByPlatform(true);

        jPanel2.setName("25"); // NOI18N
        jPanel2.setLayout(new Utils.layouts.SimpleFormLayout());

        lblName.setFont(lblName.getFont().deriveFont(lblName.getFont().getStyle() | java.awt.Font.BOLD));
        lblName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblName.setText("Nombre:");
        jPanel2.add(lblName);
        jPanel2.add(txtName);

        lblSpanTypes.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblSpanTypes.setText("Jornadas:");
        jPanel2.add(lblSpanTypes);
        jPanel2.add(chkSpanTypes);

        lblSubjectInfo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblSubjectInfo.setText("Semestres:");
        jPanel2.add(lblSubjectInfo);
        jPanel2.add(chkSubjectInfo);

        lblLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblLabel.setText("Periodo:");
        jPanel2.add(lblLabel);
        jPanel2.add(txtLabel);

        lblFooter.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblFooter.setText("Pie de Pág:");
        jPanel2.add(lblFooter);
        jPanel2.add(txtFooter);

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
     * Errors from validation or sendData are shown in a dialog and the window stays open.
     * dispose() runs only after a successful send.
     */
    private void okCancel1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okCancel1ActionPerformed
        try {
            //Validate the data
            if (this.txtName.getText().trim().isEmpty()) {
                // The name must contain more than whitespace. For example, "  " fails, while " X "
                // passes and is saved untrimmed.
                this.txtName.grabFocus();
                throw new Exception("Escriba un nombre");
            }
            
            // The period is required just like the name, while the footer may be left empty.
            if (this.txtLabel.getText().trim().isEmpty()) {
                this.txtLabel.grabFocus();
                throw new Exception("Escriba un periodo");
            }
            
            //Create new if is new
            if (this.isNew) {
                // Edit mode keeps the loaded obj, so the update query works on that record.
                this.obj = new HorLevel();
            }
            
            //Set the data on the object
            this.obj.name = txtName.getText();
            // The flags are read even when their rows are hidden, which for restricted employees
            // returns the values loaded in editForm.
            this.obj.spanTypes = this.chkSpanTypes.isSelected();
            this.obj.subjectInfo = this.chkSubjectInfo.isSelected();
            this.obj.label = txtLabel.getText();
            this.obj.footer = txtFooter.getText();
            
            //Create the batch and run it
            MySQLBatch b = new MySQLBatch();
            // Each save sends exactly one query: an insert for new levels and an update otherwise.
            if (this.isNew) {
                b.addQuery(HorLevel.getInsertQuery(obj));
            } else {
                b.addQuery(HorLevel.getUpdateQuery(obj));
            }
            b.sendData(this.ep());
            this.dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(this.getThis(), ex);
        }
    }//GEN-LAST:event_okCancel1ActionPerformed

}
