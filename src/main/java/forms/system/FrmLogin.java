/*
 * Dialog that assigns a profile to an employee. The user picks a module in cmbMods, which fills
 * and enables the profile chooser cmbPro for that module, and picking a profile loads its
 * description into the notes field. Saving inserts a Login row linking the employee id to the
 * profile id, then writes the notes text back as that profile's description. Both choosers are
 * filtered by the employee's guest flag and by the mobile flag. Errors at any step are shown
 * through Dialogs.errorDialog and leave the dialog open.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.NotesTextField;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import forms.general.Employee;
import forms.general.Login;
import forms.general.Menu;
import forms.general.Profile;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class FrmLogin extends ModalWindow {
    /**
     * Stays null until OK passes validation; then holds the Login that was inserted.
     */
    private Login login = null;
    private final Employee employee;
    /**
     * Mobile filter used when cmbModsActionPerformed lists profiles; the first constructor leaves
     * it false.
     */
    private boolean isMobile = false;
    
    private MySQLChooser cmbMods;
    private MySQLChooser cmbPro;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JLabel lblEmp;
    private OkCancel okCancel1;
    private NotesTextField txtNotes;
    
    /**
     * Desktop variant: cmbMods is filled with modules for a non-mobile session, and cmbPro starts
     * empty and disabled until a module is chosen.
     */
    public FrmLogin(Window w, Employee employee, EndPoints ep) throws Exception {
        super(w, ep);
        
        initComponents();
        // Replaces the title set inside initComponents, so it has to come after that call.
        setTitle("Nuevo perfil usuario");
        
        this.employee = employee;
        
        lblEmp.setText(employee.firstName + " " + employee.lastName);
        
        new Menu().prepareChooserActiveProfile(ep(), cmbMods, employee.guest, isMobile);

        cmbPro.setEmptyLabel("[Seleccione Perfil]");
        // Profiles depend on the module, so this chooser stays locked until cmbModsActionPerformed
        // enables it.
        cmbPro.setEnabled(false);
    }
    
    public FrmLogin(Window w, Employee employee, boolean isMobile, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();
        setTitle("Nuevo perfil usuario");

        this.employee = employee;
        // Stored so that cmbModsActionPerformed later filters profiles with the same mobile flag
        // that is used just below to load the modules.
        this.isMobile=isMobile;

        lblEmp.setText(employee.firstName + " " + employee.lastName);
        new Menu().prepareChooserActiveProfile(ep(), cmbMods, employee.guest, isMobile);

        cmbPro.setEmptyLabel("[Seleccione Perfil]");
        cmbPro.setEnabled(false);
    }

    
    
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        cmbMods = new MySQLChooser();
        jLabel2 = new JLabel();
        cmbPro = new MySQLChooser();
        okCancel1 = new OkCancel();
        lblEmp = new JLabel();
        txtNotes = new NotesTextField();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Nombres de  Usuario y Contraseña");
        setLocationByPlatform(true);

        jPanel1.setLayout(new SimpleFormLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
        jLabel1.setText("Módulo:");
        jPanel1.add(jLabel1);

        cmbMods.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbModsActionPerformed(evt);
            }
        });
        jPanel1.add(cmbMods);

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | Font.BOLD));
        jLabel2.setText("Perfil:");
        jPanel1.add(jLabel2);

        cmbPro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbProActionPerformed(evt);
            }
        });
        jPanel1.add(cmbPro);

        okCancel1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        lblEmp.setText("[name]");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, -1, -1, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 160, Short.MAX_VALUE)
                        .addComponent(okCancel1, -2, -1, -2))
                    .addComponent(lblEmp, -1, -1, Short.MAX_VALUE)
                    .addComponent(txtNotes, -1, -1, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addComponent(lblEmp, -2, 22, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtNotes, -2, 82, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancel1, -2, -1, -2)
                .addGap(14, 14, 14))
        );

        pack();
    }                       

    /**
     * Validation failures are thrown as exceptions so they reach the same error dialog as database
     * errors; the module is checked before the profile. The Login insert and the Profile update
     * are separate calls: if the update throws, the login row already exists and the dialog stays
     * open.
     */
    private void okCancel1ActionPerformed(ActionEvent evt) {                                          
        try {

            if (cmbMods.getId() == null) {
                throw new Exception("Seleccione un módulo");
            } else if (cmbPro.getId() == null) {
                throw new Exception("Seleccione un perfil");
            }
            
            login = new Login();
            login.setEmployeeId(employee.id);
            login.setProfileId(cmbPro.getId());
            login.insert(login, ep());
            
            // Reloads the profile by id and replaces only its description with the notes text, so
            // the edit is stored on the profile record, not on the new login.
            Profile prof = new Profile().select(cmbPro.getId(), ep());
            prof.description = txtNotes.getText();
            new Profile().update(prof, ep());

            dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }                                         

    /**
     * Any module change first clears the profile choice, because profiles are listed per module.
     */
    private void cmbModsActionPerformed(ActionEvent evt) {                                        
        try {

            if (cmbMods.getId() != null) {
                cmbPro.setId(null);
                cmbPro.setEmptyLabel("[Seleccione Perfil]");
                
                // Si el módulo requiere nombre corto y el usuario no lo tiene, no se permite continuar
                if (new MySQLQuery("SELECT has_short_name=1 FROM menu WHERE id=" + cmbMods.getId()).getAsBoolean(ep()) && employee.shortName == null) {
                    // Resets the module before throwing so the form is not left on a module this
                    // employee cannot use.
                    cmbMods.setId(null);
                    throw new Exception("Nombre corto del usuario requerido");
                }
                
                // Lists the module's profiles filtered by the employee's guest flag and the
                // isMobile field, unlocks the chooser, and autoSelectSingleChoice is then asked to
                // preselect when the list allows it.
                new Profile().prepareProfileByMod(ep(), cmbPro, cmbMods.getId(), employee.guest, isMobile);
                cmbPro.setEnabled(true);
                cmbPro.autoSelectSingleChoice();
            } else {
                // Clearing the module clears and locks the profile chooser, returning to the
                // constructor's starting state.
                cmbPro.setId(null);
                cmbPro.setEmptyLabel("[Seleccione Perfil]");
                cmbPro.setEnabled(false);
            }
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }                                       

    /**
     * Keeps txtNotes showing the selected profile's current description, which OK later writes
     * back; an empty selection empties it.
     */
    private void cmbProActionPerformed(ActionEvent evt) {                                        
        if (cmbPro.getId() != null) {
            try {
                txtNotes.setText(new Profile().select(cmbPro.getId(), ep()).description);
            } catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        } else {
            txtNotes.setText("");
        }
    }                                       
}
