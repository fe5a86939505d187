/*
 * Edit form for one hour requirement, made of a subject and a number of hours, tied to a group.
 * The table panel drives it through the MySQLForm methods. newForm and editForm take the group id
 * as their first argument, call begin to load the subjects of that group's level, fill the fields
 * and only then show the window. The OK handler checks both fields, copies them into a HorReq and
 * inserts or updates it. The window closes only when the save succeeds.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.IntegerTextField;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.interfaces.MySQLForm;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FrmHorReq extends ModalWindow implements MySQLForm {

    /**
     * Set to true by newForm and false by editForm. The OK handler reads it to choose between
     * insert and update.
     */
    private boolean isNew;
    /**
     * Stays unset for a new requirement until OK is pressed. In edit mode it is the loaded row, so
     * the update keeps that row's id.
     */
    private HorReq obj;
    private final HorReq modelClass = new HorReq();
    /**
     * Group of the requirement, taken from the caller's first argument. A missing or non-Integer
     * argument throws before the window opens.
     */
    private int grpId;

    public FrmHorReq(Window parent, EndPoints ep) {
        super(parent, ep);
        initComponents();
    }

    @Override
    public void newForm(Object... args) throws Exception {
        setTitle("Nuevo Requisito");
        isNew = true;
        grpId = (Integer)args[0];
        begin();
        cmbSub.grabFocus();
        setVisible(true);
    }

    @Override
    public void editForm(int id, Object... args) throws Exception {
        setTitle("Edición de Requisito");
        isNew = false;
        grpId = (Integer)args[0];
        begin();
        // begin runs before the record's subject is selected, so the chooser already holds the
        // level's subjects.
        obj = modelClass.select(id, ep());
        cmbSub.setId(obj.subId);
        txtHours.setValue(obj.hours);
        setVisible(true);
    }

    @Override
    public void deleteRecord(int id) throws Exception {
        modelClass.delete(id, ep());
    }
    
    private void begin() throws Exception {
        // Looks up the group's level so the subject chooser offers only subjects of that level.
        Integer levelId = new MySQLQuery("SELECT level_id FROM hor_group WHERE id = " + grpId).getAsInteger(ep);
        
        new HorSubject().prepareChooserByLevel(ep(), cmbSub, levelId);
        // Hiding the clear button matches the rule, checked on OK, that a requirement must have a
        // subject.
        cmbSub.hideClearButton();
    }

    private void initComponents() {

        jPanel2 = new JPanel();
        lblSub = new JLabel();
        cmbSub = new MySQLChooser();
        lblHours = new JLabel();
        txtHours = new IntegerTextField();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Empleado");
        setLocationByPlatform(true);

        jPanel2.setLayout(new SimpleFormLayout());

        lblSub.setFont(lblSub.getFont().deriveFont(lblSub.getFont().getStyle() | java.awt.Font.BOLD));
        lblSub.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSub.setText("Materia:");
        jPanel2.add(lblSub);
        jPanel2.add(cmbSub);

        lblHours.setFont(lblHours.getFont().deriveFont(lblHours.getFont().getStyle() | java.awt.Font.BOLD));
        lblHours.setHorizontalAlignment(SwingConstants.RIGHT);
        lblHours.setText("Horas:");
        jPanel2.add(lblHours);
        jPanel2.add(txtHours);

        okCancel1.addActionListener(new ActionListener() {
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
    }

    private void okCancel1ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Each check moves focus to the empty field and throws. The catch then shows the
            // message and leaves the window open for correction.
            if (cmbSub.getId() == null) {
                cmbSub.grabFocus();
                throw new Exception("Selecione una materia");
            }
            
            if (txtHours.getValue() == null) {
                txtHours.grabFocus();
                throw new Exception("Escriba unas horas");
            }

            if (isNew) {
                obj = new HorReq();
            }

            // grpId is written in both modes, so an edited requirement is saved under the group
            // the form was opened with.
            obj.grpId = grpId;
            obj.subId = cmbSub.getId();
            obj.hours = txtHours.getValue();

            if (isNew) {
                modelClass.insert(obj, ep());
            } else {
                modelClass.update(obj, ep());
            }

            // Reached only after a successful save, because an exception from insert or update
            // jumps to the catch.
            dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(getThis(), ex);
        }
    }

    private MySQLChooser cmbSub;
    private JPanel jPanel2;
    private JLabel lblHours;
    private JLabel lblSub;
    private OkCancel okCancel1;
    private IntegerTextField txtHours;
}
