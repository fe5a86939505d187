/*
 * Dialog that creates a new Profile or edits an existing one. Both constructors build the widgets
 * and call begin to fill the authorizer and module choosers. The edit constructor then copies the
 * profile's fields into the controls, locks name and module, and hides the authorizer, guest,
 * restriction and welcome-form rows. On OK the controls are validated, copied into the Profile
 * object and saved with insert when isNew is true or update otherwise. Hidden controls keep the
 * values loaded from the profile, so an edit writes those fields back as loaded, apart from the
 * null cases noted where they are converted.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.NotesTextField;
import Utils.controls.PlaceholderText;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import forms.general.Menu;
import forms.general.Profile;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class FrmProfile extends ModalWindow {
    /**
     * Null for a new profile until OK builds one; in edit mode it is the caller's object, which OK
     * changes in place before saving.
     */
    private Profile obj = null;
    /**
     * Decides whether OK creates a fresh Profile and inserts it or updates the loaded one.
     */
    private final boolean isNew;
    
    private JCheckBox chkActive;
    private JCheckBox chkEditCfg;
    private JCheckBox chkGuest;
    private JCheckBox chkIdleSessions;
    private JCheckBox chkIsMobile;
    private JCheckBox chkRes;
    private JCheckBox chkShowBiTab;
    private JCheckBox chkShowLog;
    private JCheckBox chkShowPnl;
    private MySQLChooser cmbAut;
    private MySQLChooser cmbMenu;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JLabel lblActive;
    private JLabel lblAutDoc;
    private JLabel lblBegFrm;
    private JLabel lblChkRestrictFrm;
    private JLabel lblEditCfg;
    private JLabel lblGuest;
    private JLabel lblMenu_id;
    private JLabel lblRestricFrm;
    private JLabel lblSep1;
    private JLabel lblSep2;
    private JLabel lblShowBeg;
    private JLabel lblShowBiTab;
    private OkCancel okCancel1;
    private JSeparator sep1;
    private JSeparator sep2;
    private PlaceholderText txtFrm;
    private PlaceholderText txtName;
    private NotesTextField txtNotes;
    private PlaceholderText txtWelForm;

    /**
     * New-profile mode: every row stays visible and the checkboxes keep the defaults from
     * initComponents, with active and idle-session locking selected.
     */
    public FrmProfile(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        
        initComponents();
        setTitle("Nuevo Perfil");
        
        isNew = true;
        begin();
    }
    
    /**
     * Edit mode: controls are filled from obj after begin has loaded the choosers, then the fields
     * an edit may not change are disabled or hidden.
     */
    public FrmProfile(Window w, Profile obj, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();
        
        setTitle("Edición del Perfil - " + obj.name);
        
        isNew = false;
        this.obj = obj;
        
        begin();
        
        txtName.setText(obj.name);
        txtNotes.setText(obj.description);
        txtFrm.setText(obj.restrictionForm);
        // The checkbox shows the negation of restricted, and OK negates it again. Restricted false
        // loads as checked and true as unchecked. Null also loads as unchecked, which OK then
        // saves as restricted true.
        chkRes.setSelected(obj.restricted == null ? false : !obj.restricted);
        txtWelForm.setText(obj.welcomeForm);
        cmbMenu.setId(obj.menuId != null ? obj.menuId : null);
        // A null showEveryLogin loads as unchecked and is saved back as false.
        chkShowLog.setSelected(obj.showEveryLogin == null ? false : obj.showEveryLogin);
        cmbAut.setId(obj.authById);
        chkGuest.setSelected(obj.guest);
        chkActive.setSelected(obj.active);
        chkIsMobile.setSelected(obj.isMobile);
        chkEditCfg.setSelected(obj.editCfg);
        chkShowPnl.setSelected(obj.showPnl);
        chkIdleSessions.setSelected(obj.lockIdleSessions);
        chkShowBiTab.setSelected(obj.showBiTab);
        
        int reduce = 0;
        
        // Name and module stay visible but cannot be changed, so an edit keeps the profile's name
        // and module.
        txtName.setEnabled(false);
        cmbMenu.setEnabled(false);
        
        // The rows hidden from here on still hold the values just loaded from obj, so saving
        // writes them back.
        lblAutDoc.setVisible(false);
        cmbAut.setVisible(false);
        
        lblGuest.setVisible(false);
        chkGuest.setVisible(false);
        
        lblSep1.setVisible(false);
        sep1.setVisible(false);
        
        lblRestricFrm.setVisible(false);
        txtFrm.setVisible(false);
        
        lblChkRestrictFrm.setVisible(false);
        chkRes.setVisible(false);
        
        lblSep2.setVisible(false);
        sep2.setVisible(false);
        
        lblBegFrm.setVisible(false);
        txtWelForm.setVisible(false);
        
        lblShowBeg.setVisible(false);
        chkShowLog.setVisible(false);
        
        // One combined amount for all the rows hidden above, passed to Dialogs.reduceWindowHeight
        // to shorten the packed window; hiding more or fewer rows here means changing this total.
        reduce += 245;
        
        Dialogs.reduceWindowHeight(reduce, this);
    }
    
    /**
     * Loads the options of cmbAut and cmbMenu. A load failure is shown in a dialog but does not
     * stop construction, so the form can open with empty choosers, and OK then refuses to save
     * without a module.
     */
    private void begin() {
        try {
            new Profile().prepareChooser(ep(), cmbAut);
            new Menu().prepareChooserModules(ep(), cmbMenu, false);
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    
    /**
     * Creates every control and adds it to jPanel1 in display order. The titles set here are
     * replaced by the constructors, and the checkbox defaults apply only until an edit loads
     * stored values.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        txtName = new PlaceholderText();
        jLabel1 = new JLabel();
        txtNotes = new NotesTextField();
        lblMenu_id = new JLabel();
        cmbMenu = new MySQLChooser();
        lblAutDoc = new JLabel();
        cmbAut = new MySQLChooser();
        lblEditCfg = new JLabel();
        chkEditCfg = new JCheckBox();
        chkShowPnl = new JCheckBox();
        lblGuest = new JLabel();
        chkGuest = new JCheckBox();
        chkIsMobile = new JCheckBox();
        jLabel3 = new JLabel();
        chkIdleSessions = new JCheckBox();
        lblShowBiTab = new JLabel();
        chkShowBiTab = new JCheckBox();
        lblSep1 = new JLabel();
        sep1 = new JSeparator();
        lblRestricFrm = new JLabel();
        txtFrm = new PlaceholderText();
        lblChkRestrictFrm = new JLabel();
        chkRes = new JCheckBox();
        lblSep2 = new JLabel();
        sep2 = new JSeparator();
        lblBegFrm = new JLabel();
        txtWelForm = new PlaceholderText();
        lblShowBeg = new JLabel();
        chkShowLog = new JCheckBox();
        lblActive = new JLabel();
        chkActive = new JCheckBox();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Empresa");
        setLocationByPlatform(true);

        jPanel1.setName("25");
        jPanel1.setLayout(new SimpleFormLayout());

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | Font.BOLD));
        jLabel2.setText("Nombre:");
        jPanel1.add(jLabel2);
        jPanel1.add(txtName);

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
        jLabel1.setText("Detalle:");
        jPanel1.add(jLabel1);
        jPanel1.add(txtNotes);

        lblMenu_id.setFont(lblMenu_id.getFont().deriveFont(lblMenu_id.getFont().getStyle() | Font.BOLD));
        lblMenu_id.setHorizontalAlignment(SwingConstants.RIGHT);
        lblMenu_id.setText("Módulo:");
        jPanel1.add(lblMenu_id);
        jPanel1.add(cmbMenu);

        lblAutDoc.setText("Autorizado Por:");
        jPanel1.add(lblAutDoc);
        jPanel1.add(cmbAut);

        lblEditCfg.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel1.add(lblEditCfg);

        chkEditCfg.setText("Edita Cfg de Módulo");
        jPanel1.add(chkEditCfg);

        chkShowPnl.setText("Mostrar Panel");
        jPanel1.add(chkShowPnl);

        lblGuest.setFont(lblGuest.getFont().deriveFont(lblGuest.getFont().getStyle() & ~Font.BOLD));
        lblGuest.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel1.add(lblGuest);

        chkGuest.setText("Es Invitado");
        jPanel1.add(chkGuest);

        chkIsMobile.setText("Es Móvil");
        jPanel1.add(chkIsMobile);

        jLabel3.setFont(jLabel3.getFont());
        jPanel1.add(jLabel3);

        // New profiles default to locking idle sessions; the edit constructor overwrites this with
        // the stored value.
        chkIdleSessions.setSelected(true);
        chkIdleSessions.setText("Bloquear por Inactividad");
        jPanel1.add(chkIdleSessions);

        lblShowBiTab.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel1.add(lblShowBiTab);

        chkShowBiTab.setText("Mostrar Panel Business Intelligence");
        jPanel1.add(chkShowBiTab);

        lblSep1.setText("Restringido:");
        jPanel1.add(lblSep1);
        jPanel1.add(sep1);

        lblRestricFrm.setFont(lblRestricFrm.getFont().deriveFont(lblRestricFrm.getFont().getStyle() & ~Font.BOLD));
        lblRestricFrm.setText("Restric Frm:");
        jPanel1.add(lblRestricFrm);
        jPanel1.add(txtFrm);

        lblChkRestrictFrm.setFont(lblChkRestrictFrm.getFont().deriveFont(lblChkRestrictFrm.getFont().getStyle() & ~Font.BOLD));
        jPanel1.add(lblChkRestrictFrm);

        chkRes.setText(" Restric Frm");
        jPanel1.add(chkRes);

        lblSep2.setText("Frm Inicio");
        jPanel1.add(lblSep2);
        jPanel1.add(sep2);

        lblBegFrm.setFont(lblBegFrm.getFont().deriveFont(lblBegFrm.getFont().getStyle() & ~Font.BOLD));
        lblBegFrm.setText("Inicio Frm:");
        jPanel1.add(lblBegFrm);
        jPanel1.add(txtWelForm);

        lblShowBeg.setFont(lblShowBeg.getFont().deriveFont(lblShowBeg.getFont().getStyle() & ~Font.BOLD));
        jPanel1.add(lblShowBeg);

        chkShowLog.setText("Mostrar al Iniciar");
        chkShowLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkShowLogActionPerformed(evt);
            }
        });
        jPanel1.add(chkShowLog);

        lblActive.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel1.add(lblActive);

        // New profiles default to active; the edit constructor overwrites this with the stored
        // value.
        chkActive.setSelected(true);
        chkActive.setText("Activo");
        jPanel1.add(chkActive);

        okCancel1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, -1, 405, Short.MAX_VALUE)
                    .addComponent(okCancel1, GroupLayout.Alignment.TRAILING, -2, -1, -2))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancel1, -2, -1, -2)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        pack();
    }                       

    /**
     * Checks run in the order name, detail, module and stop at the first failure with the dialog
     * left open. The name is trimmed before checking and saving, but the detail is only checked
     * for zero length, so a detail made only of spaces passes.
     */
    private void okCancel1ActionPerformed(ActionEvent evt) {                                          
        String name = txtName.getText().trim();
        if (name.isEmpty()) {
            Dialogs.errorDialog(this, "Escriba un nombre");
            txtName.grabFocus();
            return;
        } else if (txtNotes.getText().length() == 0) {
            Dialogs.errorDialog(this, "Escriba el detalle del perfil");
            return;
        } else if (cmbMenu.getId() == null) {
            Dialogs.errorDialog(this, "Seleccione un Módulo");
            return;
        }

        // Only a new profile gets a fresh object; in edit mode the loaded obj is overwritten field
        // by field, so any of its fields this form never sets keep their loaded values.
        if (isNew) {
            obj = new Profile();
        }

        obj.name = name;
        obj.description = txtNotes.getText();
        obj.restrictionForm = txtFrm.getText();
        // Stored inverted from the checkbox, matching the inversion applied when an edit loads it.
        obj.restricted = !chkRes.isSelected();

        obj.welcomeForm = txtWelForm.getText();
        obj.showEveryLogin = chkShowLog.isSelected() ? true : false;

        // In edit mode cmbAut is hidden but still holds obj.authById, so the authorizer is saved
        // unchanged.
        obj.authById = cmbAut.getId();
        obj.menuId = cmbMenu.getId();
        obj.guest = chkGuest.isSelected();
        obj.active = chkActive.isSelected();
        obj.isMobile = chkIsMobile.isSelected();
        obj.editCfg = chkEditCfg.isSelected();
        obj.showPnl = chkShowPnl.isSelected();
        obj.lockIdleSessions = chkIdleSessions.isSelected();
        obj.showBiTab = chkShowBiTab.isSelected();
        // The object is filled before the save is tried, so after a failed insert or update obj
        // already holds the form's values and the dialog stays open for another attempt.
        try {
            if (isNew) {
                new Profile().insert(obj, ep());
            } else {
                new Profile().update(obj, ep());
            }

            dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }                                         

    private void chkShowLogActionPerformed(ActionEvent evt) {                                           
    }                                          
}
