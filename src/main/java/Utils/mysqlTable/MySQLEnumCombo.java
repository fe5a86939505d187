/*
 * Combo box over parallel value and label lists parsed from text such as "a=One&b=Two", optionally
 * preceded by an empty item showing emptyMessage. BoxModel builds every item from these lists on
 * demand, so while the empty item is shown, list index i sits at combo index i + 1; setValue,
 * getValue and the model all apply this offset.
 */
package Utils.mysqlTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class MySQLEnumCombo extends JComboBox {

    private String emptyMessage = "[Seleccione un Elemento]";
    private List<String> values = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private boolean showEmptyItem = true;

    public MySQLEnumCombo() {
        // The fresh model holds only the empty item, so index 0 is valid.
        setModel(new BoxModel());
        setSelectedIndex(0);
    }

    public String getLabel() {
        return getSelectedItem() != null ? getSelectedItem().toString() : null;
    }

    public void setValue(String value) {
        if (isShowEmptyItem()) {
            // An unknown value gives indexOf -1, which selects the empty item at 0 here and clears
            // the selection in the branch below.
            setSelectedIndex(values.indexOf(value) + 1);
        } else {
            setSelectedIndex(values.indexOf(value));
        }
    }

    /**
     * Returns null while the empty item, or nothing, is selected.
     */
    public String getValue() {
        if (isShowEmptyItem()) {
            // With options "a=One&b=Two" and the empty item shown, index 2 returns "b".
            return getSelectedIndex() == 0 ? null : values.get(getSelectedIndex() - 1);
        } else {
            return getSelectedIndex() < 0 ? null : values.get(getSelectedIndex());
        }
    }

    public String getEmptyMessage() {
        return emptyMessage;
    }

    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
        ((BoxModel) getModel()).fireContentsChanged();
        // Selects the empty item when nothing is selected.
        if (getSelectedIndex() < 0) {
            setSelectedIndex(0);
        }
    }

    public void setOptions(String opts) {
        String[] pairs = opts.split("&");
        values.clear();
        labels.clear();
        for (String pairString : pairs) {
            String[] pair = pairString.split("=");
            // Keeps only entries that split into an even number of parts, using the first two;
            // "a", "a=b=c" and "a=" (whose trailing empty part split drops) are skipped.
            if (pair.length % 2 == 0) {
                values.add(pair[0].trim());
                labels.add(pair[1].trim());
            }
        }
        ((BoxModel) getModel()).fireContentsChanged();
    }

    public boolean isShowEmptyItem() {
        return showEmptyItem;
    }

    public void setShowEmptyItem(boolean showEmptyItem) {
        this.showEmptyItem = showEmptyItem;
    }

    private class BoxModel extends DefaultComboBoxModel {

        @Override
        public Object getElementAt(int index) {
            if (isShowEmptyItem()) {
                return index == 0 ? emptyMessage : labels.get(index - 1);
            } else {
                return labels.get(index);
            }
        }

        @Override
        public int getIndexOf(Object anObject) {
            if (isShowEmptyItem()) {
                // An unknown label gives -1 + 1, pointing at the empty item.
                return anObject.equals(emptyMessage) ? 0 : labels.indexOf(anObject) + 1;
            } else {
                return labels.indexOf(anObject);
            }
        }

        @Override
        public int getSize() {
            if (isShowEmptyItem()) {
                return labels.size() + 1;
            } else {
                return labels.size();
            }
        }

        public void fireContentsChanged() {
            // Reporting the range 0 to Integer.MAX_VALUE tells listeners the whole list changed.
            super.fireContentsChanged(this, 0, Integer.MAX_VALUE);
        }
    }
}
