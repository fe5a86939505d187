package Utils;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Vertical dotted line, one 1 px dot every 3 px, centred in its width. BorderlessButtonsLayout
 * sizes it.
 */
public class JDottedSeparator extends JComponent {

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(Color.GRAY);
        int x = getWidth() / 2;
        for (int y = 4; y < getHeight() - 4; y += 3) {
            g.fillRect(x, y, 1, 1);
        }
    }
}
