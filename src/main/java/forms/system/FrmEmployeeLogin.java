/*
 * Edits the login name of one employee in a modal dialog and writes the change back through
 * Employee.update. The constructor picks create or edit mode from whether the employee already has
 * a login. The OK handler uses that mode to decide whether to seed a password, and the reset
 * button can seed it again at any time. Both save paths change the same Employee object the caller
 * passed in, and isCancelled tells the caller, after the dialog closes, whether the OK path saved.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.MD5;
import Utils.controls.ModalWindow;
import Utils.controls.PlaceholderText;
import Utils.mysqlTable.ServerNow;

import forms.general.Employee;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class FrmEmployeeLogin extends ModalWindow {

    /**
     * Set once in the constructor: true when the employee had no login on entry, which is the only
     * case where accepting a non-empty name also sets the document-number password.
     */
    private boolean isNew;
    /**
     * Starts true and is cleared only after a successful save from the OK button, so closing the
     * window, pressing Cancel or a failed save all leave it true.
     */
    private boolean cancelled = true;
    
    /**
     * The caller's own object, held by reference and changed in place by both save handlers.
     */
    private Employee employee;

    public FrmEmployeeLogin(Window w, Employee employee, EndPoints ep) throws Exception {
        super(w, ep);
        // initComponents must run first because the label and text field filled below are created
        // there.
        initComponents();
        // Only a null login selects create mode; any non-null value, even an empty string, selects
        // edit mode.
        if (employee.login == null) {
            setTitle("Nuevo nombre de usuario");
            isNew = true;
        } else {
            setTitle("Edición Nombre de usuario");
            isNew = false;
        }
        this.employee = employee;
        lblEmp.setText(employee.firstName + " " + employee.lastName);
        txtLogin.setText(employee.login);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        txtLogin = new PlaceholderText();
        jPanel2 = new JPanel();
        btnOk = new JButton();
        btnCancel = new JButton();
        btnLogins = new JButton();
        lblEmp = new JLabel();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Nombres de  Usuario y Contraseña");
        setLocationByPlatform(true);

        jPanel1.setLayout(new GridBagLayout());

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD));
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Nombre de Usuario:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(9, 0, 4, 8);
        jPanel1.add(jLabel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(9, 0, 4, 1);
        jPanel1.add(txtLogin, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridLayout(1, 2, 6, 0));

        btnOk.setText("Aceptar");
        btnOk.setMaximumSize(new Dimension(80, 40));
        btnOk.setMinimumSize(new Dimension(68, 25));
        btnOk.setPreferredSize(new Dimension(100, 26));
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmEmployeeLogin.this.btnOkActionPerformed(evt);
            }
        });
        jPanel2.add(btnOk);

        btnCancel.setText("Cancelar");
        btnCancel.setMaximumSize(new Dimension(80, 40));
        btnCancel.setMinimumSize(new Dimension(68, 25));
        btnCancel.setPreferredSize(new Dimension(100, 26));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FrmEmployeeLogin.this.btnCancelActionPerformed(evt);
            }
        });
        jPanel2.add(btnCancel);

        btnLogins.setIcon(new ImageIcon(getClass().getResource("/icons/button1.png")));
        btnLogins.setToolTipText("Reestablecer Contraseña");
        btnLogins.setIconTextGap(0);
        btnLogins.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnLogins.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLoginsActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Bottom row: the reset button at the left and the fixed 236-pixel OK/Cancel panel at the
        // right, with a gap that prefers 93 pixels and can stretch.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblEmp, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(btnLogins)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 93, Short.MAX_VALUE)
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 236, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(lblEmp, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnLogins, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }

    /**
     * Only closes the window; the employee object is not touched and cancelled stays true.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        dispose();
        cancelled = true;
    }

    private void btnOkActionPerformed(ActionEvent evt) {
        // The name is trimmed, so input made only of spaces goes down the empty branch.
        String uname = txtLogin.getText().trim();
        try {
            // An empty name clears the account after confirmation: login and password become null,
            // so the employee cannot sign in, and the change time is stamped. Answering no returns
            // with the dialog still open and nothing changed.
            if (uname.isEmpty()) {
                if (!Dialogs.yesNoDialog(this, "Si no establece un nombre de usuario el empleado no podrá ingresar en el sistema.\n"
                        + "¿Desea continuar?")) {
                    return;
                }
                employee.login = null;
                employee.password = null;
                employee.lastPasswordChange = new ServerNow();
            } else {
                // In create mode a name such as jdoe, for an employee whose document is 12345,
                // stores login jdoe and the MD5 of the bytes of 12345 as password. In edit mode
                // only the login changes and the existing password is kept.
                employee.login = uname;
                if (isNew) {
                    // a new user's initial password is their document number
                    MD5 md = MD5.getInstance();
                    employee.password = md.hashData(employee.document.getBytes());
                    employee.lastPasswordChange = new ServerNow();
                }
            }
            // Saves the whole employee. cancelled is cleared and the window closed only after this
            // returns, so a thrown error leaves the dialog open with cancelled still true. The
            // fields set above are nevertheless already changed on the caller's object.
            new Employee().update(employee, ep());
            cancelled = false;
            dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    /**
     * After confirmation, resets the password to the hashed document number and saves at once. It
     * does not close the window or touch the login or the cancelled flag. It hashes the same way
     * as the create path in btnOkActionPerformed, so both store the same value.
     */
    private void btnLoginsActionPerformed(ActionEvent evt) {
        if (Dialogs.yesNoDialog(this, "Esto hará que la contraseña del usuario sea su número de documento.\n¿Desea Continuar?")) {
            try {
                MD5 md = MD5.getInstance();
                employee.password = md.hashData(employee.document.getBytes());
                employee.lastPasswordChange = new ServerNow();
                new Employee().update(employee, ep());
                Dialogs.infoDialog(this, "La contraseña se reestableció con éxito.");
            } catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        }
    }

    /**
     * Read by the caller after the dialog closes; true unless btnOkActionPerformed completed its
     * update.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    private JButton btnCancel;
    private JButton btnLogins;
    private JButton btnOk;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel lblEmp;
    private PlaceholderText txtLogin;
}
