/*
 * Paints a cell's background with a color stored as an integer RGB value, with no text;
 * formatValue returns "", so the column gives no text form.
 */
package Utils.mysqlTable.renderers;

import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class ColorCellRender extends BaseRenderer {
    private final JLabel label=getColors().getNewLabel();
    public ColorCellRender(MySQLTable table) {
        super(table);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable tbl, Object o, boolean sel, boolean focus, int row, int col) {
        getColors().prepareLabel(sel, focus, row, getOver(), getSel(), label);
        // Replaces the focus or plain border that prepareLabel set, so every cell shows a white
        // line.
        label.setBorder(BorderFactory.createLineBorder(Color.WHITE));
        // A value of 0 (black) or null keeps the row color from prepareLabel; 0xFF0000 paints red,
        // because Color(int) reads the low 24 bits as RGB.
        if(MySQLQuery.getAsInteger(o)!=null && MySQLQuery.getAsInteger(o)!=0)
            label.setBackground(new Color(MySQLQuery.getAsInteger(o)));
        return label;
    }

    @Override
    public String formatValue(Object value) throws Exception {
        return "";
    }
}
