/*
 * Lightens a table's selection background by 1.4 per channel, capped at 255, so (100, 150, 200)
 * becomes (140, 210, 255).
 */
package Utils;

import java.awt.Color;

public class Colors {
    
    public static java.awt.Color getLightSelection(javax.swing.JTable tbl) {
        Color bgColor = tbl.getSelectionBackground();
        return new java.awt.Color(
                    (int) Math.min(255, bgColor.getRed() * 1.4),
                    (int) Math.min(255, bgColor.getGreen() * 1.4),
                    (int) Math.min(255, bgColor.getBlue() * 1.4));
    }    
}
