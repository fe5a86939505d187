/*
 * Application entry point. It sets the Spanish locale and the look and feel, and attaches a
 * rotating log file to the global logger. It then shows FrmSession and blocks the main thread on a
 * one-count latch until a login completes. Finally it takes the EndPoints and ModProf from that
 * window and opens FrmMain with them on the event dispatch thread.
 */
package forms;

import Utils.EndPoints;
import Utils.ModProf;
import Utils.Paths;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.prefs.Preferences;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InputMapUIResource;

public class Main {

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) throws Exception {

		// Before setLAF, which builds the first Swing parts: they keep the locale of that moment.
		Locale.setDefault(new Locale("es", "ES"));
		setLAF();

		// Logs go to the "global" logger, and the file handler is added to it.
		Logger logger = Logger.getLogger("global");
		Handler fh;

		try {
			// Keeps up to 3 rotating files of at most 10 * 1024 * 1024 = 10,485,760 bytes each,
			// appending to existing ones. The name is joined without a separator, so getLogsHome
			// must end with one.
			fh = new FileHandler(Paths.getLogsHome() + "app.log", 10 * 1024 * 1024, 3, true);
			logger.addHandler(fh);
			fh.setFormatter(new SimpleFormatter());
		} catch (SecurityException | IOException e) {
			// If the log file cannot be opened, startup goes on with the default handlers only.
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, e);
		}

		// Counted down by FrmSession only after a successful login and profile choice.
		CountDownLatch loginSignal = new CountDownLatch(1);
		final FrmSession frmSession = new FrmSession(loginSignal);
		frmSession.setVisible(true);
		// Blocks the main thread, not the event thread. If the login window closes without logging
		// in, the process exits there and await never returns.
		loginSignal.await();

		final EndPoints ep = frmSession.getEndPoints();
		final ModProf mp = frmSession.getModProf();

		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}));

		// FrmMain is built and shown on the event dispatch thread, and gets its parameters after
		// it becomes visible.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					FrmMain frm = new FrmMain();
					frm.setVisible(true);
					frm.setParams(ep, mp);
				} catch (Exception ex) {
					Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		});

	}

	/**
	 * Only on Windows is the "lookandfeel" preference read. Example: a missing preference gives 1,
	 * so the native look is used, and any other value selects the cross-platform look. On every
	 * other system the cross-platform look is always used.
	 */
	private static void setLAF() throws Exception {
		boolean javaLAF = true;
		if (System.getProperty("os.name").toLowerCase().contains("win")) {
			int lookandfeel = Preferences.userRoot().node("/sigma/system").getInt("lookandfeel", 1);
			javaLAF = lookandfeel != 1;
		}
		if (javaLAF) {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());			
			// Unificar tipo de letra
			final FontUIResource font = new FontUIResource("Tahoma", Font.PLAIN, 11);
			// Replaces every FontUIResource default with Tahoma plain 11, but only in the
			// cross-platform branch.
			for (Enumeration keys = UIManager.getDefaults().keys(); keys.hasMoreElements();) {
				Object key = keys.nextElement();
				Object value = UIManager.get(key);
				if (value instanceof FontUIResource) {
					UIManager.put(key, font);
				}
			}
			//Agregar accelerator key para mac os
			if (System.getProperty("os.name").toLowerCase().contains("mac")) {
				// Adds Command-key editing bindings to each InputMapUIResource in the defaults, so
				// text components using those maps get them.
				for (Enumeration keys = UIManager.getDefaults().keys(); keys.hasMoreElements();) {
					Object key = keys.nextElement();
					Object value = UIManager.get(key);
					if (value instanceof InputMapUIResource) {
						InputMap imTxt = (InputMap) value;
						imTxt.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.META_DOWN_MASK), "copy-to-clipboard");
						imTxt.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.META_DOWN_MASK), "paste-from-clipboard");
						imTxt.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.META_DOWN_MASK), "cut-to-clipboard");
						imTxt.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.META_DOWN_MASK), "caret-begin-line");
						imTxt.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.META_DOWN_MASK), "caret-end-line");
						// META and SHIFT masks are distinct bits, so adding them gives the same
						// value as OR-ing them.
						imTxt.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.META_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK), "selection-begin-line");
						imTxt.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.META_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK), "selection-end-line");
						imTxt.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.META_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK), "selection-begin-paragraph");
						imTxt.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.META_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK), "selection-end-paragraph");
						imTxt.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.META_DOWN_MASK), "caret-begin-paragraph");
						imTxt.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.META_DOWN_MASK), "caret-end-paragraph");
					}
				}
			}
		} else {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
	}

}
