/*
 * Base document-modal dialog that keeps the EndPoints it was built with and binds Escape and Enter
 * on its root pane. Escape closes the dialog unless it is disabled, closing on Escape is off, or a
 * date picker popup is open, in which case the popup is hidden instead. Enter triggers each
 * OkCancel placed directly in the content pane while exitOnIntro is set. Showing the dialog also
 * sets its icon, centres it and moves focus to the first text field or chooser, and module and
 * profile lookups go through the main frame from Dialogs.getFrmMain.
 */
package Utils.controls;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.Strings;
import Utils.buttons.OkCancel;
import Utils.datePicker.DateHourPicker;
import Utils.datePicker.DatePicker;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import forms.general.Menu;
import forms.general.Profile;
import forms.system.cfg.SysCfg;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class ModalWindow extends JDialog {

    private boolean exitOnIntro = true;
    private boolean exitOnScape = true;

    public SysCfg sysCfg() throws Exception {
        return ep().sysCfg();
    }

    public final EndPoints ep() {
        return ep;
    }

    public final EndPoints ep;

    /**
     * True when the main frame's current module has the given id.
     */
    public boolean isModule(int mod) {
        return Dialogs.getFrmMain(this).getModule().id == mod;
    }

    public ModalWindow(Window main, EndPoints ep) {
        super(main, Dialog.ModalityType.DOCUMENT_MODAL);
        this.ep = ep;
        setResizable(false);
        Dialogs.writeLinkToOutput(getClass());
    }

    /**
     * Hides every visible picker of the given class in the pane and reports whether any was open,
     * so one Escape press closes popups before it closes the dialog.
     */
    private boolean pickerVisible(JRootPane pane, Class cl) {
        final JComponent coms[] = Dialogs.getComponents(pane, cl);
        boolean visPicks = false;
        for (JComponent com : coms) {
            if (com instanceof DatePicker) {
                if (((DatePicker) com).isPickerVisible()) {
                    visPicks = true;
                    ((DatePicker) com).hidePop();
                }
            } else if (com instanceof DateHourPicker) {
                if (((DateHourPicker) com).isPickerVisible()) {
                    visPicks = true;
                    ((DateHourPicker) com).hidePop();
                }
            }
        }
        return visPicks;
    }

    @Override
    public void setVisible(boolean b) {
        Dialogs.setIconAndCenter(this);
        // Focus is requested on the first text field or chooser before the window becomes visible.
        try {
            Dialogs.getFirstComponent(getRootPane(), JTextField.class, MySQLChooser.class).grabFocus();
        } catch (Exception e) {
            // no focusable field found; show the window anyway
        } finally {
            super.setVisible(b);
        }
    }

    @Override
    protected JRootPane createRootPane() {
        final ActionListener scapeListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                if (isExitOnScape()) {
                    if (!isEnabled()) {
                        return;
                    }
                    // The || short-circuits: when a DatePicker popup was open, DateHourPicker
                    // popups are neither checked nor hidden on this press.
                    final boolean visPicks = pickerVisible(getRootPane(), DatePicker.class)
                            || pickerVisible(getRootPane(), DateHourPicker.class);
                    if (visPicks) {
                        return;
                    }

                    // When the window ignores close requests, each window listener gets
                    // windowClosing with a null event, so its own close logic runs; otherwise the
                    // dialog is disposed.
                    if (getDefaultCloseOperation() == JFrame.DO_NOTHING_ON_CLOSE) {
                        WindowListener wls[] = getWindowListeners();
                        for (WindowListener wl : wls) {
                            wl.windowClosing(null);
                        }
                    } else {
                        dispose();
                    }
                }
            }
        };
        final ActionListener introListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                if (!isEnabled()) {
                    return;
                }
                final Component[] components = getContentPane().getComponents();
                for (Component component : components) {
                    // Only direct children of the content pane are checked, so an OkCancel nested
                    // inside a panel is not reached.
                    if (component instanceof OkCancel && isExitOnIntro()) {
                        ((OkCancel) component).actionPerformed(actionEvent);
                    }
                }
            }
        };

        final JRootPane rootPane = new JRootPane();

        KeyStroke scapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes the binding fire wherever focus sits inside the dialog.
        rootPane.registerKeyboardAction(scapeListener, scapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        KeyStroke introStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        rootPane.registerKeyboardAction(introListener, introStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        return rootPane;
    }

    public final ModalWindow getThis() {
        return this;
    }

    public boolean isExitOnIntro() {
        return exitOnIntro;
    }

    public final void setExitOnIntro(boolean exitOnIntro) {
        this.exitOnIntro = exitOnIntro;
    }

    @Override
    public final void setTitle(String title) {
        super.setTitle(Strings.toTitleType(title));
    }

    public boolean isExitOnScape() {
        return exitOnScape;
    }

    public final void setExitOnScape(boolean exitOnScape) {
        this.exitOnScape = exitOnScape;
    }

    public final Profile getProfile() {
        return Dialogs.getFrmMain(this).getProfile();
    }

    public final Menu getModule() {
        return Dialogs.getFrmMain(this).getModule();
    }
}
