/*
 * Modal dialog that creates or edits one menu record of type "mod" and saves it through the
 * endpoints. The constructor builds the widgets and, when given an existing Menu, fills them from
 * it; a null Menu means a new module and leaves every field blank. The OK handler checks the
 * required fields, checks the panel class and parses the color, all before writing any value into
 * the Menu. It then inserts the record and attaches a new tree node under the parent, or it
 * updates the record. Any failure is shown in an error dialog and the window stays open so the
 * user can correct it. The fields obj and isNew carry the state between the constructor and the
 * handler.
 */
package forms.system.menu;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.PlaceholderText;
import Utils.controls.SimpleTextField;
import Utils.layouts.SimpleFormLayout;
import Utils.panels.MainFramePanel;

import forms.general.Menu;
import forms.system.menu.model.MenuElement;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FrmMod extends ModalWindow {

    /**
     * The record being edited. It stays null for a new module until OK creates it. In edit mode it
     * is the very instance the caller passed, so OK writes the form values straight into the
     * caller's object.
     */
    private Menu obj = null;
    /**
     * Chooses insert or update in the OK handler. It starts as obj == null and is cleared once an
     * insert succeeds.
     */
    private boolean isNew;
    /**
     * Tree node that receives the new MenuElement after an insert. The edit path never reads it.
     */
    private final MenuElement parent;

    public FrmMod(java.awt.Window w, MenuElement parent, Menu obj, EndPoints ep) {
        super(w, ep);
        this.obj = obj;
        this.parent = parent;
        // This must run before the lines below, because it creates every field that they configure
        // and fill.
        initComponents();
        txtProfCfgClass.setMaxLength(128);
        txtModCfgClass.setMaxLength(128);
        // Only the null test decides the mode. Any non-null Menu is treated as an existing record
        // and is updated on OK.
        isNew = obj == null;
        if (isNew) {
            // These titles replace the "Sub-Área" title set inside initComponents, because they
            // run after it.
            setTitle("Nuevo Módulo");
        } else {
            setTitle("Edición del Módulo");
            txtLabel.setText(obj.label);
            txtIcon.setText(obj.iconPath);
            // hasShortName can be null, and a null value shows as unchecked.
            chkHasShortName.setSelected(obj.hasShortName != null ? obj.hasShortName : false);
            chkLocked.setSelected(obj.locked);
            if (obj.color != null) {
                // The stored value is a packed ARGB int. For example 0xFF336699 gives "ff336699",
                // substring(2) drops the alpha byte "ff", and the field shows "#336699".
                txtColor.setText("#" + Integer.toHexString(obj.color).substring(2));
            }

            // The class names are shown exactly as stored, with no trimming.
            txtProfCfgClass.setText(obj.profCfgClass);
            txtModCfgClass.setText(obj.modCfgClass);
            txtFrmProfClass.setText(obj.frmProfClass);
            txtFrmModClass.setText(obj.frmModClass);
            txtPnlClass.setText(obj.pnlClass);
            txtFrmAuthDeskClass.setText(obj.frmAuthDeskClass);
            txtFrmAuthMobileClass.setText(obj.frmAuthMobileClass);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        txtLabel = new PlaceholderText();
        jLabel4 = new JLabel();
        txtIcon = new PlaceholderText();
        lblColor = new JLabel();
        txtColor = new PlaceholderText();
        lblHasShortName = new JLabel();
        chkHasShortName = new JCheckBox();
        lblHasShortName1 = new JLabel();
        chkLocked = new JCheckBox();
        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();
        lblCfgClass = new JLabel();
        txtProfCfgClass = new SimpleTextField();
        btnProfCfgClass = new JButton();
        lblCfgClass1 = new JLabel();
        txtModCfgClass = new SimpleTextField();
        btnModCfgClass = new JButton();
        lblFrmProfClass = new JLabel();
        txtFrmProfClass = new SimpleTextField();
        btnFrmProfClass = new JButton();
        lblFrmModClass = new JLabel();
        txtFrmModClass = new SimpleTextField();
        btnFrmModClass = new JButton();
        lblPnlClass = new JLabel();
        txtPnlClass = new JTextField();
        btnPnlClass = new JButton();
        lblFrmAuthDeskClass = new JLabel();
        txtFrmAuthDeskClass = new JTextField();
        btnFrmAuthDeskClass = new JButton();
        lblFrmAuthMobileClass = new JLabel();
        txtFrmAuthMobileClass = new JTextField();
        btnFrmAuthMobileClass = new JButton();
        okCancel1 = new OkCancel();

        // Closing the window with the frame button disposes it without running the OK handler, so
        // nothing is saved.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Sub-Área");

        jPanel1.setName("25"); // NOI18N

        // Each row is added as a label and its editor. Each class row also gets a "..." button.
        jPanel1.setLayout(new SimpleFormLayout());

        // OR-ing BOLD into the current style keeps any existing style bits. Bold marks the fields
        // that OK requires: the name, plus the five class rows from the profile cfg down to the
        // main panel. The icon, the color and the two authorization rows are optional.
        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel3.setText("Nombre:");
        jPanel1.add(jLabel3);

        jPanel1.add(txtLabel);

        jLabel4.setFont(jLabel4.getFont());
        jLabel4.setText("Icono:");
        jPanel1.add(jLabel4);

        jPanel1.add(txtIcon);

        lblColor.setFont(lblColor.getFont()); // NOI18N
        lblColor.setText("Color:");
        jPanel1.add(lblColor);

        // OK accepts the value with or without a leading '#'.
        txtColor.setPlaceHolderText("Color Hexadecimal");
        jPanel1.add(txtColor);

        lblHasShortName.setHorizontalAlignment(SwingConstants.RIGHT);
        lblHasShortName.setText("Nombre Corto:");
        jPanel1.add(lblHasShortName);
        jPanel1.add(chkHasShortName);

        lblHasShortName1.setHorizontalAlignment(SwingConstants.RIGHT);
        lblHasShortName1.setText("Bloqueado:");
        jPanel1.add(lblHasShortName1);
        jPanel1.add(chkLocked);

        jLabel1.setText("Clases de Configuración");
        jPanel1.add(jLabel1);
        jPanel1.add(jSeparator1);

        lblCfgClass.setFont(lblCfgClass.getFont().deriveFont(lblCfgClass.getFont().getStyle() | java.awt.Font.BOLD));
        lblCfgClass.setHorizontalAlignment(SwingConstants.RIGHT);
        lblCfgClass.setText("Cfg de Perfil:");
        jPanel1.add(lblCfgClass);
        jPanel1.add(txtProfCfgClass);

        btnProfCfgClass.setText("...");
        // Each anonymous listener only forwards to the named handler below.
        btnProfCfgClass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProfCfgClassActionPerformed(evt);
            }
        });
        jPanel1.add(btnProfCfgClass);

        lblCfgClass1.setFont(lblCfgClass1.getFont().deriveFont(lblCfgClass1.getFont().getStyle() | java.awt.Font.BOLD));
        lblCfgClass1.setHorizontalAlignment(SwingConstants.RIGHT);
        lblCfgClass1.setText("Cfg de Mód:");
        jPanel1.add(lblCfgClass1);
        jPanel1.add(txtModCfgClass);

        btnModCfgClass.setText("...");
        btnModCfgClass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnModCfgClassActionPerformed(evt);
            }
        });
        jPanel1.add(btnModCfgClass);

        lblFrmProfClass.setFont(lblFrmProfClass.getFont().deriveFont(lblFrmProfClass.getFont().getStyle() | java.awt.Font.BOLD));
        lblFrmProfClass.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFrmProfClass.setText("Frm de Perfil:");
        jPanel1.add(lblFrmProfClass);

        jPanel1.add(txtFrmProfClass);

        btnFrmProfClass.setText("...");
        btnFrmProfClass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFrmProfClassActionPerformed(evt);
            }
        });
        jPanel1.add(btnFrmProfClass);

        lblFrmModClass.setFont(lblFrmModClass.getFont().deriveFont(lblFrmModClass.getFont().getStyle() | java.awt.Font.BOLD));
        lblFrmModClass.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFrmModClass.setText("Frm de Módulo:");
        jPanel1.add(lblFrmModClass);
        jPanel1.add(txtFrmModClass);

        btnFrmModClass.setText("...");
        btnFrmModClass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFrmModClassActionPerformed(evt);
            }
        });
        jPanel1.add(btnFrmModClass);

        lblPnlClass.setFont(lblPnlClass.getFont().deriveFont(lblPnlClass.getFont().getStyle() | java.awt.Font.BOLD));
        lblPnlClass.setHorizontalAlignment(SwingConstants.RIGHT);
        lblPnlClass.setText("Panel Principal:");
        jPanel1.add(lblPnlClass);
        jPanel1.add(txtPnlClass);

        btnPnlClass.setText("...");
        btnPnlClass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPnlClassActionPerformed(evt);
            }
        });
        jPanel1.add(btnPnlClass);

        lblFrmAuthDeskClass.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFrmAuthDeskClass.setText("Frm Autor. Escritorio:");
        jPanel1.add(lblFrmAuthDeskClass);
        jPanel1.add(txtFrmAuthDeskClass);

        btnFrmAuthDeskClass.setText("...");
        btnFrmAuthDeskClass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFrmAuthDeskClassActionPerformed(evt);
            }
        });
        jPanel1.add(btnFrmAuthDeskClass);

        lblFrmAuthMobileClass.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFrmAuthMobileClass.setText("Frm Autor. Móvil:");
        jPanel1.add(lblFrmAuthMobileClass);
        jPanel1.add(txtFrmAuthMobileClass);

        btnFrmAuthMobileClass.setText("...");
        btnFrmAuthMobileClass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFrmAuthMobileClassActionPerformed(evt);
            }
        });
        jPanel1.add(btnFrmAuthMobileClass);

        // All validation and saving happens in okCancel1ActionPerformed.
        okCancel1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The form panel stretches horizontally from a preferred width of 426 with no upper limit.
        // A flexible gap pushes the OK/Cancel component to the right edge.
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 426, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically the form panel takes all extra height, and the buttons sit below it at their
        // preferred height.
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getAccessibleContext().setAccessibleName("Proveedores");

        // pack sizes the dialog to the preferred sizes of the layout above.
        pack();
    }//GEN-END:initComponents

    /**
     * Validates the form, copies it into obj and persists it. Every failure, whether a validation
     * message, a bad color or an endpoint error, ends in the catch block, so the dialog stays open
     * with the entered values kept.
     */
    private void okCancel1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okCancel1ActionPerformed
        try {
            // The checks run in form order and stop at the first empty field, which also receives
            // focus. Only the name is trimmed before its check; the class fields are tested
            // exactly as typed.
            if (txtLabel.getText().trim().isEmpty()) {
                txtLabel.grabFocus();
                throw new Exception("Escriba un noombre");
            } else if (txtProfCfgClass.getText().isEmpty()) {
                txtProfCfgClass.grabFocus();
                throw new Exception("Escriba una clase de perfil");
            } else if (txtModCfgClass.getText().isEmpty()) {
                txtModCfgClass.grabFocus();
                throw new Exception("Escriba una clases de módulo");
            } else if (txtFrmProfClass.getText().isEmpty()) {
                txtFrmProfClass.grabFocus();
                throw new Exception("Escriba una clase de frm de perfil");
            } else if (txtFrmModClass.getText().isEmpty()) {
                txtFrmModClass.grabFocus();
                throw new Exception("Escriba una clase de frm de módulo");
            } else if (txtPnlClass.getText().isEmpty()) {
                txtPnlClass.grabFocus();
                throw new Exception("Escriba una clase de panel");
            } else {
                // This runs after the emptiness checks and before any write to obj. If it throws,
                // obj keeps its previous values.
                Menu.validateSourceFile(txtPnlClass, MainFramePanel.class);

                // A blank color field leaves this null, so saving stores no color and clears any
                // earlier one.
                Integer color = null;
                String hexCol = txtColor.getText().trim();
                if (!hexCol.isEmpty()) {
                    // The '#' is needed because without it Color.decode reads the text as a
                    // decimal number. For example "336699" becomes the value 336699 rather than
                    // red 0x33, green 0x66 and blue 0x99.
                    if (!hexCol.startsWith("#")) {
                        hexCol = "#" + hexCol;
                    }
                    // getRGB includes an opaque alpha byte, so "#336699" is stored as 0xFF336699.
                    // Text that cannot be parsed throws NumberFormatException, which the catch
                    // block below reports.
                    color = Color.decode(hexCol).getRGB();
                }

                if (isNew) {
                    // Only a new module gets a fresh instance; an edit overwrites the caller's
                    // object.
                    obj = new Menu();
                }

                // regType is set on both paths, so saving always marks the record as a module.
                obj.regType = "mod";
                obj.label = txtLabel.getText();
                obj.hasShortName = chkHasShortName.isSelected();
                // The icon path is trimmed, but the label is stored as typed even though its check
                // used trim.
                obj.iconPath = txtIcon.getText().trim();
                obj.locked = chkLocked.isSelected();
                obj.color = color;

                obj.profCfgClass = txtProfCfgClass.getText();
                obj.modCfgClass = txtModCfgClass.getText();
                obj.frmProfClass = txtFrmProfClass.getText();
                obj.frmModClass = txtFrmModClass.getText();
                obj.pnlClass = txtPnlClass.getText();
                // The two authorization classes are optional and are stored even when empty.
                obj.frmAuthDeskClass = txtFrmAuthDeskClass.getText();
                obj.frmAuthMobileClass = txtFrmAuthMobileClass.getText();

                if (isNew) {
                    // insert returns the new id, which is kept on obj. The separate Menu instance
                    // only serves to call insert.
                    obj.id = new Menu().insert(obj, ep());
                    // Once inserted, a second OK after an error updates the record instead.
                    isNew = false;
                    // The node is added to the parent before updatePlaces runs. If updatePlaces
                    // throws, the node is already in the tree and isNew is false, so the next OK
                    // takes the update branch and does not add the node a second time.
                    MenuElement me = new MenuElement(obj);
                    parent.add(me);
                    TreeTransferHandler.updatePlaces(parent, ep());
                    dispose();
                } else {
                    new Menu().update(obj, ep());
                    dispose();
                }
            }
        } catch (Exception ex) {
            // The dialog is not disposed here, so the user can fix the input and press OK again.
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_okCancel1ActionPerformed

    private void btnProfCfgClassActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProfCfgClassActionPerformed

    }//GEN-LAST:event_btnProfCfgClassActionPerformed

    private void btnModCfgClassActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnModCfgClassActionPerformed

    }//GEN-LAST:event_btnModCfgClassActionPerformed

    private void btnFrmProfClassActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFrmProfClassActionPerformed

    }//GEN-LAST:event_btnFrmProfClassActionPerformed

    private void btnFrmModClassActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFrmModClassActionPerformed

    }//GEN-LAST:event_btnFrmModClassActionPerformed

    /**
     * Passes MainFramePanel.class, the same type that OK checks through validateSourceFile.
     */
    private void btnPnlClassActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnPnlClassActionPerformed
        Menu.chooseSourceFile(txtPnlClass, MainFramePanel.class);
    }//GEN-LAST:event_btnPnlClassActionPerformed

    private void btnFrmAuthDeskClassActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFrmAuthDeskClassActionPerformed
        // Unlike the panel button, the authorization choosers pass no required type.
        Menu.chooseSourceFile(txtFrmAuthDeskClass);
    }//GEN-LAST:event_btnFrmAuthDeskClassActionPerformed

    private void btnFrmAuthMobileClassActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFrmAuthMobileClassActionPerformed
        Menu.chooseSourceFile(txtFrmAuthMobileClass);
    }//GEN-LAST:event_btnFrmAuthMobileClassActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnFrmAuthDeskClass;
    private JButton btnFrmAuthMobileClass;
    private JButton btnFrmModClass;
    private JButton btnFrmProfClass;
    private JButton btnModCfgClass;
    private JButton btnPnlClass;
    private JButton btnProfCfgClass;
    private JCheckBox chkHasShortName;
    private JCheckBox chkLocked;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JLabel lblCfgClass;
    private JLabel lblCfgClass1;
    private JLabel lblColor;
    private JLabel lblFrmAuthDeskClass;
    private JLabel lblFrmAuthMobileClass;
    private JLabel lblFrmModClass;
    private JLabel lblFrmProfClass;
    private JLabel lblHasShortName;
    private JLabel lblHasShortName1;
    private JLabel lblPnlClass;
    private OkCancel okCancel1;
    private PlaceholderText txtColor;
    /**
     * The authorization and panel editors are plain JTextFields. The constructor caps only the two
     * cfg editors at 128 characters.
     */
    private JTextField txtFrmAuthDeskClass;
    private JTextField txtFrmAuthMobileClass;
    private SimpleTextField txtFrmModClass;
    private SimpleTextField txtFrmProfClass;
    private PlaceholderText txtIcon;
    private PlaceholderText txtLabel;
    private SimpleTextField txtModCfgClass;
    private JTextField txtPnlClass;
    private SimpleTextField txtProfCfgClass;
    // End of variables declaration//GEN-END:variables
}
