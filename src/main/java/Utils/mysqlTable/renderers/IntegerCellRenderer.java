/*
 * Shows integer values as right-aligned grouped text and hides zeros unless told otherwise; the
 * option argument chooses the pattern or the zero rule.
 */
package Utils.mysqlTable.renderers;

import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import java.awt.Component;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class IntegerCellRenderer extends BaseRenderer {
    private boolean showZero;
    private final JLabel label;
    
    private DecimalFormat format=null;
    
    /**
     * opt selects the setup: null gives pattern "#,###" with zeros hidden, a Boolean keeps that
     * pattern and sets whether zeros show, a String is the pattern with zeros hidden, and any
     * other type throws.
     */
    public IntegerCellRenderer(MySQLTable table, Object opt) {
        super(table);
        if(opt==null){
            format=new DecimalFormat("#,###");
            showZero=false;
        }else if(opt instanceof Boolean){
             format=new DecimalFormat("#,###");
             showZero=(Boolean)opt;
        }else if(opt instanceof String){
            format=new DecimalFormat((String)opt);
            showZero=false;
        }else
            throw new RuntimeException("El campo integer no soporta opciones tipo "+opt.getClass().toString());
        label=getColors().getNewLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean sel, boolean focus, int row, int col) {
        getColors().prepareLabel(sel, focus, row, getOver(), getSel(), label);
        try {
            label.setText(formatValue(o));
        } catch (Exception ex) {
            Logger.getLogger(IntegerCellRenderer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return label;
    }

   @Override
    public String formatValue(Object value) throws Exception {
        if (value == null) {
            return "";
        } else if (showZero || MySQLQuery.getAsBigInteger(value).compareTo(BigInteger.ZERO) != 0) {
            // With "#,###", 1234567 becomes "1,234,567" in an English locale; the grouping
            // separator follows the default locale.
            return format != null ? format.format(value) : value.toString();
        } else {
            return "";
        }
    }
}
