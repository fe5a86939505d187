/*
 * Shows date values as right-aligned text in a caller-supplied SimpleDateFormat pattern, with null
 * shown as empty.
 */
package Utils.mysqlTable.renderers;

import Utils.mysqlTable.MySQLTable;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class DateCellRenderer extends BaseRenderer {
    private final SimpleDateFormat df;
    private final JLabel label;
    
    public DateCellRenderer(String mask, MySQLTable table) {
        super(table);
        // An invalid pattern makes the SimpleDateFormat constructor throw here, when the renderer
        // is built, not while painting.
        df=new SimpleDateFormat(mask);
        label=getColors().getNewLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
    }   

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean sel, boolean focus, int row, int col) {
        getColors().prepareLabel(sel, focus, row, getOver(), getSel(), label);
        // Formatting errors, such as a value that is neither a Date nor a Number, are logged at
        // SEVERE instead of breaking the paint.
        try {
            label.setText(formatValue(o));
        } catch (Exception ex) {
            Logger.getLogger(DateCellRenderer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return label;
    }

    @Override
    public String formatValue(Object value) throws Exception {
        return value!=null ? df.format(value) : "";
    }    
    
    
}
