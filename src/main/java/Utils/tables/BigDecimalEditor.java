/*
 * Table cell editor for BigDecimal values in a plain text field backed by the decimal document
 * from Numbers. It shows the value formatted by the given NumberFormat with grouping symbols
 * stripped, and parses the typed text back into a BigDecimal.
 */
package Utils.tables;

import Utils.Numbers;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.NumberFormat;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class BigDecimalEditor extends AbstractCellEditor implements TableCellEditor {

    JTextField text = new JTextField();
    BigDecimal number;
    NumberFormat df;
    final String ds;

    public BigDecimalEditor(NumberFormat numberFormat) {
        text.setBorder(BorderFactory.createEmptyBorder());
        ds = Numbers.getDecimalSeparator();
        text.setDocument(Numbers.getDecimalDocument());
        this.df = numberFormat;
    }

    @Override
    public Object getCellEditorValue() {
        if( text.getText().length() == 0 ) return null;
        try {
            // Grouping marks and other symbols are stripped, then the separator becomes a point;
            // with separator "," the text "1.234,5" becomes "1234,5" and then "1234.5".
            return new BigDecimal(text.getText().replaceAll("[^0-9//" + ds + "]", "").replaceAll("[" + ds + "]", "."));
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        try {
            BigDecimal bd = (BigDecimal) value;
            // Zero and negative values open as an empty field, and so do null or non-BigDecimal
            // values, which fail here and land in the catch.
            if (bd.compareTo(BigDecimal.ZERO) > 0) {
                String s = df.format(bd);
                s = s.replaceAll("[^0-9//" + ds + "]", ""); 
                text.setText(s);
            } else {
                text.setText("");
            }
        } catch (Exception e) {
            text.setText("");
        }
        return text;
    }

}
