/*
 * Modal form for creating or renaming one sys_template row of a given module. A caller opens it
 * with newForm or editForm. Each of these stores the module id, sets the title, runs begin and
 * shows the dialog; editForm also loads the row by id and fills the name field. The OK handler
 * checks the name, copies it and the module id into obj, inserts or updates through the
 * SysTemplate model instance, and then closes. deleteRecord removes a row by id without showing
 * the form.
 */
package forms.system.templates;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.TitleTypeTextField;
import Utils.layouts.SimpleFormLayout;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class FrmSysTemplate extends ModalWindow {

    public FrmSysTemplate(java.awt.Window parent,EndPoints ep) {
        super(parent,ep);
        initComponents();
    }
    
    /**
     * Set by newForm or editForm before setVisible; the OK handler reads it to choose between
     * insert and update.
     */
    private boolean isNew;
    /**
     * The row being edited; in new mode it is replaced by a fresh instance when OK is pressed.
     */
    private SysTemplate obj;
    /**
     * Used only for its database methods; row data passes through obj.
     */
    private final SysTemplate modelClass = new SysTemplate();
    /**
     * Module code written into every saved row, replacing whatever module the loaded row held.
     */
    private Integer modId;
    public void newForm(Integer moduleId,String title) throws Exception {
        modId=moduleId;
        setTitle("Crear "+(title!=null? title : ""));
        isNew = true;
        // begin runs before the dialog is shown, so the length limit applies from the first
        // keystroke.
        begin();        
        setVisible(true);
    }

    public void editForm(int id,Integer moduleId,String title) throws Exception {
        modId=moduleId;
        setTitle("Crear "+(title!=null? title : ""));
        setTitle("Edición de "+title);
        isNew = false;
        begin();
        // Loaded after begin; only the name is shown, and the module is overwritten with moduleId
        // when the form is saved.
        obj = modelClass.select(id,ep());
        txtName.setText(obj.name);
        setVisible(true);
    }

    public void deleteRecord(int id) throws Exception {
        modelClass.delete(id, ep());
    }

    private void begin() throws Exception {
        // 128 is the same limit that okCancel1ActionPerformed checks before saving.
        txtName.setMaxLength(128);
    }

    private void initComponents() {
        jPanel2 = new JPanel();
        lblName = new JLabel();
        txtName = new TitleTypeTextField();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Empleado");
        setLocationByPlatform(true);

        jPanel2.setName("25"); // NOI18N
        jPanel2.setLayout(new SimpleFormLayout());

        lblName.setFont(lblName.getFont().deriveFont(lblName.getFont().getStyle() | Font.BOLD));
        lblName.setHorizontalAlignment(SwingConstants.RIGHT);
        lblName.setText("Nombre:");
        jPanel2.add(lblName);
        jPanel2.add(txtName);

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
                    .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void okCancel1ActionPerformed(ActionEvent evt) {
        //validate
        try {
            // Length is checked before the empty test and on the untrimmed text, so leading and
            // trailing spaces count toward the 128.
            if (txtName.getText().length() > 128) {
                txtName.grabFocus();
                // Thrown messages are caught below and shown with Dialogs.errorDialog, with focus
                // already on the field.
                throw new Exception("El campo Nombre no puede tener más de 128 letras");
            }
            if (txtName.getText().trim().isEmpty()) {
                txtName.grabFocus();
                throw new Exception("Escriba un Nombre");
            }
            if (isNew) {
                obj = new SysTemplate();
            }
            // The untrimmed text is stored, because trim is used only for the empty test, so "
            // Caja " is saved with its spaces.
            obj.name=txtName.getText();
            obj.module=modId;

            if (isNew) {
                // insert also writes the generated id back into obj.
                modelClass.insert(obj, ep());
            } else {
                modelClass.update(obj,ep());
            }
            // Reached only when the save did not throw; after an error the form stays open for
            // correction.
            dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(getThis(), ex);
        }
    }

    private JPanel jPanel2;
    private JLabel lblName;    
    private OkCancel okCancel1;
    private TitleTypeTextField txtName;
}
