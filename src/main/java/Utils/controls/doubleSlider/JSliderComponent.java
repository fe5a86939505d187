/*
 * RangeSliderUI keeps a second thumb rectangle beside BasicSliderUI's own, routes drags to
 * setMinValue or setMaxValue, and paints the extra thumb plus a highlighted bar between both. The
 * setters clamp so that minimum ≤ lower ≤ upper ≤ maximum holds after each move, so dragging one
 * thumb past the other stops at it instead of swapping them.
 */
package Utils.controls.doubleSlider;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Horizontal slider with two thumbs. The lower thumb is the model value and the upper one is value
 * plus extent, so every move fires the usual ChangeEvents.
 */
public class JSliderComponent extends JSlider
{

    @Override
    public void updateUI()
    {
        // JSlider's constructor calls updateUI, so the range UI is in place from the start and
        // again after any look-and-feel change; updateLabelUIs refreshes the label table.
        setUI(new RangeSliderUI(this));
        updateLabelUIs();
    }

    public int getMinValue()
    {
        return getValue();
    }

    public void setMinValue(int value)
    {
        int max = getMaxValue();
        value = Math.max(getMinimum(), Math.min(value, max));
        // With minimum 0 and upper at 80, setMinValue(95) gives value 80 and extent 0; the extent
        // absorbs the change so the upper end never moves.
        getModel().setRangeProperties(value, max - value, getMinimum(), getMaximum(), getValueIsAdjusting());
    }

    public int getMaxValue()
    {
        return getValue() + getExtent();
    }

    public void setMaxValue(int value)
    {
        value = Math.max(getValue(), Math.min(value, getMaximum()));
        // With value 20 and maximum 100, setMaxValue(150) gives extent 80 and setMaxValue(10)
        // gives extent 0; only the extent changes.
        getModel().setRangeProperties(getValue(), value - getValue(), getMinimum(), getMaximum(), getValueIsAdjusting());
    }

    private static class RangeSliderUI extends BasicSliderUI
    {

        private final Rectangle upperThumbRect = new Rectangle();

        RangeSliderUI(JSlider slider)
        {
            super(slider);
        }

        private JSliderComponent range()
        {
            return (JSliderComponent) slider;
        }

        @Override
        protected void calculateThumbSize()
        {
            super.calculateThumbSize();
            // The upper thumb always has the lower thumb's size.
            upperThumbRect.setSize(thumbRect.width, thumbRect.height);
        }

        @Override
        protected void calculateThumbLocation()
        {
            super.calculateThumbLocation();
            // Centred on the x of the upper value, on the same track row as the lower thumb.
            upperThumbRect.setLocation(xPositionForValue(range().getMaxValue()) - upperThumbRect.width / 2, trackRect.y);
        }

        @Override
        protected TrackListener createTrackListener(JSlider slider)
        {
            return new TrackListener()
            {
                private int dragging; // 0 none, 1 lower, 2 upper

                @Override
                public void mousePressed(MouseEvent e)
                {
                    if (!slider.isEnabled())
                    {
                        return;
                    }
                    // Where both thumbs overlap, take the one that can still move.
                    boolean upper = upperThumbRect.contains(e.getPoint());
                    boolean lower = thumbRect.contains(e.getPoint());
                    // Both thumbs at the maximum means the upper can't move, so the lower is
                    // taken; a press on the bare track sets 0, and as super is not called nothing
                    // moves.
                    dragging = upper && (!lower || range().getMaxValue() < slider.getMaximum()) ? 2 : lower ? 1 : 0;
                    // Adjusting stays true for the whole drag so ChangeListeners can tell
                    // intermediate steps from the final value, which mouseReleased marks by
                    // clearing it.
                    slider.setValueIsAdjusting(dragging != 0);
                }

                @Override
                public void mouseDragged(MouseEvent e)
                {
                    if (dragging == 1)
                    {
                        // valueForXPosition maps the pointer to a value and the setter clamps it,
                        // so dragging beyond the track or past the other thumb stops at the limit.
                        range().setMinValue(valueForXPosition(e.getX()));
                    }
                    else if (dragging == 2)
                    {
                        range().setMaxValue(valueForXPosition(e.getX()));
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e)
                {
                    dragging = 0;
                    slider.setValueIsAdjusting(false);
                }
            };
        }

        @Override
        public void paintTrack(Graphics g)
        {
            super.paintTrack(g);
            // The chosen range is drawn over the track between the two thumbs.
            int y = trackRect.y + trackRect.height / 2;
            g.setColor(new Color(0x1565C0));
            // Width is the gap between the two x positions, which equals the distance between
            // thumb centres because both rectangles share a width.
            g.fillRect(thumbRect.x + thumbRect.width / 2, y - 1, upperThumbRect.x - thumbRect.x, 3);
        }

        @Override
        public void paint(Graphics g, JComponent c)
        {
            super.paint(g, c);
            Rectangle lower = thumbRect;
            // paintThumb draws at thumbRect, so the field points at the upper rectangle for one
            // call and is restored, leaving layout and hit tests on the lower thumb.
            thumbRect = upperThumbRect;
            paintThumb(g);
            thumbRect = lower;
        }
    }
}
