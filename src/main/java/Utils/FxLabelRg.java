/*
 * Sets colour and font once at construction and leaves all painting to JLabel.
 */
package Utils;

import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

/**
 * Same colour as FxLabel, via FxLabel.defaultColor, in Aller 14.
 */
public class FxLabelRg extends JLabel
{
    public FxLabelRg()
    {
        setForeground(Color.decode(FxLabel.defaultColor));
        try
        {
            setFont(Fonts.getFont(Fonts.ALLER, 14));
        }
        catch (Exception ex)
        {
            // If the font cannot load, the error is logged and the label keeps its default font.
            Logger.getLogger(FxLabelRg.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
