/*
 * Shows an icon, picked from the table's icon collection by the cell's integer value, centered on
 * a row-colored label with no text.
 */
package Utils.mysqlTable.renderers;

import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class IconCellRenderer extends BaseRenderer {
    private final JLabel label=getColors().getNewLabel();
    public IconCellRenderer(MySQLTable table) {
        super(table);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean sel, boolean focus, int row, int col) {
        getColors().prepareLabel(sel, focus, row, getOver(), getSel(), label);
        // The looked-up item is cast to Icon, so anything else stored there fails with a
        // ClassCastException while painting.
        label.setIcon((Icon) getTbl().getIcons().get(MySQLQuery.getAsInteger(o)));
        return label;
    }

    @Override
    public String formatValue(Object value) throws Exception {
        // Icons have no text form, so this column gives empty text.
        return "";
    }
    
}
