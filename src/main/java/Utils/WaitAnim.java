package Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Spinner drawn as a ring of fading strokes that rotates while the label is displayable. Anything
 * set through JLabel text or icon is never painted, because paint() is replaced and super.paint is
 * not called.
 */
public class WaitAnim extends JLabel {

    private double angle;
    private int lines;
    private Timer timer;
    private Color color;

    public WaitAnim() {
        angle = 0;
        lines = 24;
        color = new Color(66, 121, 180);
        //updates the position every 0.041 seconds (almost 24 frames per second)
        timer = new Timer(41, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each tick advances by one stroke slot, 2π/24 = 15°, so a full turn takes 24
                // ticks of 41 ms, about 0.98 s.
                angle += Math.PI * 2 / lines;
                repaint();
            }
        });
        /**
         * This listener detects whether the component is diplayable or not. If
         * not, the timer is stoped, if so, it's started again. This way the
         * animation doesn't use CPU unecessarly. Need to be carefull with this,
         * and always remove this component from any parent in order to avoid
         * memory leaks.
         */
        this.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // The timer is not started in the constructor, so the animation only runs once the
                // label joins a displayable hierarchy.
                if((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED ) > 0){
                    if(isDisplayable()) timer.start();
                    else timer.stop();
                }
            }
        });
    }

    public void setColor(Color color){
        // Only the RGB of this color is used; paint() replaces its alpha with its own fade values.
        this.color = color;
        repaint();
    }
    
    @Override
    public void paint(Graphics g) {
        //draws the figure with the updated position
        
        //smoothes the graphics
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        int xCenter = getWidth()/2;     //geometric center of the label in the x-axis
        int yCenter = getHeight()/2;    //geometric center of the label in the y-axis
        // One slot per stroke, 2π/24 = 15° apart; the angle is added on top to rotate the whole
        // ring.
        double delta = (Math.PI * 2 / lines);
        for (int i = 0; i < lines; i++) {
            double cos = Math.cos(delta * i + angle);
            double sin = Math.sin(delta * i + angle);
            
            //coordinates of the external tips of the lines of the figure
            int x1 = (int) (cos * (getWidth() / 2 * 0.9)) + xCenter;    
            // Both axes use the width as the radius base, so the ring stays circular and is sized
            // by width even when the label is taller. Width 100 gives an outer radius of 45.
            int y1 = (int) (sin * (getWidth() / 2 * 0.9)) + yCenter;
            
            //coordinates of the internal point of the lines of the figure
            int x2 = (int) (cos * (getWidth() / 2 * 0.7)) + xCenter;
            // Inner end at 70% of half the width; width 100 gives 35, so each stroke is 10 px
            // long.
            int y2 = (int) (sin * (getWidth() / 2 * 0.7)) + yCenter;
            
            //sets the color of the current line, creating the illusion of "fading"  
            g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)(255*Math.abs(((double)(i % lines))/lines))));
            // 6% of the width, truncated: width 100 gives 6 px, while widths below 17 give 0,
            // which Java2D draws as the thinnest line.
            g2.setStroke(new BasicStroke((int)(getWidth() * 0.06),BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
            
            //draws the line
            g2.drawLine(x1, y1, x2, y2);
            
            //sets the painting color again to white to prevent problems
            g2.setColor(Color.WHITE);
        }
    }
}
