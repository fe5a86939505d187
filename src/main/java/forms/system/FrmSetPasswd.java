/*
 * A modal dialog that replaces the signed-in employee's password. On OK, the handler reads the
 * password settings from sys_cfg and passes them to txtPass.getMD5. It then checks the
 * confirmation field, rejects a value equal to the stored one, and saves the employee with the new
 * value and a ServerNow timestamp before closing. Every exception, including the validation
 * messages thrown on purpose, goes to an error dialog and leaves the window open for another try.
 * After the modal window returns, callers read isPasswordSet to learn whether a change was stored.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.PasswordField;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.ServerNow;

import forms.general.Employee;

import java.awt.Window;

public class FrmSetPasswd extends ModalWindow {

    public FrmSetPasswd(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();
    }
 
    /**
     * Stays false unless emp.update returns without throwing. Cancelling, closing the window, or
     * any failed check leaves it false.
     */
    private boolean passwordSet = false;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel3;
    private OkCancel okCancel1;
    private javax.swing.JPasswordField txtConf;
    private PasswordField txtPass;
    // End of variables declaration//GEN-END:variables


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        okCancel1 = new OkCancel();
        jPanel3 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        txtPass = new PasswordField();
        jLabel5 = new javax.swing.JLabel();
        txtConf = new javax.swing.JPasswordField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Nombres de  Usuario y Contraseña");
        setLocationByPlatform(true);

        okCancel1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        jPanel3.setName("25"); // NOI18N
        jPanel3.setLayout(new SimpleFormLayout());

        jLabel4.setFont(jLabel4.getFont().deriveFont(jLabel4.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel4.setText("Nueva Contraseña:");
        jPanel3.add(jLabel4);
        jPanel3.add(txtPass);

        jLabel5.setFont(jLabel5.getFont().deriveFont(jLabel5.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel5.setText("Confirmación:");
        jPanel3.add(jLabel5);
        jPanel3.add(txtConf);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The steps run in order, and each one can abort the rest by throwing: read rules, build
     * value, check confirmation, compare with old, store. Nothing is written before the final
     * update call.
     */
    private void okCancel1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okCancel1ActionPerformed
        try {
            // There is no WHERE clause, so every row of sys_cfg is fetched, and the whole result
            // array is handed on as the rules.
            MySQLQuery q = new MySQLQuery("SELECT c.pass_mayus, c.pass_minus, c.pass_num, c.pass_esp "
                + "FROM sys_cfg AS c ");
            
            Object[][] types = q.getRecords(ep());
            // Runs before the confirmation check, so any exception getMD5 throws for the typed
            // text is reported ahead of a mismatch message.
            String pass = txtPass.getMD5(types);
            
            if(!txtPass.confirm(txtConf.getPassword()))
                throw new Exception("Los campos de contraseña y confirmación no coinciden.");
           
            Employee emp = ep().getEmployee();
            // Compares the stored value with the value getMD5 produced, not with the typed
            // characters, so both must come from the same conversion for a repeat to be caught.
            if(emp.password.equals(pass))
                throw new Exception("La contraseña debe ser diferente de la anterior.");
            
            // Changes the session's own Employee object before the update call. If update throws,
            // these two fields keep their new values in memory.
            emp.password = pass;
            emp.lastPasswordChange = new ServerNow();
            emp.update(emp, ep());
            passwordSet = true;
            // The flag is set before dispose, so a caller waiting on the modal window sees true as
            // soon as it closes.
            dispose();
        } catch (Exception ex) {
            // The thrown messages are user-facing text, so the dialog shows them as written.
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_okCancel1ActionPerformed

    /**
     * Only meaningful once the dialog has been closed; it reports whether the store step finished.
     */
    public boolean isPasswordSet() {
        return passwordSet;
    }
}
