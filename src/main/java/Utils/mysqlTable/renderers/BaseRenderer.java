package Utils.mysqlTable.renderers;

import Utils.mysqlTable.MySQLTable;

import javax.swing.table.TableCellRenderer;

/**
 * One component per renderer paints every cell, so each call must reset whatever it changes.
 */
public abstract class BaseRenderer implements TableCellRenderer{
    private final CellColors colors;
    private final MySQLTable tbl;
    public BaseRenderer(MySQLTable table){
        // Colors are read once, so the table's colors must exist before this constructor runs.
        colors=table.getColors();
        tbl=table;
    }
    public int getOver(){
        return tbl.over;
    }
    public int getSel(){
        return tbl.getSelectedIndex();
    }
    public final CellColors getColors(){
        return colors;
    }
    public MySQLTable getTbl(){
        return tbl;
    }
    /**
     * Aplicar el formateo de datos como se devolvería el texto en la función {@link #getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int) }
     * @param value Valor a analizar
     * @return Texto correspondiente al formato de renderización
     * @throws Exception 
     */
    public abstract String formatValue(Object value) throws Exception;
}
