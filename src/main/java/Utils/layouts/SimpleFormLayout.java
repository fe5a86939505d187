/*
 * Lays out a two-column form in which each visible JLabel starts a row and the visible components
 * after it fill the field column to its right. getHeight both positions every component and
 * returns the resulting height, so layoutContainer and both size queries run the full placement.
 * Labels share one right-aligned column as wide as the widest counted label, while a label
 * followed by a JSeparator becomes a bold section header. A numeric container name overrides the
 * row height.
 */
package Utils.layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.SystemColor;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Utilizado para contenedores que tiene etiquetas alineadas a la izquierda y
 * componentes alineadas a la derecha
 *
 */
public class SimpleFormLayout implements LayoutManager {

    //Alto predeterminado componentes
    public int ROW_HEIGHT = 22;
    //Separacion horizontal entre componentes
    public final int H_GAP = 5;
    //Separacion vertical entre componentes
    private final int V_GAP = 12;

    @Override
    public void addLayoutComponent(String name, Component comp) {

    }

    @Override
    public void removeLayoutComponent(Component comp) {

    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {

        // Width is a fixed 100; only the height reflects content, and computing it moves
        // components as a side effect.
        return new Dimension(100, getHeight(parent));

    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {

        return new Dimension(100, getHeight(parent));

    }

    private int getLabelWidth(JLabel label) {

        // Right alignment is set here as a side effect, so shorter labels line up against the
        // field column.
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        return label.getPreferredSize().width;

    }

    private Insets getBorder(Container parent) {
        // The parent must be a JPanel, since this cast sits outside the try.
        JPanel panel = (JPanel) parent;
        Insets border;
        try {
            // A null border throws NullPointerException here and falls back to zero insets; a
            // TitledBorder adds 5 pixels on every side.
            border = panel.getBorder().getBorderInsets(panel);
            if (panel.getBorder() instanceof TitledBorder) {
                border.set(border.top + 5, border.left + 5, border.bottom + 5, border.right + 5);
            }
        } catch (Exception ex) {
            border = new Insets(0, 0, 0, 0);
        }
        return border;
    }

    public int getHeight(Container parent) {

        Insets border = getBorder(parent);
        try {
            // A container named "30" gets 30-pixel rows; a null or non-numeric name leaves
            // ROW_HEIGHT at its current value, which persists across calls on this instance.
            ROW_HEIGHT = Integer.valueOf(parent.getName());
        } catch (Exception e) {
        }

        int c = parent.getComponentCount();
        int width = parent.getWidth() - border.left - border.right;

        if (c == 0) {
            return 100;
        }

        // Empty containers, or ones whose first component by index is not a JLabel, are not
        // arranged at all and report 100.
        if (!(parent.getComponent(0) instanceof JLabel)) {
            return 100;
        }

        // Obtener Ancho de Etiquetas
        int labelWidth = 0;
        Component comp;
        ArrayList<ArrayList<Component>> rows = new ArrayList<>();
        ArrayList<Component> row = null;
        // Each visible JLabel starts a new row, and the following visible non-label components
        // join it. A visible non-label before any visible label has no row and is not placed.
        for (int i = 0; i < c; i++) {
            comp = parent.getComponent(i);
            if (comp.isVisible()) {
                if (comp instanceof JLabel) {
                    row = new ArrayList<>();
                    rows.add(row);
                    row.add(comp);
                    if (i < c - 1) {
                        // The next component by index is checked regardless of visibility; header
                        // labels are left out of the shared label width.
                        if (!(parent.getComponent(i + 1) instanceof JSeparator)) {
                            labelWidth = Math.max(labelWidth, getLabelWidth((JLabel) comp));
                        } else {
                            comp.setForeground(SystemColor.textHighlight);
                            comp.setFont(new Font(comp.getFont().getName(), Font.BOLD, comp.getFont().getSize()));
                        }
                    } else {
                        labelWidth = Math.max(labelWidth, getLabelWidth((JLabel) comp));
                    }
                } else if (row != null) {
                    row.add(comp);
                }
            }
        }

        int y = border.top;
        boolean firstSep = true;

        for (int i = 0; i < rows.size(); i++) {

            row = rows.get(i);
            int rowH = ROW_HEIGHT;

            if (row.size() > 0) {

                comp = row.get(0);
                comp.setBounds(border.left, y, labelWidth, ROW_HEIGHT);

                if (row.size() > 1) {

                    if (row.size() == 2) {

                        comp = row.get(1);

                        if (comp instanceof JPanel) {

                            // A panel sets the row height from its own preferred height, and the
                            // label is stretched to match.
                            rowH = (int) row.get(1).getPreferredSize().getHeight();
                            comp = row.get(0);
                            comp.setBounds(border.left, y, labelWidth, rowH);
                            comp = row.get(1);
                            comp.setBounds(labelWidth + 12 + border.left, y, width - labelWidth - 12, rowH);

                        } else if (comp instanceof JScrollPane) {

                            // A scroll pane's name, when set, must be a number, because it is
                            // parsed as the row height; otherwise the row is four standard rows
                            // tall, 88 pixels at the default 22.
                            if ((row.get(1).getName() != null) && (!row.get(1).getName().isEmpty())) {
                                rowH = Integer.valueOf(row.get(1).getName());
                            } else {
                                rowH = ROW_HEIGHT * 4;
                            }

                            comp = row.get(0);
                            comp.setBounds(border.left, y, labelWidth, rowH);
                            comp = row.get(1);
                            comp.setBounds(labelWidth + 12 + border.left, y, width - labelWidth - 12, rowH);

                        } else if (comp instanceof JSeparator) {

                            // Every header except the first gets 10 extra pixels above it.
                            if (!firstSep) {
                                y += 10;
                            } else {
                                firstSep = false;
                            }

                            JLabel label = (JLabel) row.get(0);
                            JSeparator sep = (JSeparator) row.get(1);

                            rowH = (int) label.getMinimumSize().getHeight();

                            // A header label keeps its own preferred width rather than the shared
                            // column width, and its separator is drawn at the label's mid-height.
                            label.setBounds(border.left, y, (int) label.getPreferredSize().getWidth(), rowH);
                            sep.setBounds((int) label.getBounds().getWidth() + 12 + border.left, y + (rowH / 2), width - (int) label.getBounds().getWidth() - 12, (int) sep.getPreferredSize().getHeight());

                        } else {

                            comp = row.get(1);
                            comp.setBounds(labelWidth + 12 + border.left, y, width - labelWidth - 12, ROW_HEIGHT);

                        }
                    } else {

                        boolean prefered = true;

                        // Field plus one square button: with content width 300, label width 80,
                        // zero insets and 22-pixel rows, the field starts at 92 with width 181 and
                        // the button sits at 278, 5 pixels past the field's end.
                        if (row.size() == 3 && ((row.get(1) instanceof JTextField) || (row.get(1) instanceof JSpinner)) && row.get(2) instanceof JButton) {
                            prefered = false;
                            JComponent txt = (JComponent) row.get(1);
                            JButton btn = (JButton) row.get(2);
                            btn.setBounds(width - ROW_HEIGHT + border.right, y, ROW_HEIGHT, ROW_HEIGHT);
                            txt.setBounds(labelWidth + 12 + border.left, y, width - labelWidth - 12 - H_GAP - ROW_HEIGHT, ROW_HEIGHT);
                        }

                        // With two buttons, the second takes the right-most square and the first
                        // sits one square plus H_GAP to its left; in the same example they land at
                        // 278 and 251, and the field width shrinks to 154.
                        if (row.size() == 4 && ((row.get(1) instanceof JTextField) || (row.get(1) instanceof JSpinner)) && row.get(2) instanceof JButton && row.get(3) instanceof JButton) {
                            prefered = false;
                            JComponent txt = (JComponent) row.get(1);
                            JButton btn1 = (JButton) row.get(2);
                            JButton btn2 = (JButton) row.get(3);
                            btn2.setBounds(width - ROW_HEIGHT + border.right, y, ROW_HEIGHT, ROW_HEIGHT);
                            btn1.setBounds(btn2.getBounds().x - ROW_HEIGHT - H_GAP, y, ROW_HEIGHT, ROW_HEIGHT);
                            txt.setBounds(labelWidth + 12 + border.left, y, width - labelWidth - (H_GAP + ROW_HEIGHT) * 2 - 12, ROW_HEIGHT);
                        }

                        if (prefered) {

                            // Any other row places its components left to right at preferred
                            // width, 10 pixels apart, each given ROW_HEIGHT as its height.
                            int x = labelWidth + 12 + border.left;
                            for (int j = 1; j < row.size(); j++) {

                                comp = row.get(j);
                                comp.setBounds(x, y, (int) comp.getPreferredSize().getWidth(), ROW_HEIGHT);
                                x += (int) comp.getPreferredSize().getWidth() + H_GAP * 2;

                            }
                        }
                    }
                }

                // Rows are spaced by H_GAP; panels, scroll panes and headers advance by their own
                // row height.
                y += rowH + H_GAP;
            }

        }

        // y began at the top inset, so the result is the end of the last row plus the top and
        // bottom insets.
        return y + border.top + border.bottom;
    }

    @Override
    public void layoutContainer(Container parent) {
        // The returned height is discarded; only the placement side effect matters here.
        getHeight(parent);
    }

    /**
     * Unlike getHeight, this counts every JLabel, including hidden and header ones, at its
     * preferred width, and it does not change alignment.
     */
    public static int getLongestLabel(Container parent) {

        // Obtener Ancho de Etiquetas
        int labelWidth = 0;
        int c = parent.getComponentCount();
        Component comp;

        for (int i = 0; i < c; i++) {
            comp = parent.getComponent(i);
            if (comp instanceof JLabel) {
                labelWidth = Math.max(labelWidth, (int) comp.getPreferredSize().getWidth());
            }
        }

        return labelWidth;
    }

}
