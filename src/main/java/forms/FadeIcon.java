/*
 * Label that fades a newly set ImageIcon in from transparent by drawing the image itself with
 * rising alpha, stepped by a Swing timer until it is fully opaque.
 */
package forms;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.Timer;

public class FadeIcon extends JLabel {

    private float fadeLevel = 0f;
    private Timer timer = null;
    private ImageIcon ic;

    
    @Override
    public void setIcon(Icon icon) {
        if (icon != null) {
            // A non-null icon must be an ImageIcon; each new one restarts the fade from zero with
            // a fresh timer, and null is ignored.
            ic = (ImageIcon) icon;
            fadeLevel = 0.0f;
            if (timer != null) {
                timer.stop();
            }
            timer = new Timer(40, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // At 0.013 every 40 ms the fade needs 77 ticks, about 3.1 seconds, to pass 1.
                    fadeLevel += 0.013f;
                    repaint();
                }
            });
            timer.start();
            super.setIcon(icon);
        }
    }

    @Override
    public void paint(Graphics g) {
        if (ic != null) {
            if (fadeLevel < 1f) {
                ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fadeLevel));
            }
            g.drawImage(ic.getImage(), 0, 0, this);
        }
        // Once past 1 the level is clamped and the timer stopped, so later paints draw the image
        // fully opaque.
        if (fadeLevel > 1f) {
            fadeLevel = 1f;
            timer.stop();
        }
    }

}
