package Utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * Shows the button's content area only while the mouse is over it, and only if it is enabled. The
 * caller adds the listener to the button.
 */
public class BorderlessListener extends MouseAdapter {

    private final JButton btn;

    public BorderlessListener(JButton btn) {
        this.btn = btn;
        btn.setContentAreaFilled(false);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        btn.setContentAreaFilled(btn.isEnabled());
    }

    @Override
    public void mouseExited(MouseEvent e) {
        btn.setContentAreaFilled(false);
    }
}
