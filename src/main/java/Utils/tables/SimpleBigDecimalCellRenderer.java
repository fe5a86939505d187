/*
 * Right-aligned table renderer that formats BigDecimal cells with a DecimalFormat mask, showing
 * null as blank and, unless showZero is set, also blanking zero.
 */
package Utils.tables;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class SimpleBigDecimalCellRenderer extends DefaultTableCellRenderer {
 
    private DecimalFormat df;
    private boolean showZero;
 
    public SimpleBigDecimalCellRenderer(String mask) {
        // Zeros are hidden by default.
        this(mask, false);
    }
    
    public SimpleBigDecimalCellRenderer(String mask, boolean showZero) {
        df = new DecimalFormat(mask);
        this.showZero = showZero;
    }
 
 
    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean sel, boolean focus, int row, int col) {
        JLabel c = (JLabel) super.getTableCellRendererComponent(jtable, o, sel, focus, row, col);
        c.setHorizontalAlignment(SwingConstants.RIGHT);
        
        return c;
    }
 
    
    @Override
    public void setValue(Object value) {
        if( value == null ) {
            setText("");
        } else if( ! showZero ){
            // The zero test uses compareTo, so both 0 and 0.00 count as zero; with mask "#,##0.00"
            // a value of 0.00 shows "" here but "0.00" when showZero is true.
            setText( ((BigDecimal)value).compareTo(BigDecimal.ZERO) != 0? df.format(value) : "" );
        } else {
            setText( df.format(value) );
        }
    }
}
