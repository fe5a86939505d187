/*
 * Shows numeric values as right-aligned text using a DecimalFormat pattern, and hides zeros unless
 * asked to show them.
 */
package Utils.mysqlTable.renderers;

import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class DecimalCellRenderer extends BaseRenderer {
    private final DecimalFormat df;
    private final boolean showZero;
    private final JLabel label;
    
    /**
     * Defaults to hiding zeros.
     */
    public DecimalCellRenderer(MySQLTable table, String mask) {
        this(table, mask, false);
    }
    public DecimalCellRenderer(MySQLTable table, String mask, boolean showZero) {
        super(table);
        df=new DecimalFormat(mask);
        this.showZero=showZero;
        label=getColors().getNewLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
    }   

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean sel, boolean focus, int row, int col) {
        try {
            label.setText(formatValue(o));
        } catch (Exception ex) {
            Logger.getLogger(DecimalCellRenderer.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The colors are set after the text here; prepareLabel does not touch the text, so this
        // order gives the same result.
        getColors().prepareLabel(sel, focus, row, getOver(), getSel(), label);
        return label;
    }

    @Override
    public String formatValue(Object value) throws Exception {
        if(value==null)
            return "";
        // With zeros hidden, the value goes through MySQLQuery.getAsBigDecimal, so 0, 0.0 and 0.00
        // all compare equal to zero and show as empty; compareTo ignores scale, where equals would
        // not.
        if(!showZero){
            BigDecimal d=MySQLQuery.getAsBigDecimal(value, false);
            return d.compareTo(BigDecimal.ZERO)!=0?df.format(d):"";
        }else
            return df.format(value);
    }

}
