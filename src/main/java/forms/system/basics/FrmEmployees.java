/*
 * Lists employees in a searchable MySQLTable and opens the forms that create, edit and manage
 * them. btnUpdActionPerformed runs the query and reloads the table. The constructor wires the
 * filter box and row-count label to the table and then loads it once, and the Activos check box
 * reloads it when toggled. The edit, login and profile actions each read the selected row's key
 * through getSelectedEmp, which fetches a fresh Employee from the database, and the new and edit
 * actions reload the list after their form's setVisible returns. Errors are shown in a dialog,
 * except for the levels button, which only logs them.
 */
package forms.system.basics;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.Close;
import Utils.controls.ModalWindow;
import Utils.controls.PlaceholderText;
import Utils.layouts.ButtonsLayout;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import forms.general.Employee;
import forms.system.FrmEmployeeLogin;
import forms.system.FrmEmployeeProfiles;

import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.LayoutStyle;

public class FrmEmployees extends ModalWindow {
    private JButton btnLevels;
    private JButton btnLogins;
    private JButton btnMod;
    private JButton btnNew;
    private JButton btnUpd;
    private JCheckBox chkActive;
    private Close close1;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JLabel lblCount;
    private JMenuItem login;
    private JPopupMenu loginPop;
    private JMenuItem profiles;
    /**
     * Holds the loaded rows; its selected key drives the actions that work on an existing
     * employee.
     */
    private MySQLTable tbl;
    private PlaceholderText txtFilt;

    
    
    public FrmEmployees(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();
        tbl.setFilterField(txtFilt);
        tbl.setRowsLabel(lblCount);
        // The first load happens here, after the filter field and count label are attached; the
        // null event does no harm because the handler never reads it.
        btnUpdActionPerformed(null);        
    }    
    
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Holds the Login and Perfiles items and is shown from btnLoginsActionPerformed.
        loginPop = new JPopupMenu();
        login = new JMenuItem();
        profiles = new JMenuItem();
        jPanel1 = new JPanel();
        btnUpd = new JButton();
        txtFilt = new PlaceholderText();
        btnLogins = new JButton();
        btnLevels = new JButton();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();
        btnNew = new JButton();
        btnMod = new JButton();
        close1 = new Close();
        chkActive = new JCheckBox();
        tbl = new MySQLTable();
        lblCount = new JLabel();

        login.setText("Login");
        login.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                loginActionPerformed(evt);
            }
        });
        loginPop.add(login);

        profiles.setText("Perfiles");
        profiles.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                profilesActionPerformed(evt);
            }
        });
        loginPop.add(profiles);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Administración de Usuarios");

        jPanel1.setLayout(new ButtonsLayout());

        // getResource returns null when the icon is missing from the classpath, and ImageIcon then
        // throws, so each icon path here must exist at runtime.
        btnUpd.setIcon(new ImageIcon(getClass().getResource("/icons/reload.png"))); // NOI18N
        btnUpd.setToolTipText("Actualizar");
        btnUpd.setIconTextGap(0);
        btnUpd.setMargin(new Insets(4,4,4,4));
        btnUpd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnUpdActionPerformed(evt);
            }
        });
        jPanel1.add(btnUpd);

        txtFilt.setPlaceHolderText("Buscar Usuario...");
        jPanel1.add(txtFilt);

        btnLogins.setIcon(new ImageIcon(getClass().getResource("/icons/lock.png"))); // NOI18N
        btnLogins.setToolTipText("Control de Acceso");
        btnLogins.setIconTextGap(0);
        btnLogins.setMargin(new Insets(4,4,4,4));
        btnLogins.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnLoginsActionPerformed(evt);
            }
        });
        jPanel1.add(btnLogins);

        btnLevels.setIcon(new ImageIcon(getClass().getResource("/icons/cheklist.png"))); // NOI18N
        btnLevels.setToolTipText("Niveles");
        btnLevels.setIconTextGap(0);
        btnLevels.setMargin(new Insets(4,4,4,4));
        btnLevels.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnLevelsActionPerformed(evt);
            }
        });
        jPanel1.add(btnLevels);

        jLabel3.setText("jLabel1");
        jPanel1.add(jLabel3);

        jLabel1.setText("jLabel1");
        jPanel1.add(jLabel1);

        btnNew.setIcon(new ImageIcon(getClass().getResource("/icons/plus.png"))); // NOI18N
        btnNew.setToolTipText("Agregar");
        btnNew.setIconTextGap(0);
        btnNew.setMargin(new Insets(4,4,4,4));
        btnNew.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnNewActionPerformed(evt);
            }
        });
        jPanel1.add(btnNew);

        btnMod.setIcon(new ImageIcon(getClass().getResource("/icons/edit.png"))); // NOI18N
        btnMod.setToolTipText("Editar");
        btnMod.setIconTextGap(0);
        btnMod.setMargin(new Insets(4,4,4,4));
        btnMod.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnModActionPerformed(evt);
            }
        });
        jPanel1.add(btnMod);

        // Starts checked so the first load lists active employees; each toggle reloads the table
        // with the other state.
        chkActive.setSelected(true);
        chkActive.setText("Activos");
        chkActive.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkActiveActionPerformed(evt);
            }
        });

        // The table's own action event opens the same editor as the edit button.
        tbl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tblActionPerformed(evt);
            }
        });

        lblCount.setText("[Count]");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The top button panel and the table stretch with the window; the bottom row keeps
        // lblCount at 391 pixels and pushes chkActive and the close button to the right edge with
        // a flexible gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 746, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(lblCount, GroupLayout.PREFERRED_SIZE, 391, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(chkActive)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(close1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addComponent(tbl, -1, -1, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(13, 13, 13)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tbl, -1, 332, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(close1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(chkActive)
                        .addComponent(lblCount)))
                .addContainerGap())
        );

        pack();
    }

    private void btnUpdActionPerformed(ActionEvent evt) {
        try{
            // Example: a signed-in employee with id 7 and Activos checked gives WHERE e.id <> 1
            // AND e.active = 1, which hides employee 1; only when employee 1 is signed in is that
            // filter dropped, giving WHERE  e.active = 1.
            Object[][] data = new MySQLQuery("SELECT "
                    + "e.id, e.document, CONCAT(e.first_name, ' ', e.last_name), '', e.driver "
                    + "FROM employee AS e "
                    + "WHERE " + (ep().getEmployee().id != 1 ? "e.id <> 1 AND " : " ") + "e.active = " + (chkActive.isSelected() ? "1" : "0")).getRecords(ep());
            
            // The five column descriptors must stay in the same order as the five SELECT columns:
            // the key id, the document, the joined full name, a constant text column under Origen,
            // and driver shown as a boolean.
            List<MySQLCol> cols = new ArrayList<>();
            cols.add(new MySQLCol(MySQLCol.TYPE_KEY));
            cols.add(new MySQLCol(MySQLCol.TYPE_TEXT, 20, "Documento"));
            cols.add(new MySQLCol(MySQLCol.TYPE_TEXT, 45, "Nombres"));
            cols.add(new MySQLCol(MySQLCol.TYPE_TEXT, 25, "Origen"));
            cols.add(new MySQLCol(MySQLCol.TYPE_BOOLEAN, 10, "Cond."));
            
            // Any failure in the query lands in the catch before setData, so the table keeps its
            // previous contents.
            tbl.setData(data, cols.toArray(new MySQLCol[0]));
        }catch (Exception ex){
            Dialogs.errorDialog(this, ex);
        }
    }

    /**
     * Re-reads the record by the selected row's key rather than using the table's values, so forms
     * receive the Employee as select loads it; what happens with no selection depends on
     * getSelectedIntKey and select.
     */
    private Employee getSelectedEmp() throws Exception{
        return new Employee().select(tbl.getSelectedIntKey(), ep());
    }
    
    private void btnModActionPerformed(ActionEvent evt) {
        try{
            // The list reloads only after setVisible returns; an exception while loading the
            // selection or opening the form skips the reload.
            new FrmEmployee(this, ep(), getSelectedEmp(), false, false).setVisible(true);
            btnUpdActionPerformed(null);
        }catch (Exception ex){
            Dialogs.errorDialog(this, ex);
        }
    }

    private void profilesActionPerformed(ActionEvent evt) {
        try{
            // The login and profile forms get the same freshly selected Employee, but the list is
            // not reloaded afterwards.
            new FrmEmployeeProfiles(this, getSelectedEmp(), ep()).setVisible(true);
        }catch (Exception ex){
            Dialogs.errorDialog(this, ex);
        }
    }

    private void loginActionPerformed(ActionEvent evt) {
        try{
            new FrmEmployeeLogin(this, getSelectedEmp(), ep()).setVisible(true);
        }catch (Exception ex){
            Dialogs.errorDialog(this, ex);
        }
    }

    private void chkActiveActionPerformed(ActionEvent evt) {
        btnUpdActionPerformed(null);
    }

    /**
     * Table activation reuses the edit path, including its reload and error handling.
     */
    private void tblActionPerformed(ActionEvent evt) {
        btnModActionPerformed(evt);
    }

    private void btnLoginsActionPerformed(ActionEvent evt) {
        // Drops the popup directly below the button: x of 0 is its left edge, and y equal to its
        // height is its bottom edge.
        loginPop.show(btnLogins, 0, btnLogins.getHeight());
    }

    private void btnNewActionPerformed(ActionEvent evt) {
        try{
            // Uses the short constructor, so the form saves a new record; the list is queried
            // again once setVisible returns.
            new FrmEmployee(this, ep()).setVisible(true);
            btnUpdActionPerformed(null);
            
        }catch (Exception e){
            Dialogs.errorDialog(this, e);
        }
    }

    private void btnLevelsActionPerformed(ActionEvent evt) {
        try {
            // Passes the raw selected key and the ep field rather than ep(); failures here are
            // logged at SEVERE rather than shown in a dialog.
            new FrmHorPerms(this, tbl.getSelectedIntKey(), ep).setVisible(true);
        } catch (Exception ex) {
            Logger.getLogger(FrmEmployees.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
