/*
 * Edits one Employee record in a small dialog, either creating a new one or updating an existing
 * one. The short constructor leaves obj null and marks the form new, while the longer one copies
 * an existing Employee's fields into the text boxes and check box. Pressing OK in okCancel1
 * validates the mail, copies the trimmed field values back into obj (creating it first when new),
 * then inserts or updates it through ep() and closes. Any failure shows an error dialog and leaves
 * the window open.
 */
package forms.system.basics;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.MailField;
import Utils.controls.ModalWindow;
import Utils.controls.TitleTypeTextField;
import Utils.layouts.SimpleFormLayout;

import forms.general.Employee;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class FrmEmployee extends ModalWindow{
    /**
     * Null for a new employee until OK is pressed; for an edit it is the instance passed in, which
     * okCancel1ActionPerformed changes in place before saving.
     */
    private Employee obj = null;
    /**
     * Chosen once per constructor; it decides both whether obj is created on save and whether
     * insert or update is called.
     */
    private final boolean isNew;
    private JCheckBox chkActive;
    private JLabel jLabel2;
    private JLabel jLabel7;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private JLabel lblDocument;
    private JLabel lblFirstName;
    private JLabel lblLastName;
    private JLabel lblPhone;
    private OkCancel okCancel1;
    private TitleTypeTextField txtDocument;
    private TitleTypeTextField txtFirstName;
    private TitleTypeTextField txtLastName;
    private MailField txtMail;
    private JTextField txtPhone;
    
    public FrmEmployee(Window w, EndPoints ep) throws Exception{
        super(w, ep);
        // initComponents must run before setTitle, because it sets its own title of "Usuario",
        // which this call then replaces.
        initComponents();
        setTitle("Nuevo Usuario");
        isNew = true;
    }
    
    public FrmEmployee(Window w, EndPoints ep, Employee obj, 
            boolean bandera, boolean readOnly) throws Exception{
        
        super(w, ep);
        // The controls must exist before the fields below are filled from obj; a null obj makes
        // the first field read throw to the caller.
        initComponents();
        isNew = false;
        this.obj = obj;
        setTitle("Edición de Empleado");
        
        txtFirstName.setText(obj.firstName);
        txtLastName.setText(obj.lastName);
        txtDocument.setText(obj.document);
        txtPhone.setText(obj.phone);
        // Overwrites the default of true set in initComponents, so an inactive employee shows
        // unchecked.
        chkActive.setSelected(obj.active);
        txtMail.setText(obj.mail);
    }
    
    
    
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        okCancel1 = new OkCancel();
        jPanel2 = new JPanel();
        lblFirstName = new JLabel();
        txtFirstName = new TitleTypeTextField();
        lblLastName = new JLabel();
        txtLastName = new TitleTypeTextField();
        lblDocument = new JLabel();
        txtDocument = new TitleTypeTextField();
        lblPhone = new JLabel();
        txtPhone = new JTextField();
        jLabel7 = new JLabel();
        txtMail = new MailField();
        jLabel2 = new JLabel();
        chkActive = new JCheckBox();

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Usuario");

        okCancel1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        jPanel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jPanel2.setName("25"); // NOI18N
        jPanel2.setLayout(new SimpleFormLayout());

        // OR-ing Font.BOLD into the current style makes the label bold while keeping any italic
        // bit; the phone and mail labels below do the reverse with AND NOT, which clears it.
        lblFirstName.setFont(lblFirstName.getFont().deriveFont(lblFirstName.getFont().getStyle() | Font.BOLD));
        lblFirstName.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFirstName.setText("Nombres:");
        jPanel2.add(lblFirstName);
        jPanel2.add(txtFirstName);

        lblLastName.setFont(lblLastName.getFont().deriveFont(lblLastName.getFont().getStyle() | Font.BOLD));
        lblLastName.setHorizontalAlignment(SwingConstants.RIGHT);
        lblLastName.setText("Apellidos:");
        jPanel2.add(lblLastName);
        jPanel2.add(txtLastName);

        lblDocument.setFont(lblDocument.getFont().deriveFont(lblDocument.getFont().getStyle() | Font.BOLD));
        lblDocument.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDocument.setText("Documento:");
        jPanel2.add(lblDocument);
        jPanel2.add(txtDocument);

        lblPhone.setFont(lblPhone.getFont().deriveFont(lblPhone.getFont().getStyle() & ~Font.BOLD));
        lblPhone.setHorizontalAlignment(SwingConstants.RIGHT);
        lblPhone.setText("Teléfono:");
        jPanel2.add(lblPhone);
        jPanel2.add(txtPhone);

        jLabel7.setFont(jLabel7.getFont().deriveFont(jLabel7.getFont().getStyle() & ~Font.BOLD));
        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Correos:");
        jPanel2.add(jLabel7);
        jPanel2.add(txtMail);

        jLabel2.setText("Estado:");
        jPanel2.add(jLabel2);

        // New employees default to active; the edit constructor replaces this with the stored
        // value.
        chkActive.setSelected(true);
        chkActive.setText("Activo");
        jPanel2.add(chkActive);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The OK/Cancel bar sits 231 pixels from the left edge at its preferred size, while the
        // field panel stretches across the full width between container gaps.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(231, 231, 231).addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addContainerGap(-1, Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, -1, Short.MAX_VALUE).addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addContainerGap()));

        pack();
    }

    private void okCancel1ActionPerformed(ActionEvent evt) {
        try{

            // An empty mail box is allowed; only a non-blank entry must pass isValidMail, and
            // focus moves there before the exception goes to the error dialog below.
            if (!txtMail.getText().trim().isEmpty() && !txtMail.isValidMail()){
                txtMail.grabFocus();
                throw new Exception("El correo no es válido");
            }
            
            // For edits, obj already holds the loaded record, so its id and any fields this form
            // does not assign keep their loaded values.
            if (isNew) obj = new Employee();
            obj.firstName = txtFirstName.getText().trim();
            obj.document = txtDocument.getText().trim();
            obj.lastName = txtLastName.getText().trim();
            obj.phone = txtPhone.getText().trim();
            obj.mail = txtMail.getText().trim();
            // A new employee starts with the four linked ids null; an update keeps the loaded ones.
            if (isNew) obj.contractorId = obj.perEmployeeId = obj.storeId = obj.technicianId = null;
            obj.active = chkActive.isSelected();
            
            // insert returns the new key, which is stored back in obj.id; a separate new Employee
            // instance performs the call on obj.
            if (isNew) obj.id = new Employee().insert(obj, ep());
            else new Employee().update(obj, ep());
            // Reached only when validation and the save both succeed, so a failure keeps the
            // dialog open with the user's input intact.
            dispose();
        }catch (Exception ex){
            Dialogs.errorDialog(this, ex);
        }
    }

}
