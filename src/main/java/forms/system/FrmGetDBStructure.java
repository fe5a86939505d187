/*
 * Downloads a database structure archive from the server and saves it as a local .zip file. The
 * constructor prefills the pool name. The Descargar button opens a save dialog, then builds a
 * GetDBStructure URL from the endpoint address, the session id and an optional pool name. It posts
 * the request and streams the response body into the chosen file.
 */
package forms.system;

import Utils.ClientHttpRequest;
import Utils.Dialogs;
import Utils.EndPoints;
import Utils.Reports;
import Utils.buttons.OkCancelWait;
import Utils.controls.ModalWindow;
import Utils.controls.PlaceholderText;
import Utils.layouts.SimpleFormLayout;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;

public class FrmGetDBStructure extends ModalWindow {

  public FrmGetDBStructure(Window w, EndPoints ep) throws Exception {
    super(w, ep);
    initComponents();
    // Default pool name. If the user clears the field, no poolName parameter is sent.
    txtAddress.setText("sigmads");
  }

  private void initComponents() {

    okCancelWait1 = new OkCancelWait();
    jPanel2 = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    txtAddress = new PlaceholderText();

    okCancelWait1.setLabelOk("Descargar");
    okCancelWait1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okCancelWait1ActionPerformed(e);
      }
    });

    jPanel2.setLayout(new SimpleFormLayout());

    // Clearing BOLD with AND-NOT keeps the label plain even when the default font is bold.
    jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() & ~java.awt.Font.BOLD));
    jLabel1.setText("Pool Name: ");
    jPanel2.add(jLabel1);
    jPanel2.add(txtAddress);

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE)
          .addComponent(okCancelWait1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(okCancelWait1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    pack();
  }

  private void okCancelWait1ActionPerformed(ActionEvent evt) {
    try {

      final JFileChooser fileChooser = new JFileChooser();
      fileChooser.setDialogTitle("Guardar Archivo");
      // The filter lists only folders and .zip files. It limits what is shown, not what name the
      // user may type.
      fileChooser.setFileFilter(new FileFilter() {
        @Override
        public boolean accept(File f) {
          return (f.isDirectory() || (f.isFile() && f.getName().toLowerCase().endsWith(".zip")));
        }

        @Override
        public String getDescription() {
          return "Archivo Comprimido (zip)";
        }
      });
      // Cancelling or closing the dialog ends the action before any request is made.
      if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
        return;
      }

      File temp = fileChooser.getSelectedFile();
      // A name like "estructura" is saved as "estructura.zip". Because the check ignores case, a
      // name already ending in ".ZIP" is kept as it is.
      if (!temp.getName().toLowerCase().endsWith(".zip")) {
        temp = new File(temp.getAbsolutePath() + ".zip");
      }

      // The pool name is appended only when it is not blank. With "sigmads", the query part
      // becomes "GetDBStructure?sessionId=<id>&poolName=sigmads".
      String url = ep().getAddress() + "GetDBStructure?sessionId=" + ep().getSessionId() + (txtAddress.getText().trim().isEmpty() ? "" : "&poolName=" + txtAddress.getText());
      ClientHttpRequest con = new ClientHttpRequest(url);
      InputStream in = null;
      FileOutputStream out = null;
      // This inner catch reports errors from the request or the copy, so the success message
      // appears only after the whole body has been written.
      try {
        in = con.post();
        out = new FileOutputStream(temp);
        Reports.copy(in, out);
        Dialogs.infoDialog(this, "Archivo Generado con Éxito");
      } catch (Exception e) {
        Dialogs.errorDialog(this, e);
      } finally {
        if (out != null) {
          out.close();
        }
        if (in != null) {
          in.close();
        }
      }
    } catch (Exception e) {
      Dialogs.errorDialog(this, e);
    }
  }

  private JLabel jLabel1;
  private JPanel jPanel2;
  private OkCancelWait okCancelWait1;
  private PlaceholderText txtAddress;
}
