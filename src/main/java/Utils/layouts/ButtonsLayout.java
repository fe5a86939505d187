/*
 * Lays out the same one-row, 37-pixel-high toolbar arrangement as BorderlessButtonsLayout, but
 * adds no mouse listeners and replaces no components. Component 0 is pinned at the left, the other
 * visible components are placed right to left from the right edge, and a text field fills the
 * remaining middle.
 */
package Utils.layouts;

import Utils.DropdownButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Button disposition
 */
public class ButtonsLayout implements LayoutManager {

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
        // Fixed size, independent of content.
        return new Dimension(250, 37);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(250, 37);
    }

    @Override
    public void layoutContainer(Container parent) {

        // Todos Componentes
        Component[] cts = parent.getComponents();

        if (cts.length == 0) {
            return;
        }

        // Botón de Regresar
        cts[0].setMaximumSize(buttonDim);
        cts[0].setMinimumSize(buttonDim);
        cts[0].setPreferredSize(buttonDim);
        cts[0].setSize(buttonDim);
        cts[0].setLocation(0, 0);

        // Recorrer botones
        int x2 = (int) (parent.getSize().getWidth() - buttonDim.width);
        boolean space = true;
        boolean visRigth = false;
        // Index 0 is excluded and hidden components take no space; x2 starts at width - 37 and
        // drops by 41 per button or by 49 per dropdown.
        for (int i = cts.length - 1; i > 0; i--) {

            if (cts[i].isVisible()) {

                if (cts[i] instanceof DropdownButton) {
                    cts[i].setMaximumSize(dropDownDim);
                    cts[i].setMinimumSize(dropDownDim);
                    cts[i].setPreferredSize(dropDownDim);
                    cts[i].setSize(dropDownDim);
                    // x2 + 37 - 45 right-aligns the wider dropdown with the current slot's right
                    // edge.
                    cts[i].setLocation(x2 + buttonDim.width - dropDownDim.width, 0);
                    x2 -= dropDownDim.width + 4;
                    space = false;
                    visRigth = true;
                } else if (cts[i] instanceof JButton) {
                    cts[i].setMaximumSize(buttonDim);
                    cts[i].setMinimumSize(buttonDim);
                    cts[i].setPreferredSize(buttonDim);
                    cts[i].setSize(buttonDim);
                    cts[i].setLocation(x2, 0);
                    x2 -= buttonDim.width + 4;
                    space = false;
                    visRigth = true;
                } else if (cts[i] instanceof JTextField) {
                    if (visRigth) {
                        // Resolves to x2 - 12, leaving 8 pixels before the closest button on the
                        // right; with no button on the right, the field runs from 45 to the
                        // container's right edge.
                        int w = x2 + (buttonDim.width + 4) - 8 - (buttonDim.width + 8);
                        cts[i].setSize(new Dimension(w, buttonDim.height));
                        cts[i].setLocation(buttonDim.width + 8, 0);
                    } else {
                        int w = parent.getWidth() - buttonDim.width - 8;
                        cts[i].setSize(new Dimension(w, buttonDim.height));
                        cts[i].setLocation(buttonDim.width + 8, 0);
                    }
                    space = false;
                } else if (cts[i] instanceof JLabel && cts[i].getPreferredSize().getWidth() > 75) {
                    cts[i].setSize((int) cts[i].getPreferredSize().getWidth(), (int) buttonDim.getHeight());
                    cts[i].setLocation((int) (x2 - (int) cts[i].getPreferredSize().getWidth() + buttonDim.getWidth()), 0);
                    x2 -= (int) cts[i].getPreferredSize().getWidth() + 4;
                    space = false;
                } else if (cts[i] instanceof JLabel && (!space)) {
                    // A narrow label is not positioned; it only leaves a 4-pixel gap, and space
                    // stops a second consecutive narrow label from adding another gap.
                    x2 -= 4;
                    space = true;
                } else if (cts[i] instanceof JPanel) {
                    cts[i].setSize((int) cts[i].getPreferredSize().getWidth(), (int) buttonDim.getHeight());
                    cts[i].setLocation((int) (x2 - (int) cts[i].getPreferredSize().getWidth() + buttonDim.getWidth()), 0);
                    x2 -= (int) cts[i].getPreferredSize().getWidth() + 4;
                    space = false;
                }

            }
        }

    }

}
