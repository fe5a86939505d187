/*
 * A button that, when clicked, drops its assigned popup menu just below itself, and paints a small
 * down-pointing triangle and, when its content area is filled, a divider line at its right end.
 * setMenu may be called at any time; while no menu is set, a click does nothing.
 */
package Utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class DropdownButton extends JButton
{
    private JPopupMenu menu;

    public DropdownButton()
    {
        super.setHorizontalAlignment(SwingConstants.RIGHT);
        super.setFocusable(false);
        addActionListener(
                new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        if (menu != null)
                        {
                            // Opening at y = height puts the menu's top edge against the button's
                            // bottom edge, aligned with its left side.
                            menu.show(DropdownButton.this, 0, getHeight());
                        }
                    }
                });
    }

    public void setMenu(JPopupMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The 6-pixel triangle is moved so that it straddles the vertical middle near the right
        // edge. On a 100 x 24 button it spans x 90 to 96 and y 9 to 15.
        Polygon triangle = getTriangle(6);
        triangle.translate(-4 + getWidth() - 6, getHeight() / 2 - 3);
        g.fillPolygon(triangle);
        if (isContentAreaFilled())
        {
            // The divider is the background darkened to 70 %, drawn 12 px from the right edge and
            // leaving 5 px free above and below.
            g.setColor(mixColors(getBackground(), 0.7f, Color.black));
            g.drawLine(getWidth() - 12, 5, getWidth() - 12, getHeight() - 5);
        }
    }

    private Polygon getTriangle(int w)
    {
        Polygon polygon = new Polygon();
        polygon.addPoint(0, 0);
        polygon.addPoint(w, 0);
        polygon.addPoint((int) (w / 2d), w);
        return polygon;
    }

    /**
     * Each channel is blended linearly: ratio parts of c1 plus the rest of c2. With ratio 0.7 and
     * black, a channel of 200 becomes 140.
     */
    private Color mixColors(Color c1, float ratio, Color c2)
    {
        int r = (int) (c1.getRed() * ratio + c2.getRed() * (1f - ratio));
        int g = (int) (c1.getGreen() * ratio + c2.getGreen() * (1f - ratio));
        int b = (int) (c1.getBlue() * ratio + c2.getBlue() * (1f - ratio));
        return new Color(r, g, b);
    }
}
