/*
 * A combo box listing every form type from SysFormType.getTypes, sorted by display name; each
 * entry shows the type's name, and getId and getLabel return the selected type's id and name.
 */
package Utils.forms;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class CmbFormType extends JComboBox {

    public CmbFormType(){
        setModel(new DefaultComboBoxModel<>(Items.getLst()));
        fireActionEvent();
    }

    /**
     * Needs a selection; a DefaultComboBoxModel built from a non-empty array starts with its first
     * entry selected.
     */
    public Integer getId() {
        return ((Items) getSelectedItem()).id;
    }

    public String getLabel() {
        return ((Items) getSelectedItem()).label;
    }

    static class Items {
        int id;
        String label;

        public Items(int id, String label) {
            this.id = id;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

        public static Items[] getLst() {
            List<SysFormType> data = SysFormType.getTypes();
            Items[] lst = new Items[data.size()];
            for(int i =0 ; i< data.size(); i++){
                lst[i] = new Items(data.get(i).id, data.get(i).name);
            }
            return lst;
        }
    }
}
