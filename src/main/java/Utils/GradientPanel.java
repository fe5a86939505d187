/*
 * A transparent panel that paints its own flat background in a base colour, optional diagonal
 * warning stripes and darker top and bottom lines, then draws its children on top. setBaseColor
 * and setWarning each store their value and trigger a repaint.
 */
package Utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class GradientPanel extends JPanel
{

    private Color primary;
    private boolean warn = false;
    public static String defaultColor = "#D0E9FE";

    public GradientPanel()
    {
        setBaseColor(Color.decode(defaultColor));
        // Non-opaque, so super.paint does not refill the background that paint has already drawn.
        setOpaque(false);
    }

    /**
     * Scales each channel and clamps it at 255. A base of (100, 200, 240) with 1.2 for each
     * channel gives (120, 240, 255).
     */
    public Color calcColor(Color base, double r, double g, double b)
    {
        return new Color(
                (int) Math.min(base.getRed() * r, 255),
                (int) Math.min(base.getGreen() * g, 255),
                (int) Math.min(base.getBlue() * b, 255));
    }

    public Color mix(Color c1, Color c2, double p)
    {
        return new Color(
                (int) (c1.getRed() * p + c2.getRed() * (1 - p)),
                (int) (c1.getGreen() * p + c2.getGreen() * (1 - p)),
                (int) (c1.getBlue() * p + c2.getBlue() * (1 - p))
        );
    }

    @Override
    public void paint(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(primary);
        g2.fillRect(0, 0, getWidth(), getHeight());
        if (warn)
        {
            g.setColor(mix(primary, Color.BLACK, 0.92));
            // A parallelogram 25 px wide at the top, slanted 25 px to the right at the bottom,
            // spanning the full height.
            Polygon pol = new Polygon(new int[]
            {
                0, 25, 50, 25
            }, new int[]
            {
                0, 0, getHeight(), getHeight()
            }, 4);
            // The shape moves 25 px on each step but is filled only on even steps, which gives
            // alternating stripes. A 200-px-wide panel runs 10 steps and fills 5.
            for (int i = 0; i < getWidth() / 20; i++)
            {
                if (i % 2 == 0)
                {
                    g.fillPolygon(pol);
                }
                pol.translate(25, 0);
            }
        }
        g.setColor(mix(primary, Color.BLACK, 0.8));
        g2.drawLine(0, 0, getWidth(), 0);
        g2.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
        super.paint(g);
    }

    public void setBaseColor(Color base)
    {
        primary = base;
        repaint();
    }

    public void setWarning(boolean w)
    {
        warn = w;
        repaint();
    }
}
