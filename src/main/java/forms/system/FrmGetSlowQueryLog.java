/*
 * Downloads the server's gzip-compressed slow query log, decompresses it into a local file and
 * opens that file with the desktop's default application. The chosen path is remembered in user
 * preferences under "/sigma/system", so the constructor can prefill it next time. The "..." button
 * picks and stores a path, and Descargar performs the download. The window closes only after the
 * file has been written and opened without error.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.Reports;
import Utils.buttons.OkCancelWait;
import Utils.controls.ModalWindow;
import Utils.controls.PlaceholderText;
import Utils.layouts.SimpleFormLayout;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.prefs.Preferences;
import java.util.zip.GZIPInputStream;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

public class FrmGetSlowQueryLog extends ModalWindow {

  private final Preferences prefs;

  public FrmGetSlowQueryLog(Window w, EndPoints ep) {
    super(w, ep);
    initComponents();

    // Prefills the field with the last path chosen through the file dialog, or leaves it empty on
    // first use.
    prefs = Preferences.userRoot().node("/sigma/system");
    txtPath.setText(prefs.get("getSlowQueryLog", ""));
  }

  private void initComponents() {

    jPanel2 = new JPanel();
    jLabel3 = new JLabel();
    txtPath = new PlaceholderText();
    btnFile = new JButton();
    okCancelWait1 = new OkCancelWait();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setLocationByPlatform(true);

    jPanel2.setName("25");

    jPanel2.setLayout(new SimpleFormLayout());

    jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD));
    jLabel3.setText("Archivo:");
    jPanel2.add(jLabel3);
    jPanel2.add(txtPath);

    btnFile.setText("...");
    btnFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnFileActionPerformed(e);
      }
    });
    jPanel2.add(btnFile);

    okCancelWait1.setLabelOk("Descargar");
    okCancelWait1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okCancelWait1ActionPerformed(e);
      }
    });

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
          .addComponent(okCancelWait1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(okCancelWait1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    pack();
  }

  private void btnFileActionPerformed(ActionEvent evt) {

    JFileChooser fc = new JFileChooser();
    fc.setFileFilter(new FileFilter() {
      public boolean accept(File f) {
        // Folders stay visible so the user can navigate. Among files, only names ending in .sql,
        // in any case, are listed.
        if ((f.getAbsolutePath().toLowerCase().endsWith(".sql") && f.isFile()) || f.isDirectory()) {
          return true;
        } else {
          return false;
        }
      }

      public String getDescription() {
        return "Archivo SQL (.sql)";
      }
    });
    // If the stored path names a file rather than a folder, JFileChooser opens in that file's
    // parent folder.
    if (!txtPath.getText().trim().isEmpty()) {
      fc.setCurrentDirectory(new File(txtPath.getText().trim()));
    }
    // The path is saved only when the dialog is approved, so cancelling leaves both the field and
    // the stored preference unchanged. No .sql suffix is added to a typed name.
    if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      prefs.put("getSlowQueryLog", fc.getSelectedFile().toString());
      txtPath.setText(fc.getSelectedFile().getAbsolutePath());
    }
  }

  private void okCancelWait1ActionPerformed(ActionEvent evt) {

    // The overwrite prompt comes before the empty-path check. An empty path names no existing
    // file, so it falls through to the "Seleccione un archivo" error.
    if (new File(txtPath.getText()).exists() && !Dialogs.yesNoDialog(this, "¿Sobreescribir?")) {
      return;
    }

    try {
      if (txtPath.getText().equals("")) {
        throw new Exception("Seleccione un archivo");
      }

      final File file = new File(txtPath.getText());
      // Short timeouts: one second to connect and five seconds between reads, so an unreachable
      // server quickly reaches the error dialog.
      final HttpURLConnection conn = (HttpURLConnection) new URL(ep().getAddress() + "GetSlogQueryLog").openConnection();
      conn.setConnectTimeout(1000);
      conn.setReadTimeout(5000);
      // The response body is gzip-compressed. GZIPInputStream decompresses it during the copy, and
      // try-with-resources closes both streams even if the copy throws.
      try (FileOutputStream fos = new FileOutputStream(file); GZIPInputStream zIn = new GZIPInputStream(conn.getInputStream())) {
        Reports.copy(zIn, fos);
      } finally {
        conn.getInputStream().close();
      }
      // The file opens in the application registered for its type. The window is disposed only if
      // this call returns without error.
      Desktop.getDesktop().open(file);

      dispose();
    } catch (Exception ex) {
      Dialogs.errorDialog(this, ex);
    }
  }

  private JButton btnFile;
  private JLabel jLabel3;
  private JPanel jPanel2;
  private OkCancelWait okCancelWait1;
  private PlaceholderText txtPath;
}
