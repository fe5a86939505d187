/*
 * Arranges a one-row, 37-pixel-high toolbar: component 0 is pinned at the left as a square button,
 * and the other visible components are placed from the right edge leftwards, last index first.
 * Buttons and dropdowns get fixed widths, wide labels and panels their preferred width, and a text
 * field fills the gap between the first button and the right-hand group. Narrow labels are swapped
 * for dotted separators, and each button placed here gets one BorderlessListener.
 */
package Utils.layouts;

import Utils.BorderlessListener;
import Utils.DropdownButton;
import Utils.JDottedSeparator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Buttons disposition
 */
public class BorderlessButtonsLayout implements LayoutManager {

    private final Dimension buttonDim = new Dimension(37, 37);
    private final Dimension dropDownDim = new Dimension(45, 37);

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return new Dimension(250, 37);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(250, 37);
    }

    private void setDimension(Component c, Dimension d) {
        c.setMaximumSize(d);
        c.setMinimumSize(d);
        c.setPreferredSize(d);
        c.setSize(d);
    }

    @Override
    public void layoutContainer(Container parent) {

        // Todos Componentes
        Component[] cts = parent.getComponents();

        if (cts.length == 0) {
            return;
        }

        // Botón de Regresar
        setDimension(cts[0], buttonDim);
        cts[0].setLocation(0, 0);
        // Component 0 must be a JButton, or this cast throws ClassCastException.
        checkBorderlessButton((JButton) cts[0]);

        // Recorrer botones
        int x2 = (int) (parent.getSize().getWidth() - buttonDim.width);
        // space marks that nothing or a separator was placed last, so a narrow label right after a
        // separator is left alone; visRigth marks that a button already sits on the right, which
        // narrows the text field.
        boolean space = true;
        boolean visRigth = false;
        // x2 is the left edge of the next 37-pixel slot, starting at width - 37; each button moves
        // it 41 to the left, so in a 300-pixel bar buttons land at 263, 222 and 181.
        for (int i = cts.length - 1; i > 0; i--) {
            if (cts[i].isVisible()) {
                if (cts[i] instanceof DropdownButton) {
                    setDimension(cts[i], dropDownDim);
                    cts[i].setLocation(x2 + buttonDim.width - dropDownDim.width, 0);
                    x2 -= dropDownDim.width + 4;
                    space = false;
                    visRigth = true;
                    checkBorderlessButton((JButton) cts[i]);
                } else if (cts[i] instanceof JButton) {
                    setDimension(cts[i], buttonDim);
                    cts[i].setLocation(x2, 0);
                    x2 -= buttonDim.width + 4;
                    space = false;
                    visRigth = true;
                    checkBorderlessButton((JButton) cts[i]);
                } else if (cts[i] instanceof JTextField) {
                    if (visRigth) {
                        // Resolves to x2 - 12, ending 8 pixels before the nearest placed button:
                        // after two buttons in a 300-pixel bar x2 is 181, giving width 169 from 45
                        // to 214, before the button at 222.
                        int w = x2 + (buttonDim.width + 4) - 8 - (buttonDim.width + 8);
                        cts[i].setSize(new Dimension(w, buttonDim.height));
                        cts[i].setLocation(buttonDim.width + 8, 0);
                    } else {
                        int w = parent.getWidth() - buttonDim.width - 8;
                        cts[i].setSize(new Dimension(w, buttonDim.height));
                        cts[i].setLocation(buttonDim.width + 8, 0);
                    }
                    space = false;
                } else if (cts[i] instanceof JLabel && cts[i].getPreferredSize().getWidth() > 75 || (cts[i] instanceof JPanel)) {
                    cts[i].setSize((int) cts[i].getPreferredSize().getWidth(), (int) buttonDim.getHeight());
                    cts[i].setLocation((int) (x2 - (int) cts[i].getPreferredSize().getWidth() + buttonDim.getWidth()), 0);
                    x2 -= (int) cts[i].getPreferredSize().getWidth() + 4;
                    space = false;
                } else if (cts[i] instanceof JLabel && (!space)) {
                    space = true;
                    // The narrow label is replaced at the same index by a JDottedSeparator, so the
                    // next layout pass handles it in the separator branch; cts is updated so the
                    // separator is also placed in this pass.
                    parent.remove(i);
                    JDottedSeparator sep = new JDottedSeparator();
                    parent.add(sep, i);
                    cts[i] = sep;
                    cts[i].setLocation(x2 + buttonDim.width - 3, 0);
                    cts[i].setSize(new Dimension(4, buttonDim.height));
                    x2 -= 8;
                } else if (cts[i] instanceof JDottedSeparator) {
                    cts[i].setLocation(x2 + buttonDim.width - 3, 0);
                    cts[i].setSize(new Dimension(4, buttonDim.height));
                    x2 -= 8;
                }
            }
        }

        parent.invalidate();
        parent.repaint();

    }

    private void checkBorderlessButton(JButton btn) {
        boolean found = false;

        for (MouseListener ml : btn.getMouseListeners()) {
            if (ml instanceof BorderlessListener) {
                found = true;
                break;
            }
        }

        if (!found) {
            btn.addMouseListener(new BorderlessListener(btn));
        }

    }

}
