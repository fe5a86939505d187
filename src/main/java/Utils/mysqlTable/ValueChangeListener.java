/*
 * Callback receiving an edited cell's new value and its indices.
 */
package Utils.mysqlTable;

public interface ValueChangeListener {
    void valueChanged(Object val, int rowIndex, int columnIndex);
}
