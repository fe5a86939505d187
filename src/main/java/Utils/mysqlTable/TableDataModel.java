/*
 * A table model that splits a raw result matrix by column type into visible data and hidden key
 * data. setResult walks the usable columns: TYPE_KEY columns go to keyCols and keyData, and the
 * others go to shownCols and shownData, with TYPE_BOOLEAN values converted through
 * MySQLQuery.getAsBoolean. The JTable side reads only shownCols and shownData. Registered editable
 * columns allow boolean cells to be edited, which writes shownData and notifies every
 * ValueChangeListener. setResult fires no table event itself, while clearData does.
 */
package Utils.mysqlTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableDataModel extends AbstractTableModel {

    /**
     * The caller's matrix, kept by reference; setResult overwrites its boolean cells in place with
     * converted values.
     */
    private Object[][] res;
    private Object[][] shownData;
    private Object[][] keyData;
    private MySQLCol[] shownCols;
    private MySQLCol[] keyCols;

    /**
     * Indices refer to positions in shownCols, not to columns of the raw result.
     */
    private List<Integer> editableColumns = new ArrayList<>();

    private final List<ValueChangeListener> editionListeners = new ArrayList<>();

    public void addEditableColumn(int colIndex) {
        editableColumns.add(colIndex);

    }

    public void addEditionListener(ValueChangeListener al) {
        editionListeners.add(al);
    }

    private void fireEditionListener(Object val, int rowIndex, int columnIndex) {
        for (ValueChangeListener editionListener : editionListeners) {
            editionListener.valueChanged(val, rowIndex, columnIndex);
        }
    }

    /**
     * Empties both matrices but keeps res, so getRowCount returns 0 because shownData has no rows.
     */
    public void clearData() {
        if (shownCols != null) {
            shownData = new Object[0][shownCols.length];
            keyData = new Object[0][shownCols.length];
        } else {
            shownData = new Object[0][0];
            keyData = new Object[0][0];
        }
        fireTableDataChanged();
    }

    public void setResult(Object[][] res, MySQLCol[] cols) throws Exception {
        int nCols;

        if (res != null && res.length > 0) {
            // Only columns present in both the descriptors and the first row are used: 5
            // descriptors with rows 4 wide gives nCols 4, and cols[4] is ignored. Every row is
            // assumed to be at least as wide as row 0.
            nCols = Math.min(cols.length, res[0].length);
        } else {
            // With no rows, every descriptor is kept, so the column headers still appear for an
            // empty result.
            nCols = cols.length;
        }

        List<MySQLCol> visCols = new ArrayList<>();
        List<MySQLCol> hidCols = new ArrayList<>();

        //Tipo 0: columna llave (no se muestra)
        for (int i = 0; i < nCols; i++) {
            MySQLCol mySQLCol = cols[i];
            if (cols[i].getType() != MySQLCol.TYPE_KEY) {
                visCols.add(mySQLCol);
            } else {
                hidCols.add(mySQLCol);
            }
        }

        shownCols = visCols.toArray(new MySQLCol[0]);
        keyCols = hidCols.toArray(new MySQLCol[0]);

        this.res = res;
        if (res != null && res.length > 0) {
            shownData = new Object[res.length][shownCols.length];
            // Key width is what is left after the visible columns: nCols 4 with one TYPE_KEY
            // column gives 3 shown and 1 key per row.
            keyData = new Object[res.length][nCols - shownCols.length];

            for (int i = 0; i < res.length; i++) {
                int d = 0; //Mi índice para datos mostrables
                int k = 0; //Mi índice para datos no mostrables (Llaves y auxiliares)
                for (int j = 0; j < nCols; j++) {
                    if (cols[j].getType() != MySQLCol.TYPE_KEY) {
                        //Se pasa de 1/0 a true/False...
                        if (cols[j].getType() == MySQLCol.TYPE_BOOLEAN) {
                            // The converted value is written back into res as well as shown.
                            res[i][j] = MySQLQuery.getAsBoolean(res[i][j]);
                        }
                        shownData[i][d] = res[i][j];
                        d++;
                    } else {
                        keyData[i][k] = res[i][j];
                        k++;
                    }
                }
            }
        } else {
            shownData = new Object[0][shownCols.length];
            keyData = new Object[0][nCols - shownCols.length];
        }
    }

    @Override
    public int getRowCount() {
        // Stays 0 until a non-null result has been set, even if setShownData supplied rows.
        return this.res != null ? shownData.length : 0;
    }

    @Override
    public int getColumnCount() {
        return shownCols != null ? shownCols.length : 0;
    }

    @Override
    public String getColumnName(int i) {
        return shownCols != null ? shownCols[i].getName() : null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return shownData[rowIndex][columnIndex];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return MySQLCol.getTypeClass(shownCols[columnIndex].getType());
    }

    @Override
    public void setValueAt(Object val, int rowIndex, int columnIndex) {
        // Only shownData changes; res and keyData keep the old value. Listeners are then called in
        // the order they were added.
        shownData[rowIndex][columnIndex] = val;
        fireEditionListener(val, rowIndex, columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // A cell is editable only if its column is registered, its type is TYPE_BOOLEAN and its
        // current value is non-null; a null boolean cell stays read-only.
        boolean colEdit = editableColumns.contains(columnIndex);
        if (colEdit) {
            //Sólo las columnas booleanas (tipo 7) son editables
            if (shownCols[columnIndex].getType() == MySQLCol.TYPE_BOOLEAN) {
                return shownData[rowIndex][columnIndex] != null;
            }
        }
        return false;
    }
    
    //Getters y setters...

    public Object[][] getResult() {
        return res;
    }

    public Object[][] getShownData() {
        return shownData;
    }

    public void setShownData(Object[][] shownData) {
        this.shownData = shownData;
    }

    public MySQLCol[] getShownCols() {
        return shownCols;
    }

    public void setShownCols(MySQLCol[] shownCols) {
        this.shownCols = shownCols;
    }

    public Object[][] getKeyData() {
        return keyData;
    }

    public void setKeyData(Object[][] keyData) {
        this.keyData = keyData;
    }

    public MySQLCol[] getKeyCols() {
        return keyCols;
    }

    public void setKeyCols(MySQLCol[] keyCols) {
        this.keyCols = keyCols;
    }

    /**
     * Returns the live list, so changes made through it affect isCellEditable directly.
     */
    public List<Integer> getEditableColumns() {
        return editableColumns;
    }

    public void setEditableColumns(List<Integer> editableColumns) {
        this.editableColumns = editableColumns;
    }

}
