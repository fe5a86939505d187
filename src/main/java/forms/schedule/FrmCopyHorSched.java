/*
 * Copies an existing hor_sched row to a new day and span chosen in a small dialog. The constructor
 * loads the source row and fills the span chooser with the spans of the given level. It selects
 * the source span and proposes the following weekday. On OK the handler validates both choices and
 * rejects a copy onto the source's own day and span. It then inserts a new row that carries over
 * the group, subject and teacher, and closes only if the insert succeeds.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Copies one hor_sched row (group, subject and teacher) to another day, and optionally another
 * span of the level. The classroom type is not copied, as in Copiar Arriba/Abajo.
 */
public class FrmCopyHorSched extends ModalWindow {

    /**
     * The combo index is the week_day value, 0 for Monday.
     */
    private final String weekDays[] = {"Lunes", "Martes", "Miercoles", "Jueves", "Viernes"};
    /**
     * Loaded once in the constructor. The OK handler uses it both to compare against the chosen
     * slot and as the source of the copied fields.
     */
    private final HorSched src;

    public FrmCopyHorSched(EndPoints ep, Window owner, int schedId, int levelId) throws Exception {
        super(owner, ep);
        initComponents();
        // Must run before the chooser is positioned, because setId below reads src.spanId.
        src = new HorSched().select(schedId, ep());
        new HorSpan().prepareChooserByLevel(ep(), cmbSpan, levelId);
        cmbSpan.hideClearButton();
        // Starts on the source span. With the next day proposed below, Friday (4) wraps to (4 + 1)
        // % 5 = 0, Monday, so the initial choice never equals the source.
        cmbSpan.setId(src.spanId);
        // Proposes the next day, since the same day and span would be the source itself.
        cmbDay.setSelectedIndex((src.weekDay + 1) % weekDays.length);
    }

    private void initComponents() {

        jPanel2 = new JPanel();
        lblDay = new JLabel();
        cmbDay = new JComboBox<>();
        lblSpan = new JLabel();
        cmbSpan = new MySQLChooser();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Copiar a Otro Día");
        setLocationByPlatform(true);

        jPanel2.setName("25");
        jPanel2.setLayout(new SimpleFormLayout());

        lblDay.setFont(lblDay.getFont().deriveFont(lblDay.getFont().getStyle() | java.awt.Font.BOLD));
        lblDay.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDay.setText("Día:");
        jPanel2.add(lblDay);

        // The model is built from weekDays, so getSelectedIndex is the week_day value written on
        // OK.
        cmbDay.setModel(new DefaultComboBoxModel<>(weekDays));
        jPanel2.add(cmbDay);

        lblSpan.setFont(lblSpan.getFont().deriveFont(lblSpan.getFont().getStyle() | java.awt.Font.BOLD));
        lblSpan.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSpan.setText("Franja:");
        jPanel2.add(lblSpan);
        jPanel2.add(cmbSpan);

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
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE))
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
            // An index of -1 means no day is selected.
            if (cmbDay.getSelectedIndex() < 0) {
                cmbDay.grabFocus();
                throw new Exception("Seleccione un día");
            }
            if (cmbSpan.getId() == null) {
                cmbSpan.grabFocus();
                throw new Exception("Seleccione una franja");
            }
            // getId's Integer is unboxed for ==, so the span ids are compared by value. This case
            // shows a dialog and returns instead of throwing, and the form stays open either way.
            if (cmbDay.getSelectedIndex() == src.weekDay && cmbSpan.getId() == src.spanId) {
                Dialogs.errorDialog(this, "No se puede copiar sobre sí mismo.");
                return;
            }
            // The new object gets no id here; insert assigns it.
            HorSched crea = new HorSched();
            crea.grpId = src.grpId;
            crea.subId = src.subId;
            crea.teachId = src.teachId;
            crea.weekDay = cmbDay.getSelectedIndex();
            crea.spanId = cmbSpan.getId();
            // insert refuses a slot the group or the teacher already holds; the form stays open.
            crea.insert(crea, ep());
            // Reached only when insert did not throw.
            dispose();
        } catch (Exception ex) {
            // Validation messages and database errors both end here, leaving the dialog open for
            // another try.
            Dialogs.errorDialog(getThis(), ex);
        }
    }

    private JComboBox<String> cmbDay;
    private MySQLChooser cmbSpan;
    private JPanel jPanel2;
    private JLabel lblDay;
    private JLabel lblSpan;
    private OkCancel okCancel1;
}
