/*
 * Static helpers that install a TableRowSorter on a JTable with initial sort keys, drive a
 * SimpleRowFilter from a text field's edits, and set column widths. addDefaultFilter needs a
 * sorter that is already on the table, such as one from addDefaulSorter, because the filter takes
 * effect only through that sorter.
 */
package Utils.tables;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class TableUtils {

    /**
     * Sorts ascending on model column 0 and installs the sorter, replacing any sorter the table
     * had.
     */
    public static TableRowSorter addDefaulSorter(JTable table, TableModel model) {
        final TableRowSorter sorter = new TableRowSorter(model);

        List<? extends RowSorter.SortKey> sortKeys = new ArrayList<>();
        ((List<RowSorter.SortKey>) sortKeys).add(new RowSorter.SortKey(0, SortOrder.ASCENDING));

        sorter.setSortKeys(sortKeys);
        table.setRowSorter(sorter);

        return sorter;
    }

    public static TableRowSorter addDefaulSorter(JTable table, TableModel model, RowSorter.SortKey key, Comparator comp) {
        final TableRowSorter sorter = new TableRowSorter(model);
        // The comparator applies only to the key's column; the other columns keep the sorter's
        // default comparison.
        sorter.setComparator(key.getColumn(), comp);

        List<? extends RowSorter.SortKey> sortKeys = new ArrayList<>();
        ((List<RowSorter.SortKey>) sortKeys).add(key);

        sorter.setSortKeys(sortKeys);
        table.setRowSorter(sorter);

        return sorter;
    }

    public static TableRowSorter addDefaulSorter(JTable table, TableModel model, RowSorter.SortKey key) {
        // The cast selects the two-key overload, because a bare null would be ambiguous with the
        // Comparator one; the result sorts by this key alone.
        return addDefaulSorter(table, model, key, (RowSorter.SortKey) null);
    }

    public static TableRowSorter addDefaulSorter(JTable table, TableModel model, RowSorter.SortKey key1, RowSorter.SortKey key2) {
        final TableRowSorter sorter = new TableRowSorter(model);
        List<? extends RowSorter.SortKey> sortKeys = new ArrayList<>();
        ((List<RowSorter.SortKey>) sortKeys).add(key1);
        // A null second key is skipped, which gives a single-key sort.
        if (key2 != null) {
            ((List<RowSorter.SortKey>) sortKeys).add(key2);
        }

        sorter.setSortKeys(sortKeys);
        table.setRowSorter(sorter);

        return sorter;
    }

    public static SimpleRowFilter addDefaultFilter(final JTextField txt, final TableRowSorter sorter) {
        return addDefaultFilter(txt, null, sorter);
    }

    public static SimpleRowFilter addDefaultFilter(final JTextField txt, final JLabel label, final TableRowSorter sorter) {
        // All three listener methods share this one filter instance, and it is also returned.
        final SimpleRowFilter filt = new SimpleRowFilter();
        txt.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                // The filter is changed in place, so it is set on the sorter again on each edit to
                // make filtering re-run; the label, when given, then shows visible over total
                // rows, for example "Mostrando 3 de 20".
                filt.setFilter(txt.getText());
                sorter.setRowFilter(filt);
                if (label != null) {
                    label.setText(String.format("Mostrando %d de %d", sorter.getViewRowCount(), sorter.getModelRowCount()));
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                filt.setFilter(txt.getText());
                sorter.setRowFilter(filt);
                if (label != null) {
                    label.setText(String.format("Mostrando %d de %d", sorter.getViewRowCount(), sorter.getModelRowCount()));
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                filt.setFilter(txt.getText());
                sorter.setRowFilter(filt);
                if (label != null) {
                    label.setText(String.format("Mostrando %d de %d", sorter.getViewRowCount(), sorter.getModelRowCount()));
                }
            }
        });

        return filt;
    }

    public static void setColumnWidth(TableColumn cl, int w) {
        // Min and max are widened first so that earlier limits cannot clamp the requested width.
        cl.setResizable(true);
        cl.setMinWidth(0);
        cl.setMaxWidth(Integer.MAX_VALUE);
        cl.setPreferredWidth(w);
        cl.setWidth(w);
    }

    public static void setColumnWidths(JTable table, int[] widths) {
        for (int i = 0; i < widths.length; i++) {
            // Only preferred widths are set, by view column index; an array longer than the column
            // count makes getColumn throw.
            table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
    }
}
