/*
 * Form for one timetable entry: a teacher and a subject placed in a fixed group, time span and
 * weekday. The caller uses either newForm, passing the slot directly, or editForm, passing a row
 * id whose slot is read from the database. Both then call begin, which fills the choosers and
 * locks the slot fields, and finally show the window. Subjects and teachers are limited to the
 * level given to the constructor. Choosing a subject while no teacher is set proposes a teacher,
 * and the OK handler checks both choices before inserting or updating the row.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FrmHorSchedGroup extends ModalWindow {

    private boolean isNew;
    private HorSched obj;
    private final HorSched modelClass = new HorSched();
    /**
     * Indexed by the stored weekday, 0 for Monday through 4 for Friday. begin throws for any day
     * outside 0 to 4.
     */
    private final String weekDays[] = {"Lunes", "Martes", "Miercoles", "Jueves", "Viernes"};
    /**
     * day, spanId and grpId hold the slot being filled. begin displays them, and the OK handler
     * writes day back unchanged.
     */
    private int day;
    private int spanId;
    private int grpId;
    /**
     * Level whose subjects and teachers may be chosen. It is fixed for the life of the window.
     */
    private final int levelId;

    public FrmHorSchedGroup(Window parent, int levelId, EndPoints ep) {
        super(parent, ep);
        initComponents();
        this.levelId = levelId;
    }

    public void newForm(int day, int spanId, int grpId) throws Exception {
        setTitle("Nueva Programación");
        this.day = day;
        this.spanId = spanId;
        this.grpId = grpId;
        isNew = true;
        begin();
        setVisible(true);
    }

    public void editForm(int id) throws Exception {
        setTitle("Edición de Programación");
        isNew = false;
        
        // The row is loaded before begin because begin needs its group, span and day.
        obj = modelClass.select(id, ep());
        grpId = obj.grpId;
        spanId = obj.spanId;
        day = obj.weekDay;

        begin();
        // The teacher is set before the subject. So if setting the subject fires the subject
        // listener, a teacher is already present and none is proposed.
        cmbTeach.setId(obj.teachId);
        cmbSub.setId(obj.subId);
        setVisible(true);
    }

    public void deleteRecord(int id) throws Exception {
        modelClass.delete(id, ep());
    }
    
    private void begin() throws Exception {
        
        // The group and span choosers load without a level filter. They only display the fixed
        // slot and are disabled just below.
        new HorGroup().prepareChooser(ep(), cmbGrp);
        new HorSpan().prepareChooser(ep(), cmbSpan);
        new HorSubject().prepareChooserByLevel(ep, cmbSub, levelId);
        new HorTeacher().prepareChooserByLevel(ep, cmbTeach, levelId);

        cmbGrp.setEnabled(false);
        cmbGrp.setShowSelectButton(false);
        cmbGrp.hideClearButton();
        
        cmbSpan.setEnabled(false);
        cmbSpan.setShowSelectButton(false);
        cmbSpan.hideClearButton();
        
        txtWeekDay.setEnabled(false);
        
        cmbGrp.setId(grpId);
        cmbSpan.setId(spanId);
        // Example: day 2 shows "Miercoles".
        txtWeekDay.setText(weekDays[day]);
        
        cmbTeach.hideClearButton();
        cmbSub.hideClearButton();
    }

    private void initComponents() {

        jPanel2 = new JPanel();
        lblGrp = new JLabel();
        cmbGrp = new MySQLChooser();
        lblSpan = new JLabel();
        cmbSpan = new MySQLChooser();
        lblWeekDay = new JLabel();
        txtWeekDay = new JTextField();
        lblSub = new JLabel();
        cmbSub = new MySQLChooser();
        lblTeach = new JLabel();
        cmbTeach = new MySQLChooser();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Empleado");
        setLocationByPlatform(true);

        jPanel2.setName("25");
        jPanel2.setLayout(new SimpleFormLayout());

        lblGrp.setFont(lblGrp.getFont().deriveFont(lblGrp.getFont().getStyle() | java.awt.Font.BOLD));
        lblGrp.setHorizontalAlignment(SwingConstants.RIGHT);
        lblGrp.setText("Grupo:");
        jPanel2.add(lblGrp);
        jPanel2.add(cmbGrp);

        lblSpan.setFont(lblSpan.getFont().deriveFont(lblSpan.getFont().getStyle() | java.awt.Font.BOLD));
        lblSpan.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSpan.setText("Fraja:");
        jPanel2.add(lblSpan);
        jPanel2.add(cmbSpan);

        lblWeekDay.setFont(lblWeekDay.getFont().deriveFont(lblWeekDay.getFont().getStyle() | java.awt.Font.BOLD));
        lblWeekDay.setHorizontalAlignment(SwingConstants.RIGHT);
        lblWeekDay.setText("Día:");
        jPanel2.add(lblWeekDay);
        jPanel2.add(txtWeekDay);

        lblSub.setFont(lblSub.getFont().deriveFont(lblSub.getFont().getStyle() | java.awt.Font.BOLD));
        lblSub.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSub.setText("Materia:");
        jPanel2.add(lblSub);

        cmbSub.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbSubActionPerformed(evt);
            }
        });
        jPanel2.add(cmbSub);

        lblTeach.setFont(lblTeach.getFont().deriveFont(lblTeach.getFont().getStyle() | java.awt.Font.BOLD));
        lblTeach.setHorizontalAlignment(SwingConstants.RIGHT);
        lblTeach.setText("Profesor:");
        jPanel2.add(lblTeach);
        jPanel2.add(cmbTeach);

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
            // The teacher is checked before the subject, so when both are empty the message and
            // focus go to the teacher.
            if (cmbTeach.getId() == null) {
                cmbTeach.grabFocus();
                throw new Exception("Selecione un profesor");
            }
            
            if (cmbSub.getId() == null) {
                cmbSub.grabFocus();
                throw new Exception("Selecione una materia");
            }

            if (isNew) {
                obj = new HorSched();
            }

            obj.teachId = cmbTeach.getId();
            // Group and span are read from the disabled choosers, which begin set to grpId and
            // spanId.
            obj.grpId = cmbGrp.getId();
            obj.subId = cmbSub.getId();
            obj.spanId = cmbSpan.getId();
            obj.weekDay = day;

            if (isNew) {
                modelClass.insert(obj, ep());
            } else {
                modelClass.update(obj, ep());
            }

            // Closes only after a successful save. On error the message is shown and the form
            // stays open.
            dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(getThis(), ex);
        }
    }

    private void cmbSubActionPerformed(java.awt.event.ActionEvent evt) {
        
        // A teacher is proposed only when a subject is chosen and no teacher is set, so a teacher
        // the user already chose is never replaced.
        if (cmbSub.getId() != null && cmbTeach.getId() == null) {
            try {
                // Picks one teacher at random from the schedule rows that already use this
                // subject.
                Integer teachId = new MySQLQuery(
                        "SELECT teach_id FROM hor_sched WHERE sub_id = " + cmbSub.getId() + "  ORDER BY RAND() LIMIT 0, 1"
                ).getAsInteger(ep());
                cmbTeach.setId(teachId);
            }
            catch(Exception ex) {
                // A failed lookup only shows the error. The subject stays selected and the teacher
                // stays empty.
                Dialogs.errorDialog(this, ex);
            }
        }
        
    }

    private MySQLChooser cmbGrp;
    private MySQLChooser cmbSpan;
    private MySQLChooser cmbSub;
    private MySQLChooser cmbTeach;
    private JPanel jPanel2;
    private JLabel lblGrp;
    private JLabel lblSpan;
    private JLabel lblSub;
    private JLabel lblTeach;
    private JLabel lblWeekDay;
    private OkCancel okCancel1;
    private JTextField txtWeekDay;
}
