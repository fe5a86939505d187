/*
 * Runs the login window. On opening it fills in the last user name saved in the /sigma/system
 * preferences node, shows Caps Lock and Num Lock warnings, and builds the EndPoints connection in
 * a background worker; the start button stays disabled until that finishes. Starting a login
 * checks both fields, hashes the password and calls ep.login off the event thread. After that it
 * either forces a password change through FrmSetPasswd or takes a profile and module from
 * FrmChooseProfile. The fields ep and mp are only complete once the CountDownLatch passed in is
 * counted down, which happens right before the window disposes itself after a successful login.
 */
package forms;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.FxLabel;
import Utils.GradientPanel;
import Utils.MD5;
import Utils.ModProf;
import Utils.controls.PlaceholderText;

import forms.system.FrmSetPasswd;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.concurrent.CountDownLatch;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class FrmSession extends JFrame {

	private EndPoints ep;
	private Preferences prefs;
	/**
	 * Assigned in createRootPane, which the JFrame constructor calls before this class's
	 * constructor body runs. The field has no initializer, so that value is not overwritten
	 * afterwards and is usable in the constructor.
	 */
	private ActionListener actionListener;
	private MD5 md;
	/**
	 * Counted down only after a full login; Cancel reads its count to decide whether the process
	 * must exit.
	 */
	private CountDownLatch signal;
	private String sign;
	/**
	 * Returned by ep.login, then given the chosen profile and module before the latch is released.
	 */
	private ModProf mp;
	private JButton btnCancel;
	private JButton btnOk;
	private FxLabel fxLabel1;
	private GradientPanel gradientPanel1;
	private JLabel jLabel1;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel lblWarn;
	private FadeIcon logo;
	private JPanel panel;
	private JProgressBar pgBar;
	private PlaceholderText txtLogin;
	private JPasswordField txtPass;

	public FrmSession(CountDownLatch signal) throws Exception {
		initComponents();		
		this.signal = signal;
		Dialogs.centerDialog(getThis());
		Dialogs.setIcon(getThis());
		md = MD5.getInstance();
		try {
			prefs = Preferences.userRoot().node("/sigma/system");
			String uname = prefs.get("lastUserName", "");
			// A remembered name puts the caret in the password field; otherwise it goes to the
			// empty login field.
			if (uname.length() > 0) {
				txtLogin.setText(uname);
				txtPass.grabFocus();
			} else {
				txtLogin.grabFocus();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Fills the warning label once at start, because otherwise the listener runs only when a
		// lock key is pressed; it does not read the event, so null is accepted.
		actionListener.actionPerformed(null);
		// Building EndPoints runs off the event thread. If it fails, an error is shown and the
		// process exits, so the start button only becomes enabled once ep is usable.
		SwingWorker sw = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				try {
					ep = new EndPoints();
					btnOk.setEnabled(true);
				} catch (Exception ex) {
					Dialogs.errorDialog(getThis(), ex);
					System.exit(0);
				}
				return 0;
			}

		};
		sw.execute();
	}
	
	/**
	 * Binds the lock-key listener on the root pane itself, and reads the lock states fresh on
	 * every press.
	 */
	@Override
	protected JRootPane createRootPane() {
		actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				try {
					boolean may = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
					// num is true when Num Lock is OFF, the opposite sense of may.
					boolean num = !Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK);
					// Example: Caps Lock on and Num Lock on gives "Bloq Mayús está activado" + " "
					// + "", which is trimmed and then given one trailing space. With neither
					// warning the text is a single space, so the label never becomes empty.
					lblWarn.setText(((may ? "Bloq Mayús está activado" : "") + " "
									+ (num ? "Bloq Num está desactivado" : "")).trim() + " ");
				} catch (UnsupportedOperationException ex) {
					lblWarn.setText(" ");
				}
			}
		};
		JRootPane rootPane = new JRootPane();
		// WHEN_IN_FOCUSED_WINDOW makes the binding fire whichever field has focus.
		rootPane.registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_CAPS_LOCK, 0),
						JComponent.WHEN_IN_FOCUSED_WINDOW);
		rootPane.registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_NUM_LOCK, 0),
						JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}

	private Window getThis() {
		return this;
	}

	/**
	 * Builds a header strip (welcome label, a stretching spacer, the logo) above a form grid. The
	 * grid holds the login and password rows, a full-width progress bar, the two buttons side by
	 * side and the red warning label.
	 */
	private void initComponents() {

		gradientPanel1 = new GradientPanel();
		fxLabel1 = new FxLabel();
		jLabel1 = new JLabel();
		logo = new FadeIcon();
		panel = new JPanel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		txtPass = new JPasswordField();
		txtLogin = new PlaceholderText();
		pgBar = new JProgressBar();
		btnOk = new JButton();
		btnCancel = new JButton();
		lblWarn = new JLabel();

		// Closing the window ends the process, so leaving before login never returns to Main.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setTitle("Inicio de Sesión");
		setMinimumSize(new Dimension(375, 200));
		setResizable(false);

		gradientPanel1.setMinimumSize(new Dimension(83, 47));
		gradientPanel1.setPreferredSize(new Dimension(83, 50));
		gradientPanel1.setLayout(new GridBagLayout());

		fxLabel1.setText("Bienvenido");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 12, 0, 0);
		gradientPanel1.add(fxLabel1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gradientPanel1.add(jLabel1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 0, 12);
		gradientPanel1.add(logo, gridBagConstraints);

		panel.setLayout(new GridBagLayout());

		jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD));
		jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel3.setText("Nombre de Usuario:");
		// Preferred width 0 lets the fill and weights, not the text length, set the column width.
		jLabel3.setPreferredSize(new Dimension(0, 25));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// The login label and field both span rows 1 and 2, so the password row starts at row 3.
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 10, 6, 8);
		panel.add(jLabel3, gridBagConstraints);

		jLabel4.setFont(jLabel4.getFont().deriveFont(jLabel4.getFont().getStyle() | Font.BOLD));
		jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel4.setText("Contraseña:");
		jLabel4.setPreferredSize(new Dimension(0, 25));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 10, 4, 8);
		panel.add(jLabel4, gridBagConstraints);

		txtPass.setPreferredSize(new Dimension(0, 25));
		txtPass.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				txtPassFocusGained(evt);
			}
		});
		txtPass.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				txtPassKeyPressed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 4, 10);
		panel.add(txtPass, gridBagConstraints);

		txtLogin.setPreferredSize(new Dimension(0, 25));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 6, 10);
		panel.add(txtLogin, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		panel.add(pgBar, gridBagConstraints);

		btnOk.setText("Iniciar");
		// Stays disabled until the constructor's background worker has built EndPoints.
		btnOk.setEnabled(false);
		btnOk.setMaximumSize(new Dimension(80, 40));
		btnOk.setMinimumSize(new Dimension(68, 25));
		btnOk.setPreferredSize(new Dimension(100, 30));
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnOkActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 10, 0, 2);
		panel.add(btnOk, gridBagConstraints);

		btnCancel.setText("Cancelar");
		btnCancel.setMaximumSize(new Dimension(80, 40));
		btnCancel.setMinimumSize(new Dimension(68, 25));
		btnCancel.setPreferredSize(new Dimension(100, 30));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 4, 0, 10);
		panel.add(btnCancel, gridBagConstraints);

		lblWarn.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblWarn.setForeground(new Color(204, 0, 0));
		// One space rather than empty text keeps the label a line tall when there is no warning.
		lblWarn.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 10, 5, 10);
		panel.add(lblWarn, gridBagConstraints);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(gradientPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(panel, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE))
								.addGap(0, 0, 0))
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addComponent(gradientPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGap(17, 17, 17))
		);

		pack();
	}

	/**
	 * If the latch is still at 1, no login has completed and Main is blocked waiting on it, so the
	 * process exits instead of hanging.
	 */
	private void btnCancelActionPerformed(ActionEvent evt) {
		dispose();
		if (signal.getCount() > 0) {
			System.exit(0);
		}
	}

	/**
	 * Shared by the button and by Enter in the password field. A login that succeeds either forces
	 * a password change, leaving this window open for a new attempt, or completes the session and
	 * releases the latch.
	 */
	private void btnOkActionPerformed(ActionEvent evt) {
		// The login is trimmed; the password is used exactly as typed.
		final String login = txtLogin.getText().trim();
		final String pass = new String(txtPass.getPassword());
		if (login.isEmpty()) {
			Dialogs.errorDialog(getThis(), "Escriba un login.");
			txtLogin.grabFocus();
			return;
		}
		if (pass.isEmpty()) {
			Dialogs.errorDialog(getThis(), "Escriba una contraseña.");
			txtPass.grabFocus();
			return;
		}
		// Locks the frame and the form while the worker runs; the finally block below unlocks them
		// again.
		setEnabled(false);
		Dialogs.setEnable(panel, false);
		pgBar.setIndeterminate(true);
		new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				try {
					// getBytes uses the platform default charset, so the hash depends on it.
					String mdPass = md.hashData(pass.getBytes());
					mp = ep.login(login, mdPass, sign);
					setTitle(ep.getAddress());
					boolean newPassword = false;
					// A null day count skips all expiry handling. Example: 3 or 2 shows "tiene 3
					// dias"; 1 shows the singular message; 0 or less forces a new password; 4 or
					// more shows nothing.
					if (ep.getCredential().getDaysLeftPasswordExpiration() != null) {
						if (ep.getCredential().getDaysLeftPasswordExpiration() <= 3 && ep.getCredential().getDaysLeftPasswordExpiration() > 1) {
							Dialogs.warnDialog(getThis(), "Recuerde que tiene " + ep.getCredential().getDaysLeftPasswordExpiration() + " dias para renovar su contraseña.");
						} else if (ep.getCredential().getDaysLeftPasswordExpiration() == 1) {
							Dialogs.warnDialog(getThis(), "Recuerde que tiene un dia para renovar su contraseña.");
						} else if (ep.getCredential().getDaysLeftPasswordExpiration() <= 0) {
							Dialogs.errorDialog(getThis(), "Su contraseña ha expirado, debe renovarla antes de continuar.");
							newPassword = true;
						}
					}
					// A password whose hash matches the hash of the employee's document also
					// forces a change, unless expiry already forced one.
					if (!newPassword && (mdPass.equals(md.hashData(ep.getEmployee().document.getBytes())))) {
						Dialogs.warnDialog(getThis(), "Está usando su documento como contraseña\nDebe establecer su contraseña antes de continuar.");
						newPassword = true;
					}
					if (newPassword) { 
						FrmSetPasswd frm = new FrmSetPasswd(FrmSession.this, ep);
						// c counts only showings closed without a new password. Example: closed
						// twice, then set on the third showing, goes on; closed three times exits.
						int c = 0;						
						do {
							frm.setVisible(true);
							// Only showings closed without a new password count as tries.
							if (!frm.isPasswordSet() && ++c == 3) {
								Dialogs.errorDialog(getThis(), "Debe renovar su contraseña antes de continuar.");
								System.exit(0);
							}
						} while (!frm.isPasswordSet());							
						// After a change the login is not completed and the latch stays at 1, so
						// the user must start again with the new password.
						txtPass.setText("");
						txtPass.grabFocus();
						Dialogs.infoDialog(getThis(), "Ahora inicie sesión con su nueva contraseña.");
					} else {
						// If a choice is already set when it is constructed, the dialog is never
						// shown; if none is set after showing it, the process exits.
						FrmChooseProfile frmProf = new FrmChooseProfile(getThis(), ep, null, null);
						if (!frmProf.isSet()) {
							frmProf.setVisible(true);
							if (!frmProf.isSet()) {
								System.exit(0);
							}
						}
						mp.prof = frmProf.getProfile();
						mp.mod = frmProf.getModule();
						try {
							// A failure to save the name is reported but does not stop the login.
							prefs.put("lastUserName", login);
						} catch (Exception ex) {
							Dialogs.errorDialog(pgBar, ex);
						}
						// Counting down releases Main, which then reads ep and mp from this
						// window.
						signal.countDown();
						getThis().dispose();
					}                    
					return null;
				} catch (Exception ex) {
					setEnabled(true);
					Dialogs.setEnable(panel, true);
					Dialogs.errorDialog(FrmSession.this, ex);
					txtPass.grabFocus();						
					return null;
				} finally {					
					setEnabled(true);
					Dialogs.setEnable(panel, true);
					pgBar.setIndeterminate(false);
				}
			}
		}.execute();		
	}

	/**
	 * Enter starts a login only when the button is enabled, so it does nothing before EndPoints is
	 * ready.
	 */
	private void txtPassKeyPressed(KeyEvent evt) {
		int key = evt.getKeyCode();
		if (key == KeyEvent.VK_ENTER) {
			if (btnOk.isEnabled()) {
				btnOkActionPerformed(null);
			}
		}
	}

	/**
	 * Selecting the whole password means typing replaces it.
	 */
	private void txtPassFocusGained(FocusEvent evt) {
		txtPass.select(0, txtPass.getPassword().length);
	}

	/**
	 * Null until the constructor's worker finishes; Main reads it after the latch is released.
	 */
	public EndPoints getEndPoints()  {
		return ep;
	}

	/**
	 * Set by the first successful ep.login and only given its profile once the latch is released.
	 */
	public ModProf getModProf() {
		return mp;
	}
	
}
