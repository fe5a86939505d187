/*
 * Shows a coded value as the text the caller's map assigns to it, left-aligned, with the same text
 * as a tooltip.
 */
package Utils.mysqlTable.renderers;

import Utils.mysqlTable.MySQLTable;

import java.awt.Component;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class EnumCellRenderer extends BaseRenderer {
   private final JLabel label;
   /**
    * The map is stored as passed, not copied, so later changes the caller makes to it show on the
    * next repaint.
    */
   private final Map<String, String> map;

    public EnumCellRenderer(MySQLTable table, Map<String, String> map) {
        super(table);
        this.map=map;
        label=getColors().getNewLabel();
        label.setHorizontalAlignment(SwingConstants.LEFT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean sel, boolean focus, int row, int col) {
        try {
            label.setText(formatValue(o));
        } catch (Exception ex) {
            Logger.getLogger(EnumCellRenderer.class.getName()).log(Level.SEVERE, null, ex);
        }
        getColors().prepareLabel(sel, focus, row, getOver(), getSel(), label);
        // Blank text clears the tooltip so none pops up over empty cells; text over 40 characters
        // is wrapped by the label that getNewLabel built.
        label.setToolTipText(label.getText().trim().isEmpty()?null:label.getText());
        return label;
    }

    @Override
    public String formatValue(Object value) throws Exception {
        // Keys match on toString, so Integer 1 looks up "1". Codes absent from the map yield "".
        return value==null?"":map.getOrDefault(value.toString(), "");
    }
    
}
