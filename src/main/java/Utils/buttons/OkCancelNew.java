/*
 * Panel with one row of four cells: a blank placeholder label, an "accept and new" button, OK and
 * Cancel. One listener registered through addActionListener hears both OK and New and tells them
 * apart by action command. Cancel always disposes the enclosing window. hideNewButton swaps the
 * New button for the blank label so the other buttons keep their places. The button texts live in
 * fields that the setters push to the buttons.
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
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OkCancelNew extends JPanel {   

    private String label="Aceptar";
    private String labelCancel="Cancelar";
    private String labelNew="Acept y Nuevo";
    /**
     * Public and non-final, so reassigning them changes the commands set by later
     * addActionListener calls.
     */
    public static String OK="OK";
    public static String NEW="NEW";
    
    /**
     * The commands are set again on each call. A shared listener checks getActionCommand(), e.g.
     * "NEW" means btnNew fired.
     */
    public void addActionListener(ActionListener al){
        btnOk.setActionCommand(OK);
        btnNew.setActionCommand(NEW);
        btnOk.addActionListener(al);
        btnNew.addActionListener(al);
    }
    /**
     * Removes from both buttons, mirroring addActionListener.
     */
    public void removeActionListener(ActionListener al){
        btnOk.removeActionListener(al);
        btnNew.removeActionListener(al);
    }
    /**
     * Sends evt to OK's listeners, then to New's. A listener added through addActionListener sits
     * on both buttons and so receives evt twice.
     */
    public void actionPerformed(ActionEvent evt){
        ActionListener[] listOk=btnOk.getActionListeners();
        for (ActionListener al: listOk) {
            al.actionPerformed(evt);
        }
        ActionListener[] listNew=btnNew.getActionListeners();
        for (ActionListener al: listNew) {
            al.actionPerformed(evt);
        }
    }
    
    @Override
    public void grabFocus(){
        btnOk.grabFocus();
    }
    
    @Override
    public void setEnabled(boolean enabled){
        // Covers the panel, OK and New; Cancel is left as it was.
        super.setEnabled(enabled);
        btnOk.setEnabled(enabled);
        btnNew.setEnabled(enabled);
    }
    
    public void setOKEnabled(boolean enabled){    
        btnOk.setEnabled(enabled);
    }
    
    public void setCancelEnabled(boolean enabled){    
        btnCancel.setEnabled(enabled);
    }
    
    /**
     * GridBagLayout skips hidden components, so the blank label in column 0 takes up the space the
     * New button leaves behind.
     */
    public void hideNewButton(){
        btnNew.setVisible(false);
        lblNew.setVisible(true);
    }
    
    public OkCancelNew() {
        initComponents();
        // The placeholder starts hidden, so only the New button shows on the left at first.
        lblNew.setVisible(false);
    }

    /**
     * Must run before any setter, because the setters dereference the components created here.
     */
    private void initComponents() {

        btnOk = new JButton();
        btnCancel = new JButton();
        btnNew=new JButton();
        lblNew=new JLabel();
        
        setMaximumSize(new Dimension(500, 26));
        setMinimumSize(new Dimension(200, 26));
        setOpaque(false);
        setPreferredSize(new Dimension(500, 26));
        setLayout(new GridBagLayout());

        // The label only reserves space and handles no input.
        lblNew.setText(" ");
        lblNew.setMaximumSize(new Dimension(80, 40));
        lblNew.setMinimumSize(new Dimension(68, 25));
        // Its preferred size matches btnNew's 120 by 26, so the swap keeps the row about the same
        // width.
        lblNew.setPreferredSize(new Dimension(120, 26));
       GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The placeholder and New get no ipadx, unlike OK and Cancel.
        gridBagConstraints.ipady = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Every cell has weightx 1, so extra width is shared equally.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(0, 0, 0, 3);
        add(lblNew, gridBagConstraints);
        
        btnNew.setText(labelNew);
        btnNew.setMaximumSize(new Dimension(80, 40));
        btnNew.setMinimumSize(new Dimension(68, 25));
        btnNew.setPreferredSize(new Dimension(120, 26));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipady = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(0, 0, 0, 3);
        add(btnNew, gridBagConstraints);
        
        btnOk.setText(label);
        btnOk.setMaximumSize(new Dimension(80, 40));
        btnOk.setMinimumSize(new Dimension(68, 25));
        btnOk.setPreferredSize(new Dimension(100, 26));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.ipady = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1;
        // OK has three-pixel insets on both sides, between New and Cancel.
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        add(btnOk, gridBagConstraints);

        btnCancel.setText(labelCancel);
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
        gridBagConstraints.gridx = 3;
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
     * Needs a Window as top-level ancestor, as in OkCancel.
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) { 
        ((Window) this.getTopLevelAncestor()).dispose();
    }

    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOk;
    private javax.swing.JButton btnNew;
    private javax.swing.JLabel lblNew;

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
        this.label = label;
        btnOk.setText(label);
    }

    /**
     * @return the labelCancel
     */
    public String getLabelCancel() {
        return labelCancel;
    }

    /**
     * @param label the labelCancel to set
     */
    public void setLabelCancel(String label) {
        // The parameter is named label but sets labelCancel; the field is stored first and then
        // copied to the button.
        this.labelCancel = label;
        btnCancel.setText(labelCancel);
    }
    
    /**
     * @return the labelNew
     */
    public String getLabelNew() {
        return labelNew;
    }

    /**
     * @param label the labelNew to set
     */
    public void setLabelNew(String label) {
        // Same order as the other setters: store the field, then update btnNew's text.
        this.labelNew = label;
        btnNew.setText(labelNew);
    }
}
