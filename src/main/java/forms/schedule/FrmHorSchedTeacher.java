/*
 * Modal dialog that creates or edits one hor_sched row from a teacher's grid. newForm receives the
 * teacher, span and weekday of a cell. editForm loads an existing row and takes those three values
 * from it. Both then call begin, which fills the choosers, limits the group and subject choices to
 * levelId and locks the fixed ones, and then show the window. The OK handler checks that a group
 * and a subject are chosen, copies the five values into obj, and inserts or updates according to
 * isNew. It closes only when saving succeeds. Choosing a group can prefill the subject from that
 * teacher's existing rows.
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

/**
 * Edits one cell of a teacher's schedule. Teacher, span and weekday are fixed by the cell; the user
 * picks the group and the subject. Counterpart of FrmHorSchedGroup for the teacher grid.
 */
public class FrmHorSchedTeacher extends ModalWindow {

    /**
     * Set by newForm or editForm. The OK handler reads it to choose between insert and update.
     */
    private boolean isNew;
    /**
     * The row being saved: the record loaded by editForm, or a fresh HorSched that the OK handler
     * creates for a new cell.
     */
    private HorSched obj;
    /**
     * Used only to call select, insert and update. It never holds form data.
     */
    private final HorSched modelClass = new HorSched();
    /**
     * day indexes this array, so it must be 0–4 with 0 for Monday.
     */
    private final String weekDays[] = {"Lunes", "Martes", "Miercoles", "Jueves", "Viernes"};
    /**
     * day, spanId and teachId describe the cell. begin displays them, and the OK handler writes
     * day straight into the row.
     */
    private int day;
    private int spanId;
    private int teachId;
    /**
     * Limits the group and subject choices to one level.
     */
    private final int levelId;

    public FrmHorSchedTeacher(Window parent, int levelId, EndPoints ep) {
        super(parent, ep);
        initComponents();
        // levelId is stored after initComponents. Nothing in initComponents reads it; begin uses
        // it later.
        this.levelId = levelId;
    }

    public void newForm(int day, int spanId, int teachId) throws Exception {
        setTitle("Nueva Programación");
        this.day = day;
        this.spanId = spanId;
        this.teachId = teachId;
        isNew = true;
        // The cell values are stored before begin because begin displays them.
        begin();
        setVisible(true);
    }

    public void editForm(int id) throws Exception {
        setTitle("Edición de Programación");
        isNew = false;

        // The record is loaded before begin because begin displays teachId, spanId and day.
        obj = modelClass.select(id, ep());
        teachId = obj.teachId;
        spanId = obj.spanId;
        day = obj.weekDay;

        begin();
        // Group is set before subject. Setting the group may suggest a subject, which the stored
        // subject then replaces.
        cmbGrp.setId(obj.grpId);
        cmbSub.setId(obj.subId);
        setVisible(true);
    }

    private void begin() throws Exception {

        new HorTeacher().prepareChooser(ep(), cmbTeach);
        new HorSpan().prepareChooser(ep(), cmbSpan);
        // Only the group and subject lists are limited to the level. The teacher and span choosers
        // list every row, but they are locked below.
        new HorGroup().prepareChooserByLevel(ep(), cmbGrp, levelId);
        new HorSubject().prepareChooserByLevel(ep(), cmbSub, levelId);

        // The teacher, span and day are locked because the cell they come from cannot change in
        // this form.
        cmbTeach.setEnabled(false);
        cmbTeach.setShowSelectButton(false);
        cmbTeach.hideClearButton();

        cmbSpan.setEnabled(false);
        cmbSpan.setShowSelectButton(false);
        cmbSpan.hideClearButton();

        txtWeekDay.setEnabled(false);

        cmbTeach.setId(teachId);
        cmbSpan.setId(spanId);
        // A day outside 0–4, such as 5, makes this array access throw
        // ArrayIndexOutOfBoundsException before the window is shown.
        txtWeekDay.setText(weekDays[day]);

        // Group and subject stay editable, but without a clear button. Once a value is set, the
        // user can change it but cannot empty it through that button.
        cmbGrp.hideClearButton();
        cmbSub.hideClearButton();
    }

    private void initComponents() {

        jPanel2 = new JPanel();
        lblTeach = new JLabel();
        cmbTeach = new MySQLChooser();
        lblSpan = new JLabel();
        cmbSpan = new MySQLChooser();
        lblWeekDay = new JLabel();
        txtWeekDay = new JTextField();
        lblGrp = new JLabel();
        cmbGrp = new MySQLChooser();
        lblSub = new JLabel();
        cmbSub = new MySQLChooser();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Programación");
        setLocationByPlatform(true);

        jPanel2.setName("25");
        jPanel2.setLayout(new SimpleFormLayout());

        lblTeach.setFont(lblTeach.getFont().deriveFont(lblTeach.getFont().getStyle() | java.awt.Font.BOLD));
        lblTeach.setHorizontalAlignment(SwingConstants.RIGHT);
        lblTeach.setText("Profesor:");
        jPanel2.add(lblTeach);
        jPanel2.add(cmbTeach);

        lblSpan.setFont(lblSpan.getFont().deriveFont(lblSpan.getFont().getStyle() | java.awt.Font.BOLD));
        lblSpan.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSpan.setText("Franja:");
        jPanel2.add(lblSpan);
        jPanel2.add(cmbSpan);

        lblWeekDay.setFont(lblWeekDay.getFont().deriveFont(lblWeekDay.getFont().getStyle() | java.awt.Font.BOLD));
        lblWeekDay.setHorizontalAlignment(SwingConstants.RIGHT);
        lblWeekDay.setText("Día:");
        jPanel2.add(lblWeekDay);
        jPanel2.add(txtWeekDay);

        lblGrp.setFont(lblGrp.getFont().deriveFont(lblGrp.getFont().getStyle() | java.awt.Font.BOLD));
        lblGrp.setHorizontalAlignment(SwingConstants.RIGHT);
        lblGrp.setText("Grupo:");
        jPanel2.add(lblGrp);

        cmbGrp.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbGrpActionPerformed(evt);
            }
        });
        jPanel2.add(cmbGrp);

        lblSub.setFont(lblSub.getFont().deriveFont(lblSub.getFont().getStyle() | java.awt.Font.BOLD));
        lblSub.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSub.setText("Materia:");
        jPanel2.add(lblSub);
        jPanel2.add(cmbSub);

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
            // A null id means nothing is selected. grabFocus moves the cursor to the missing
            // field, and the exception carries the message to the error dialog in the catch below.
            if (cmbGrp.getId() == null) {
                cmbGrp.grabFocus();
                throw new Exception("Seleccione un grupo");
            }

            if (cmbSub.getId() == null) {
                cmbSub.grabFocus();
                throw new Exception("Selecione una materia");
            }

            // When editing, obj keeps the record from editForm, so its id is kept and update
            // targets the same row.
            if (isNew) {
                obj = new HorSched();
            }

            // Teacher and span are read back from the disabled choosers, which hold the teachId
            // and spanId set in begin.
            obj.teachId = cmbTeach.getId();
            obj.grpId = cmbGrp.getId();
            obj.subId = cmbSub.getId();
            obj.spanId = cmbSpan.getId();
            // day comes from the field, not from txtWeekDay, which only shows the day's name.
            obj.weekDay = day;

            // insert and update refuse a slot the group or the teacher already holds.
            if (isNew) {
                modelClass.insert(obj, ep());
            } else {
                modelClass.update(obj, ep());
            }

            // Reached only when saving succeeded. Any exception leaves the window open with the
            // entered values.
            dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(getThis(), ex);
        }
    }

    private void cmbGrpActionPerformed(java.awt.event.ActionEvent evt) {

        // Suggests a subject only when a group is chosen and no subject is selected yet: one this
        // teacher already gives that group. The user can still change it.
        if (cmbGrp.getId() != null && cmbSub.getId() == null) {
            try {
                // ORDER BY RAND() LIMIT 0, 1 picks one of the teacher's rows for that group at
                // random. When the teacher gives that group several subjects, the suggestion can
                // differ from one opening to the next. With no matching row the result is null and
                // the subject stays empty.
                Integer subId = new MySQLQuery(
                        "SELECT sub_id FROM hor_sched WHERE grp_id = ?1 AND teach_id = ?2 ORDER BY RAND() LIMIT 0, 1"
                ).setParam(1, cmbGrp.getId()).setParam(2, teachId).getAsInteger(ep());
                if (subId != null) {
                    cmbSub.setId(subId);
                }
            }
            catch(Exception ex) {
                // A failed lookup only shows the error; the chosen group stays selected.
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
