/*
 * Combo box listing id and label pairs read by running listQuery on an endpoint, always preceded
 * by a placeholder item with id -1 that reads back as null. The empty label and list query must be
 * set before setEp, which loads the rows; setConfig copies them from a MySQLChooser in that order,
 * because setEmptyLabel replaces the model with only the placeholder.
 */
package Utils.mysqlTable;

import Utils.EndPoints;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class MySQLCombo extends JComboBox {

    private String listQuery;
    private String labelQuery;
    public EndPoints ep;
    private String emptyLabel;

    public MySQLCombo() {
    }

    /**
     * Returns null when nothing or the placeholder is selected.
     */
    public Integer getId() {
        Object obj = getSelectedItem();
        if (obj == null) {
            return null;
        }
        int id = ((SimpleItem) obj).id;
        return id == -1 ? null : id;
    }

    public void setId(Integer id) throws Exception {
        // A null id selects the placeholder at index 0.
        if (id == null) {
            setSelectedIndex(0);
        } else {
            // Scans every item; if several share the id the last one stays selected, and if none
            // matches the selection is unchanged.
            for (int i = 0; i < getModel().getSize(); i++) {
                if (((SimpleItem) getModel().getElementAt(i)).id == id) {
                    setSelectedIndex(i);
                }
            }
        }
    }

    public String getLabel() {
        Object obj = getSelectedItem();
        if (obj == null) {
            return null;
        }
        int id = ((SimpleItem) obj).id;
        return id == -1 ? null : ((SimpleItem) obj).label;
    }

    public String getListQuery() {
        return listQuery;
    }

    public void setListQuery(String listQuery) {
        this.listQuery = listQuery;
    }

    public String getLabelQuery() {
        return labelQuery;
    }

    public void setLabelQuery(String labelQuery) {
        this.labelQuery = labelQuery;
    }

    public EndPoints ep() {
        return ep;
    }

    /**
     * Runs listQuery at once and fires an action event so listeners see the reloaded list.
     */
    public void setEp(EndPoints ep) throws Exception {
        this.ep = ep;
        setModel(new DefaultComboBoxModel(SimpleItem.getLst(ep, listQuery, emptyLabel)));
        fireActionEvent();
    }

    public String getEmptyLabel() {
        return emptyLabel;
    }

    public void setEmptyLabel(String emptyLabel) {
        this.emptyLabel = emptyLabel;
        // Drops any loaded rows, leaving only the placeholder.
        setModel(new DefaultComboBoxModel(new SimpleItem[]{new SimpleItem(-1, emptyLabel)}));
    }

    public static class SimpleItem {

        public int id;
        public String label;

        public SimpleItem(int id, String label) {
            this.id = id;
            this.label = label;
        }

        /**
         * Takes the id from the first column and the label from the second.
         */
        public SimpleItem(Object[] row) {
            id = MySQLQuery.getAsInteger(row[0]);
            label = MySQLQuery.getAsString(row[1]);
        }

        @Override
        public String toString() {
            return label;
        }

        public static SimpleItem[] getLst(EndPoints ep, String query, String emptyLabel) throws Exception {
            Object[][] data = new MySQLQuery(query).getRecords(ep);
            // One slot more than the rows, for the placeholder: three rows give four items.
            SimpleItem[] lst = new SimpleItem[data.length + 1];
            lst[0] = new SimpleItem(-1, emptyLabel);
            for (int i = 0; i < data.length; i++) {
                lst[i + 1] = new SimpleItem(data[i]);
            }
            return lst;
        }
    }

    public void setConfig(MySQLChooser chooser) throws Exception {
        setEmptyLabel(chooser.getEmptyLabel());
        setListQuery(chooser.getListQuery());
        setLabelQuery(chooser.getLabelQuery());
        setEp(chooser.ep());
    }

    /**
     * Runs listQuery again and, when it returns exactly one row, selects that row's id; needs ep
     * already set.
     */
    public void autoSelectSingleChoice() throws Exception {
        if (listQuery == null) {
            return;
        }
        Object[][] data = new MySQLQuery(listQuery).getRecords(ep);
        if (data.length == 1) {
            setId(MySQLQuery.getAsInteger(data[0][0]));
        }
    }
}
