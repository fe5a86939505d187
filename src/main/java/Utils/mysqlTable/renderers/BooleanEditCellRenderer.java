/*
 * Draws a boolean column as a centered, colored checkbox, reusing one JCheckBox for every cell;
 * formatValue gives "Si", "No" or "" for text use.
 */
package Utils.mysqlTable.renderers;

import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class BooleanEditCellRenderer extends BaseRenderer {
    private final JCheckBox chk=new JCheckBox();
    public BooleanEditCellRenderer(MySQLTable table) {
        super(table);
        chk.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean sel, boolean focus, int row, int col) {
        // prepareLabel accepts any JComponent, so the checkbox gets the same border and row colors
        // as the label-based cells.
        getColors().prepareLabel(sel, focus, row, getOver(), getSel(), chk);
        Boolean b = MySQLQuery.getAsBoolean(o);
        // A null value counts as unchecked.
        chk.setSelected(b==null?false:b);
        return chk;
    }

    @Override
    public String formatValue(Object value) throws Exception {
        Boolean b = MySQLQuery.getAsBoolean(value);
        return b==null ? "" : b ? "Si" : "No";
    }
    
    
}
