/*
 * Collects a subject, message, recipient list and optional attachment in a modal form. The
 * recipient box is prefilled from the constructor's array. The "Enviar" action checks that the
 * subject and address list are not empty and that each address passes MailField.validateMail. It
 * then shows an info dialog and disposes the window. The attach button stores a chosen file's path
 * and name only if the file is under the size limit read from sys_cfg.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancelWait;
import Utils.controls.MailField;
import Utils.controls.ModalWindow;
import Utils.controls.NotesTextField;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLQuery;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class FrmSendMailByAddrs extends ModalWindow {
	/**
	 * A new chooser is created on each click of the attach button.
	 */
	private JFileChooser fileChooser;
	/**
	 * path and fName are set together when an accepted file is chosen and cleared together when no
	 * file is selected. A rejected oversized file leaves the previous values in place.
	 */
	private String path;
	private String fName;

	public FrmSendMailByAddrs(Window parent, EndPoints ep, String[] addrs) throws Exception {
		super(parent, ep);
		initComponents();
		StringBuilder sb = new StringBuilder();
		for (String addr : addrs) {
			sb.append(addr);
			sb.append("\n");
		}
		txtAddrs.setText(sb.toString());
	}

	private void initComponents() {

		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		txtSubject = new JTextField();
		jLabel2 = new JLabel();
		txtMessage = new NotesTextField();
		jLabel3 = new JLabel();
		txtAddrs = new NotesTextField();
		okCancelWait1 = new OkCancelWait();
		btnAttach = new JButton();
		lblPath = new JLabel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Envío de Correo");

		jPanel1.setName("25");
		jPanel1.setLayout(new SimpleFormLayout());

		jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
		jLabel1.setText("Asunto:");
		jPanel1.add(jLabel1);
		jPanel1.add(txtSubject);

		jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | Font.BOLD));
		jLabel2.setText("Mensaje:");
		jPanel1.add(jLabel2);

		txtMessage.setPreferredSize(new Dimension(100, 150));
		jPanel1.add(txtMessage);

		jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD));
		jLabel3.setText("Para:");
		jPanel1.add(jLabel3);
		jPanel1.add(txtAddrs);

		okCancelWait1.setLabelOk("Enviar");
		okCancelWait1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okCancelWait1ActionPerformed(evt);
			}
		});

		btnAttach.setIcon(new ImageIcon(getClass().getResource("/icons/clip.png"))); // NOI18N
		btnAttach.setToolTipText("Adjuntar Archivo");
		btnAttach.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		btnAttach.setContentAreaFilled(false);
		btnAttach.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnAttachActionPerformed(evt);
			}
		});

		lblPath.setText("Ruta:");

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
	        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	        .addGroup(layout.createSequentialGroup()
	            .addContainerGap()
	            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
	                .addComponent(okCancelWait1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                .addGroup(layout.createSequentialGroup()
	                    .addComponent(btnAttach, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
	                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                    .addComponent(lblPath, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
	            .addContainerGap())
	    );
		
		layout.setVerticalGroup(
		    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
		        .addContainerGap()
		        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(3,3,3)
		        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
		            .addComponent(btnAttach, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		            .addComponent(lblPath, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
		        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		        .addComponent(okCancelWait1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		  );

		pack();
}

private void okCancelWait1ActionPerformed(ActionEvent evt) {
		try {
			// Validation failures are thrown after focusing the offending field, so the shared
			// catch shows the message and the window stays open.
			if (txtSubject.getText().isEmpty()) {
				txtSubject.grabFocus();
				throw new Exception("Debe indicar un asunto.");
			}
			if (txtAddrs.getText().isEmpty()) {
				txtAddrs.grabFocus();
				throw new Exception("Debe ingresar al menos una dirección.");
			}
			String[] addrs = txtAddrs.getText().replaceAll(",", "\n").split("\n");
			for (int i = 0; i < addrs.length; i++) {
				addrs[i] = addrs[i].trim(); 
				// The first address that fails validation stops the loop and is named in the
				// error.
				if (!MailField.validateMail(addrs[i])) {
					throw new Exception(addrs[i] + " No es un correo válido.");
				}
			}
			// Reached only when the subject and every address pass; the window is then disposed.
			Dialogs.infoDialog(this, "Se envió con éxito.");
			dispose();
		} catch (Exception ex) {
			Dialogs.errorDialog(this, ex);
		}
}

private void btnAttachActionPerformed(ActionEvent evt) {
	try {
		fileChooser = new JFileChooser();
		// The return value is not checked. With a fresh chooser, cancelling leaves no selected
		// file, so the else branch clears the attachment.
		fileChooser.showOpenDialog(this);
		File file = fileChooser.getSelectedFile();
		if (file != null) {
			// The limit is in kilobytes, and a file at or above it is rejected. For example, with
			// a limit of 5120 a 6,000,000-byte file (about 5859.4 KB) fails, and the message shows
			// 5120/1024 formatted as "5" Mb.
			Integer size = new MySQLQuery("SELECT max_file_size_kb FROM sys_cfg").getAsInteger(ep());
			if ((file.length() / 1024.0) >= size) {
				DecimalFormat f = new DecimalFormat("##.#");
				Dialogs.errorDialog(this, "El archivo no debe exceder los " + f.format(size / 1024.0) + " Mb");
			} else {
				// The canonical path is stored and shown in lblPath after "Ruta:".
				path = file.getCanonicalPath();
				lblPath.setText("Ruta:" + path);
				fName = file.getName();
			}
		} else {
			path = null;
			fName = null;
		}
	} catch (Exception ex) {
		// Errors, including I/O errors from getCanonicalPath, are shown against the enclosing
		// window.
		Dialogs.errorDialog(Dialogs.getParentWindow(this), ex);
	}
}
    
    private JButton btnAttach;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JLabel lblPath;
    private OkCancelWait okCancelWait1;
    private NotesTextField txtAddrs;
    private NotesTextField txtMessage;
    private JTextField txtSubject;    
}
