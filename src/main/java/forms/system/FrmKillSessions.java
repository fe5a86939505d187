/*
 * Lets the user pick a menu module, lock or unlock access to it, and end open PC sessions either
 * for that module's users or for everyone. The chooser is filled from Menu at construction. Each
 * selection loads the module into curMod, which the lock and close-sessions handlers read.
 * updateBtnLabel keeps the lock button's text and enabled state in line with curMod. With no
 * module selected, locking is disabled and closing sessions applies to all modules.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import forms.general.Menu;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class FrmKillSessions extends ModalWindow {

  private Menu curMod = null;   // null: todos los menus

  public FrmKillSessions(Window w, EndPoints ep) throws Exception {
    super(w, ep);
    initComponents();

    // The chooser is filled after initComponents because cmbMod must already exist.
    new Menu().prepareChooserModules(ep(), cmbMod, false);
  }

  private void initComponents() {

    jPanel1 = new JPanel();
    jLabel1 = new JLabel();
    cmbMod = new MySQLChooser();
    btnLock = new JButton();
    btnCloseSessions = new JButton();

    jPanel1.setLayout(new SimpleFormLayout());

    jLabel1.setText("Módulos:");
    jPanel1.add(jLabel1);

    cmbMod.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cmbModActionPerformed(e);
      }
    });
    jPanel1.add(cmbMod);

    btnLock.setText("Bloquear Acceso");
    // The button starts disabled because no module is selected yet; updateBtnLabel enables it once
    // curMod is set.
    btnLock.setEnabled(false);
    btnLock.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnLockActionPerformed(e);
      }
    });

    btnCloseSessions.setText("Cerrar Sesiones");
    btnCloseSessions.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCloseSessionsActionPerformed(e);
      }
    });

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 423, Short.MAX_VALUE)
          .addComponent(btnLock, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(btnCloseSessions, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(btnLock)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(btnCloseSessions)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    pack();
  }

  /**
   * Each selection re-reads the module from the database, so the lock state shown is current. A
   * null id, as when the selection is cleared, resets curMod, and later actions then apply to all
   * modules.
   */
  private void cmbModActionPerformed(ActionEvent evt) {
    try {
      if (cmbMod.getId() != null) {
        curMod = new Menu().select(cmbMod.getId(), ep());
      } else {
        curMod = null;
      }
      updateBtnLabel();
    } catch (Exception ex) {
      Dialogs.errorDialog(this, ex);
    }
  }

  private void btnLockActionPerformed(ActionEvent evt) {
    try {
      // The flag is flipped first and then the whole record is saved. The label changes only after
      // the save succeeds. This handler relies on the button being disabled while curMod is null.
      curMod.locked = !curMod.locked;
      curMod.update(curMod, ep());
      updateBtnLabel();
    } catch (Exception ex) {
      // The save failed, so the flag goes back to what the button offers.
      curMod.locked = !curMod.locked;
      Dialogs.errorDialog(this, ex);
    }
  }

  private void btnCloseSessionsActionPerformed(ActionEvent evt) {
    try {
      if (curMod != null) {
        if (!Dialogs.yesNoDialog(this, "¿Cerrar sesiones de " + curMod.label + "?")) {
          return;
        }
        // Sessions are matched through profile, login and session_login by employee, so only
        // employees whose profile points at this menu are affected. Only open sessions (end_time
        // null) of type 'pc' are closed, and employee 1 is always excluded. Closing a session
        // means setting its end_time to the server's current time.
        final int c = new MySQLQuery("update\n"
                + "profile p \n"
                + "inner join login l on l.profile_id = p.id\n"
                + "inner join session_login sl on sl.employee_id = l.employee_id\n"
                + "set sl.end_time = now()\n"
                + "where p.menu_id = ?1 and sl.end_time is null and sl.employee_id <> 1 AND sl.`type` = 'pc'")
                .setParam(1, curMod.id)
                .executeUpdate(ep());

        // c is the affected-row count from executeUpdate; for example, three open PC sessions give
        // "Se cerraron 3 sesiones".
        Dialogs.infoDialog(this, "Se cerraron " + c + " sesiones");
      } else {
        if (!Dialogs.yesNoDialog(this, "¿Cerrar sesiones de todos los módulos?")) {
          return;
        }
        // Same conditions without the profile join, so every open PC session except those of
        // employee 1 is closed.
        final int c = new MySQLQuery("update\n"
                + "session_login sl\n"
                + "set sl.end_time = now()\n"
                + "where sl.end_time is null and sl.employee_id <> 1 AND sl.`type` = 'pc'")
                .executeUpdate(ep());

        Dialogs.infoDialog(this, "Se cerraron " + c + " sesiones");
      }
    } catch (Exception ex) {
      Dialogs.errorDialog(this, ex);
    }
  }

  /**
   * The button text offers the opposite of the current state: a locked module shows "Desbloquear
   * Acceso" and an unlocked one shows "Bloquear Acceso".
   */
  private void updateBtnLabel() {
    if (curMod == null) {
      btnLock.setEnabled(false);
      btnLock.setText("Bloquear Acceso");
    } else {
      if (curMod.locked) {
        btnLock.setEnabled(true);
        btnLock.setText("Desbloquear Acceso");
      } else {
        btnLock.setEnabled(true);
        btnLock.setText("Bloquear Acceso");
      }
    }
  }

  private JButton btnCloseSessions;
  private JButton btnLock;
  private MySQLChooser cmbMod;
  private JLabel jLabel1;
  private JPanel jPanel1;
}
