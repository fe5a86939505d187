/*
 * Shows a boolean column as a centered check icon on a row-colored label, and as "Si", "No" or
 * empty text through formatValue.
 */
package Utils.mysqlTable.renderers;

import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class BooleanCellRenderer extends BaseRenderer {
    private final ImageIcon img;
    private final ImageIcon imgWhite;
    private final JLabel label=getColors().getNewLabel();
    public BooleanCellRenderer(MySQLTable table) {
        super(table);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // Both icons load once per renderer from the classpath; the white one is used on selected
        // rows, where the background is the highlight color.
        img=new ImageIcon(getClass().getResource("/icons/small_check.png"));
        imgWhite=new ImageIcon(getClass().getResource("/icons/small_check_white.png"));
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean sel, boolean focus, int row, int col) {
        getColors().prepareLabel(sel, focus, row, getOver(), getSel(), label);
        Boolean b = MySQLQuery.getAsBoolean(o);
        // Null and false both clear the icon; this matters because one label is reused for every
        // cell and would otherwise keep the previous cell's check.
        if(b==null || !b)
            label.setIcon(null);
        else
            label.setIcon(sel ? imgWhite : img);
        return label;
    }

    @Override
    public String formatValue(Object value) throws Exception {
        Boolean b = MySQLQuery.getAsBoolean(value);
        return b==null ? "" : b ? "Si" : "No";
    }
}
