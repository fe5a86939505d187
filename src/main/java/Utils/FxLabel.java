/*
 * A label in the shared blue and bold Aller 18 that paints only its text, vertically centred and
 * left-aligned at x 0.
 */
package Utils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

public class FxLabel extends JLabel
{
    /**
     * Read only in constructors, so changing it affects only labels created afterwards.
     */
    public static String defaultColor = "#1565C0";

    public FxLabel()
    {
        setForeground(Color.decode(defaultColor));
        try
        {
            setFont(Fonts.getFont(Fonts.ALLER_BD, 18));
        }
        catch (Exception ex)
        {
            Logger.getLogger(FxLabel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void paint(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        FontMetrics m = g2.getFontMetrics(getFont());
        // super.paint is skipped, so no background, icon or border is drawn. For a height of 30
        // and a font height of 24, yp is 3 and the baseline sits at 3 + 24 - 5 = 22.
        int yp = (int) ((getHeight() - m.getHeight()) / 2d);
        g2.drawString(getText(), 0, yp + m.getHeight() - 5);
    }
}
