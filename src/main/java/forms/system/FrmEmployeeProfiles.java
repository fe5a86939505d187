/*
 * Lists the login profiles assigned to one employee, limited to either mobile or non-mobile
 * profiles, and lets the user add, remove or reload them. fillLoginList reruns the query and
 * replaces the table data, so the add, delete and refresh buttons all end by calling it. Selecting
 * a row copies that profile's description into a read-only notes field. The employee and the
 * mobile flag are fixed at construction and shared by the query and by the add dialog.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.Close;
import Utils.controls.ModalWindow;
import Utils.controls.NotesTextField;
import Utils.layouts.ButtonsLayout;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import forms.general.Employee;
import forms.general.Login;

import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FrmEmployeeProfiles extends ModalWindow {

    /**
     * Written into the query as the text true or false, which MySQL reads as 1 or 0 when compared
     * with p.is_mobile. It is also passed on to FrmLogin so new logins match the kind being
     * listed.
     */
    private boolean isMobile;

    private Employee employee;

    /**
     * Non-mobile variant: the same as the other constructor with isMobile false.
     */
    public FrmEmployeeProfiles(Window w, Employee employee, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();
        this.employee = employee;
        this.isMobile = false;
        fillLoginList(employee);
    }

    public FrmEmployeeProfiles(Window w, Employee employee, boolean isMobile, EndPoints ep) throws Exception {
        super(w, ep);
        // Order matters: the table must exist and isMobile must be set before fillLoginList runs,
        // because the query reads that field.
        initComponents();
        this.employee = employee;
        this.isMobile = isMobile;
        fillLoginList(employee);
    }

    /**
     * The inner join drops logins whose profile is of the other kind, while the left join keeps
     * profiles without a menu and shows an empty module for them. The four result columns map in
     * order onto the four MySQLCol entries: login id and description are key columns, and module
     * label and profile name are the titled text columns 40 and 60 wide.
     */
    private void fillLoginList(Employee employee) throws Exception {
        Object[][] data = new MySQLQuery("SELECT l.id, m.label, p.`name`, p.description FROM login AS l "
                + "INNER JOIN `profile` AS p ON l.profile_id = p.id AND p.is_mobile = " + isMobile + " "
                + "LEFT JOIN menu AS m ON p.menu_id = m.id "
                + "WHERE l.employee_id = " + employee.id).getRecords(ep());
        tblLogins.setData(data, new MySQLCol[]{
            new MySQLCol(MySQLCol.TYPE_KEY),
            new MySQLCol(MySQLCol.TYPE_TEXT, 40, "Módulo"),
            new MySQLCol(MySQLCol.TYPE_TEXT, 60, "Perfil"),
            new MySQLCol(MySQLCol.TYPE_KEY)
        });
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        btnUpd = new JButton();
        btnNew = new JButton();
        btnDel = new JButton();
        close1 = new Close();
        tblLogins = new MySQLTable();
        txtNotes = new NotesTextField();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Perfiles por Empleado");
        setLocationByPlatform(true);

        jPanel1.setLayout(new ButtonsLayout());

        btnUpd.setIcon(new ImageIcon(getClass().getResource("/icons/reload.png")));
        btnUpd.setToolTipText("Actualizar");
        btnUpd.setMargin(new Insets(2, 2, 2, 2));
        btnUpd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdActionPerformed(evt);
            }
        });
        jPanel1.add(btnUpd);

        btnNew.setIcon(new ImageIcon(getClass().getResource("/icons/plus.png")));
        btnNew.setToolTipText("Agregar");
        btnNew.setMargin(new Insets(2, 2, 2, 2));
        btnNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNewActionPerformed(evt);
            }
        });
        jPanel1.add(btnNew);

        btnDel.setIcon(new ImageIcon(getClass().getResource("/icons/trash.png")));
        btnDel.setToolTipText("Eliminar");
        btnDel.setMargin(new Insets(2, 2, 2, 2));
        btnDel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDelActionPerformed(evt);
            }
        });
        jPanel1.add(btnDel);

        tblLogins.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                tblLoginsValueChanged(evt);
            }
        });
        tblLogins.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tblLoginsActionPerformed(evt);
            }
        });

        // Disabled so the description shown on selection can only be read.
        txtNotes.setEnabled(false);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(tblLogins, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(close1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(txtNotes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tblLogins, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtNotes, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(close1, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                .addContainerGap())
        );
        pack();
    }

    /**
     * The table is reloaded after setVisible returns so any login the dialog saved appears. Errors
     * here are only logged, not shown to the user.
     */
    private void btnNewActionPerformed(ActionEvent evt) {
        try {
            FrmLogin frm = new FrmLogin(this, employee, isMobile, ep());
            frm.setVisible(true);
            fillLoginList(employee);
        } catch (Exception ex) {
            EndPoints.log(ex);
        }
    }

    private void btnDelActionPerformed(ActionEvent evt) {
        try {
            if (Dialogs.yesNoDialog(this, "¿Desea eliminar el pefíl del empleado?")) {
                // Deletes by the selected row's integer key, taken from the login id column, so
                // the login row is removed and the profile itself is not touched.
                new Login().delete(tblLogins.getSelectedIntKey(), ep());
                fillLoginList(employee);
            }
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    /**
     * Reload only. Errors appear in a dialog, unlike the add button, which only logs them.
     */
    private void btnUpdActionPerformed(ActionEvent evt) {
        try {
            fillLoginList(employee);
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    /**
     * Shows the second key column, the profile description. With no selection or a null
     * description, the lookup or toString throws and the field is cleared instead.
     */
    private void tblLoginsValueChanged(ListSelectionEvent evt) {
        try {
            txtNotes.setText(tblLogins.getSelectedKeys()[1].toString());
        } catch (Exception ex) {
            txtNotes.setText("");
        }
    }

    private void tblLoginsActionPerformed(ActionEvent evt) {

    }

    private JButton btnDel;
    private JButton btnNew;
    private JButton btnUpd;
    private Close close1;
    private JPanel jPanel1;
    private MySQLTable tblLogins;
    private NotesTextField txtNotes;
}
