/*
 * Panel holding an OK button and a Cancel button side by side in one GridBagLayout row. Outside
 * listeners are attached to OK alone, while Cancel always disposes the window that holds the
 * panel. The button texts live in the label and label1 fields, and their setters push each change
 * to the matching button, which is how OkCancelBeanInfo exposes them.
 */
package Utils.buttons;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class OkCancel extends JPanel {

    private String label="Aceptar";
    private String label1="Cancelar";

    /**
     * Only OK gets the listener, so callers never see Cancel presses.
     */
    public void addActionListener(ActionListener al){
        btnOk.addActionListener(al);
    }
    public void removeActionListener(ActionListener al){
        btnOk.removeActionListener(al);
    }
    /**
     * Replays the given event to every listener on OK, as if OK had been pressed.
     */
    public void actionPerformed(ActionEvent evt){
        ActionListener[] list=btnOk.getActionListeners();
        for (ActionListener al: list) {
            al.actionPerformed(evt);
        }
    }
    
    @Override
    public void grabFocus(){
        btnOk.grabFocus();
    }
    
    @Override
    public void setEnabled(boolean enabled){
        // Only the panel and OK change here; Cancel keeps its own state, so the window can still
        // be dismissed.
        super.setEnabled(enabled);
        btnOk.setEnabled(enabled);
    }
    
    public void setOKEnabled(boolean enabled){    
        btnOk.setEnabled(enabled);
    }
    
    public void setCancelEnabled(boolean enabled){    
        btnCancel.setEnabled(enabled);
    }
    
    public OkCancel() {
        initComponents();
    }

    /**
     * Must run before any label setter, since the setters dereference the button fields assigned
     * here.
     */
    private void initComponents() {

        btnOk = new JButton();
        btnCancel = new JButton();
        
        setMaximumSize(new Dimension(200, 26));
        setMinimumSize(new Dimension(200, 26));
        setOpaque(false);
        setPreferredSize(new Dimension(200, 26));
        setLayout(new GridBagLayout());

        // Field initializers have already run, so OK starts as "Aceptar".
        btnOk.setText(label);
        btnOk.setMaximumSize(new Dimension(80, 40));
        btnOk.setMinimumSize(new Dimension(68, 25));
        btnOk.setPreferredSize(new Dimension(100, 26));
       GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // ipadx and ipady add one pixel to each button's minimum size.
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.ipady = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Both cells have weightx 1, so extra width is split evenly between the buttons.
        gridBagConstraints.weightx = 1;
        // Three pixels right here and three left on Cancel make a six-pixel gap.
        gridBagConstraints.insets = new Insets(0, 0, 0, 3);
        add(btnOk, gridBagConstraints);

        btnCancel.setText(label1);
        btnCancel.setMaximumSize(new Dimension(80, 40));
        btnCancel.setMinimumSize(new Dimension(68, 25));
        btnCancel.setPreferredSize(new Dimension(100, 26));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.ipady = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(btnCancel, gridBagConstraints);
    }

    /**
     * The panel must sit inside a Window: a null ancestor or a non-Window ancestor makes this cast
     * or call fail.
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) { 
        ((Window) this.getTopLevelAncestor()).dispose();
    }

    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOk;

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        // Stores the text and updates the button so the field and the display stay in step.
        this.label = label;
        btnOk.setText(label);
    }

    /**
     * @return the label1
     */
    public String getLabel1() {
        return label1;
    }

    /**
     * @param label1 the label1 to set
     */
    public void setLabel1(String label1) {
        this.label1 = label1;
        btnCancel.setText(label1);
    }
}
