/*
 * Registers a new allowed file extension by appending it to one comma-delimited list stored in
 * sys_cfg.allowed_files. The constructor builds the form, and newForm titles it and shows it. The
 * OK/Cancel listener validates the typed text, reads the current list, rejects duplicates, writes
 * the extended list back and closes the window. The list keeps a leading and a trailing comma, so
 * every entry can be matched as ",ext,".
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.PlaceholderText;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLQuery;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

public class FrmFilelExtension extends ModalWindow {

  public FrmFilelExtension(Window parent, EndPoints ep) {
    super(parent, ep);
    initComponents();
  }

  /**
   * Call this after construction; the title set here replaces the one assigned in initComponents.
   */
  public void newForm() throws Exception {
    setTitle("Nueva Extensión de Archivo");
    setVisible(true);
  }

  private void initComponents() {

    jPanel2 = new javax.swing.JPanel();
    lblExt = new javax.swing.JLabel();
    txtExt = new PlaceholderText();
    okCancel1 = new OkCancel();

    // Disposing on close releases the modal window instead of just hiding it.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Empleado");
    setLocationByPlatform(true);

    jPanel2.setLayout(new SimpleFormLayout());

    // OR-ing BOLD into the current style keeps any existing style bits, such as italic, and adds
    // bold.
    lblExt.setFont(lblExt.getFont().deriveFont(lblExt.getFont().getStyle() | java.awt.Font.BOLD));
    lblExt.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    lblExt.setText("Extensión:");
    jPanel2.add(lblExt);
    jPanel2.add(txtExt);

    // The OK/Cancel component's action is forwarded to the save handler below.
    okCancel1.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent evt) {
        okCancel1ActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE))
                            .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
    );
    layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    pack();
  }

  /**
   * The checks run in order. Each one moves focus back to the field and throws a message, which
   * the catch block shows in an error dialog. The length test uses the untrimmed text, so leading
   * and trailing spaces count toward it.
   */
  private void okCancel1ActionPerformed(ActionEvent evt) {
    try {
      if (txtExt.getText().length() > 128) {
        txtExt.grabFocus();
        throw new Exception("El campo Extensión no puede tener más de 256 letras");
      } else if (txtExt.getText().trim().isEmpty()) {
        txtExt.grabFocus();
        throw new Exception("Escriba una Extensión");
      } else if (!Pattern.compile("[A-Za-z0-9]*").matcher(txtExt.getText()).matches()) {
        txtExt.grabFocus();
        throw new Exception("El campo Extensión solo puede tener letras y números");
      }
      // A null result is treated as "no list stored yet".
      String strAllowedFiles = new MySQLQuery("SELECT allowed_files FROM sys_cfg ORDER BY allowed_files").getAsString(ep());
      // With no list yet, "pdf" becomes ",pdf,", so even the first entry is wrapped in delimiters.
      if (strAllowedFiles == null) {
        strAllowedFiles = "," + txtExt.getText() + ",";
      } else if (strAllowedFiles.indexOf("," + txtExt.getText() + ",") != -1) {
        txtExt.grabFocus();
        throw new Exception("El registro ya existe");
      } else {
        // The stored list already ends in a comma, so ",pdf," plus "doc" and "," gives
        // ",pdf,doc,".
        strAllowedFiles = strAllowedFiles + txtExt.getText() + ",";
      }
      // The update has no WHERE clause, so every row of sys_cfg receives the same list.
      new MySQLQuery("UPDATE sys_cfg set allowed_files = ?1").setParam(1, strAllowedFiles).executeUpdate(ep());
      // The window closes only after the update succeeds; on any exception it stays open and shows
      // the error.
      dispose();
    } catch (Exception ex) {
      Dialogs.errorDialog(getThis(), ex);
    }
  }

  public void editForm(int id) throws Exception {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public void deleteRecord(int id) throws Exception {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  private javax.swing.JPanel jPanel2;
  private javax.swing.JLabel lblExt;
  private OkCancel okCancel1;
  private PlaceholderText txtExt;

}
