/*
 * Button labelled "Cerrar" that closes the window holding it. closeWindow looks for the nearest
 * enclosing JDialog. If that dialog does nothing on close, every one of its window listeners is
 * asked to handle the closing; otherwise the dialog is disposed. Without a dialog, or on any
 * exception, the top-level ancestor is disposed.
 */
package Utils.buttons;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class Close extends JButton {

    public Close() {
        setText("Cerrar");
        setMaximumSize(new Dimension(80, 40));
        setMinimumSize(new Dimension(68, 25));
        setPreferredSize(new Dimension(100, 26));
        addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeWindow(Close.this);
            }
        });
    }

    /**
     * Static, so any component can close its own window without being this button.
     */
    public static void closeWindow(JComponent comp) {
        try {
            Container parent = SwingUtilities.getAncestorOfClass(JDialog.class, comp);

            if (parent != null) {
                JDialog dialog = (JDialog) parent;

                // if the dialog does nothing on close, let its window listeners handle the closing

                if (dialog.getDefaultCloseOperation() == JDialog.DO_NOTHING_ON_CLOSE) {
                    // get all window listeners
                    WindowListener[] wls = dialog.getWindowListeners();

                    for (WindowListener wl : wls) // invoke the windowClosing method on all of them
                    {
                        // Listeners receive a null event, so code inside them must not read the
                        // event.
                        wl.windowClosing(null);
                    }
                } else // otherwise, dispose the JDialog
                {
                    dialog.dispose();
                }
            } else {
                ((Window) comp.getTopLevelAncestor()).dispose();
            }
        } catch (Exception ex) {
            ((Window) comp.getTopLevelAncestor()).dispose();
        }
    }
}
