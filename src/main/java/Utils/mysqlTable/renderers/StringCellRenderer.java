/*
 * Shows any value as its toString text in one reused label, with null as empty and the same text
 * as a tooltip.
 */
package Utils.mysqlTable.renderers;

import Utils.mysqlTable.MySQLTable;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class StringCellRenderer extends BaseRenderer {
    private final JLabel label;
    public StringCellRenderer(MySQLTable table) {
        this(table, SwingConstants.LEFT);
    }
    
    /**
     * align takes a SwingConstants horizontal constant; the one-argument constructor uses LEFT.
     */
    public StringCellRenderer(MySQLTable table, int align){
        super(table);
        label=getColors().getNewLabel();
        label.setHorizontalAlignment(align);
    }       
    
    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean selected, boolean focus, int row, int col) {
        label.setText(o==null?"":o.toString());
        getColors().prepareLabel(selected, focus, row, getOver(), getSel(), label);
        // Blank text means no tooltip; long text is wrapped into lines by the label's
        // setToolTipText override.
        label.setToolTipText(label.getText().trim().isEmpty()?null:label.getText());
        return label;
    }

    @Override
    public String formatValue(Object value) throws Exception {
        return value==null?"":value.toString();
    }
    
}
