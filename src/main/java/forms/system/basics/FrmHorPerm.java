/*
 * Picks a schedule level from a chooser and saves it as a HorPerm record tied to one employee. The
 * form is driven through the MySQLForm calls. newForm and editForm each take the employee id as
 * their first extra argument, fill the chooser through begin and then show the window, while
 * deleteRecord removes a record by id without showing anything. On OK, the chosen level and
 * employee id are written into obj and sent as a single insert or update query in a MySQLBatch.
 */
package forms.system.basics;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.interfaces.MySQLForm;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import forms.schedule.HorLevel;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class FrmHorPerm extends ModalWindow implements MySQLForm {
    /**
     * Set by newForm or editForm before the window appears and read on OK to choose insert or
     * update; the constructor alone does not fill the chooser.
     */
    private boolean isNew;
    private HorPerm obj;
    /**
     * Used only as the instance on which select and delete are called; records saved on OK go
     * through the static query builders instead.
     */
    private final HorPerm modelClass = new HorPerm();
	private int empId;
    
    public FrmHorPerm(Window parent, EndPoints ep) {
        super(parent, ep);
        initComponents();
    }
    
    @Override
    public void newForm(Object... args) throws Exception {
        setTitle("Nuevo Nivel");
        isNew = true;
		// The first argument must be an Integer employee id; a missing or differently typed
		// argument throws before the window opens.
		empId = (int) args[0];
        begin();
        setVisible(true);
    }

    @Override
    public void editForm(int id, Object... args) throws Exception {
        setTitle("Edición de Nivel");
        isNew = false;
        obj = modelClass.select(id, ep());
		empId = (int) args[0];
        // begin fills the chooser before setId, so the stored level can be selected among the
        // loaded options.
        begin();
        cmbLevel.setId(obj.levelId);
        setVisible(true);
    }
    
    @Override
    public void deleteRecord(int id) throws Exception {
        // Deletes directly through the model, with no confirmation and no window.
        modelClass.delete(id, ep());
    }
    
    private void begin() throws Exception {
        new HorLevel().prepareChooser(ep, cmbLevel);
		// Hidden so the chooser cannot be emptied; OK still rejects a null selection.
		cmbLevel.hideClearButton();
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel2 = new JPanel();
        lblLevel = new JLabel();
        cmbLevel = new MySQLChooser();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Empleado");
        setLocationByPlatform(true);

        jPanel2.setName("25"); // NOI18N
        jPanel2.setLayout(new SimpleFormLayout());

        lblLevel.setFont(lblLevel.getFont().deriveFont(lblLevel.getFont().getStyle() | Font.BOLD));
        lblLevel.setHorizontalAlignment(SwingConstants.RIGHT);
        lblLevel.setText("Nivel:");
        jPanel2.add(lblLevel);
        jPanel2.add(cmbLevel);

        okCancel1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE))
                    .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        pack();
    }

    private void okCancel1ActionPerformed(ActionEvent evt) {
        try{
            // A level is required for both new and edited records.
            if (cmbLevel.getId() == null){
                cmbLevel.grabFocus();
                throw new Exception("Seleccione un nivel");
            }
            
            if (isNew) obj = new HorPerm();
            
            obj.levelId = cmbLevel.getId();
			// The employee id is written on every save, so an edit also takes the id passed to
			// editForm.
			obj.employeeId = empId;
            
            MySQLBatch batch = new MySQLBatch();
            
            if (isNew)
                batch.addQuery(HorPerm.getInsertQuery(obj));
            else
                batch.addQuery(HorPerm.getUpdateQuery(obj));
            
            // The batch carries a single query; if sendData throws, dispose is skipped and the
            // dialog stays open with the error shown.
            batch.sendData(ep());
            dispose();
        }catch (Exception ex){
            Dialogs.errorDialog(getThis(), ex);
        }
    }
    
    private MySQLChooser cmbLevel;
    private JPanel jPanel2;
    private JLabel lblLevel;
    private OkCancel okCancel1;

}
