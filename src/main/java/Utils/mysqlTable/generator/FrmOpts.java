/*
 * Shows a dialog for the generator's database connection and path settings, which are kept in the
 * user's Java Preferences. The constructor builds the controls and fills each text field from its
 * preferences key, using an empty string when the key is missing. Pressing Save writes every field
 * back under the same keys, ends both paths with the platform file separator, and closes the
 * dialog. Closing the dialog any other way discards the edits.
 */
package Utils.mysqlTable.generator;

import java.io.File;
import java.util.prefs.Preferences;

public class FrmOpts extends javax.swing.JDialog {

    /**
     * Preferences node that the constructor reads and Save writes; both must use the same six
     * keys.
     */
    private final Preferences pref;

    public FrmOpts(java.awt.Window w) {
        super(w);
        initComponents();

        // node creates this path under the user root if it does not exist, so a first run reads
        // only the empty defaults; it must be assigned before the fields are filled.
        pref = Preferences.userRoot().node("/sigma/generator");

        txtAddress.setText(pref.get("address", ""));
        txtUser.setText(pref.get("user", ""));
        txtPass.setText(pref.get("pass", ""));
        txtDbName.setText(pref.get("schema", ""));
        txtGenPath.setText(pref.get("path", ""));
        txtTemplatePath.setText(pref.get("templatesPath", ""));
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        txtAddress = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        txtDbName = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        txtUser = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        txtPass = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        txtGenPath = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        txtTemplatePath = new javax.swing.JTextField();
        btnSave = new javax.swing.JButton();

        // Disposing on close without Save leaves the stored preferences unchanged.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Generación de Formularios");
        setLocationByPlatform(true);

        jPanel1.setName("25");
        // Components are added in pairs, label then field, so each label sits beside the field
        // added right after it.
        jPanel1.setLayout(new Utils.layouts.SimpleFormLayout());

        jLabel5.setFont(jLabel5.getFont().deriveFont(jLabel5.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel5.setText("Dirección:");
        jPanel1.add(jLabel5);
        jPanel1.add(txtAddress);

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel3.setText("Base de Datos:");
        jPanel1.add(jLabel3);
        jPanel1.add(txtDbName);

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel1.setText("Nombre de Usuario:");
        jPanel1.add(jLabel1);
        jPanel1.add(txtUser);

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel2.setText("Contraseña:");
        jPanel1.add(jLabel2);
        jPanel1.add(txtPass);

        jLabel8.setFont(jLabel8.getFont().deriveFont(jLabel8.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel8.setText("Ruta de Generados:");
        jPanel1.add(jLabel8);
        jPanel1.add(txtGenPath);

        jLabel9.setFont(jLabel9.getFont().deriveFont(jLabel9.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel9.setText("Ruta de los Templates:");
        jPanel1.add(jLabel9);
        jPanel1.add(txtTemplatePath);

        btnSave.setText("Guardar");
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        // The panel fills the width, 424 by default and growing with the dialog, with a 129-wide
        // Save button right-aligned under it; vertically the panel keeps its preferred height, the
        // button is 29 tall, and spare space goes at the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnSave, javax.swing.GroupLayout.PREFERRED_SIZE, 129, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btnSave, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>                        

    /**
     * Stores each field under the key the constructor reads it from; every value is saved as typed
     * except the two paths.
     */
    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {
        String address = txtAddress.getText();
        pref.put("address", address);

        String schema = txtDbName.getText();
        pref.put("schema", schema);

        String userName = txtUser.getText();
        pref.put("user", userName);

        String password = txtPass.getText();
        pref.put("pass", password);

        String path = txtGenPath.getText();
        // Adds a separator only when it is missing, so /out becomes /out/ where the separator is a
        // slash and /out/ is kept; an empty path is stored as the bare separator.
        path += (path.endsWith(File.separator) ? "" : File.separator);
        pref.put("path", path);

        String templatesPath = txtTemplatePath.getText();
        templatesPath += (templatesPath.endsWith(File.separator) ? "" : File.separator);
        pref.put("templatesPath", templatesPath);

        // Closes only after all six keys have been written.
        this.dispose();
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton btnSave;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField txtAddress;
    private javax.swing.JTextField txtDbName;
    private javax.swing.JTextField txtGenPath;
    private javax.swing.JTextField txtPass;
    private javax.swing.JTextField txtTemplatePath;
    private javax.swing.JTextField txtUser;
    // End of variables declaration                   
}
