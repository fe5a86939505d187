package Utils.controls;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;

/**
 * Campo de texto que muestra una sugerencia en gris mientras está vacío.
 */
public class PlaceholderText extends JTextField {

    private String placeHolderText = "";

    public void setPlaceHolderText(String placeHolderText) {
        this.placeHolderText = placeHolderText;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The document length is used, not getText(): subclasses override getText and replace the
        // document.
        if (getDocument().getLength() == 0 && !placeHolderText.isEmpty()) {
            Insets ins = getInsets();
            g.setColor(Color.gray);
            g.drawString(placeHolderText, ins.left, ins.top + g.getFontMetrics().getAscent());
        }
    }
}
