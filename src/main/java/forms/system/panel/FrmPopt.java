/*
 * Dialog that either adds a child menu entry of type "popt" under a tree node or renames an
 * existing node, saving the change through Menu with the window's endpoints. The constructor fills
 * the label field when editing. The OK/Cancel listener checks the trimmed label, then inserts or
 * updates. On insert, the id returned by the insert call goes onto the new Menu, which is wrapped
 * in a MenuElement and attached to the parent node; TreeTransferHandler.updatePlaces is then run
 * on that parent.
 */
package forms.system.panel;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.PlaceholderText;
import Utils.layouts.SimpleFormLayout;

import forms.general.Menu;
import forms.system.menu.TreeTransferHandler;
import forms.system.menu.model.MenuElement;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class FrmPopt extends ModalWindow {

    /**
     * Fixed at construction; it decides whether OK inserts a child under parent or updates parent
     * itself.
     */
    private final boolean isNew;
    /**
     * In new mode this is the node that receives the child; in edit mode it is the node whose Menu
     * label is changed.
     */
    private final MenuElement parent;
    
    public FrmPopt(java.awt.Window w,MenuElement parent,EndPoints ep,boolean isNew) {
        super(w,ep);
        this.parent=parent;
        initComponents();
        if(isNew){
            setTitle("Nueva Opción");
        }
        else{
            setTitle("Edición de Opción");
            // Prefilled with the current label so editing starts from the stored value.
            txtLabel.setText(parent.getMenu().label);
        }
        this.isNew=isNew;
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        txtLabel = new PlaceholderText();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Sub-Área");
        setLocationByPlatform(true);

        jPanel1.setLayout(new SimpleFormLayout());

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD));
        jLabel3.setText("Etiqueta:");
        jPanel1.add(jLabel3);

        jPanel1.add(txtLabel);

        // OkCancel fires this listener, and okCancel1ActionPerformed decides whether the dialog
        // closes.
        okCancel1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getAccessibleContext().setAccessibleName("Proveedores");

        pack();
    }


    private void okCancel1ActionPerformed(ActionEvent evt) {
        // Trimmed so that input made only of spaces counts as empty and is rejected; for example,
        // "  Ventas " is stored as "Ventas".
        String label=txtLabel.getText().trim();
        if(label.isEmpty()){
            Dialogs.errorDialog(this, "Escriba una etiqueta.");
            txtLabel.grabFocus();
            return;
        }
        try {
            if(isNew){
                Menu men=new Menu();
                men.regType="popt";
                men.label=label;
                // supId links the new row to the parent's menu row, so the parent must already
                // have an id.
                men.supId=parent.getMenu().id;
                // The id returned by insert is kept on men so that the MenuElement built next
                // carries the stored key.
                men.id=new Menu().insert(men, ep());
                MenuElement me=new MenuElement(men);
                parent.add(me);
                // Runs after the node is attached, so the parent's children include the new entry
                // when their positions are written.
                TreeTransferHandler.updatePlaces(parent, ep());
                dispose();
            }
            else{
                parent.getMenu().label=label;
                new Menu().update(parent.getMenu(), ep());
                dispose();
            }
        } catch (Exception ex) {
            // On any exception it is only logged and dispose is skipped, so the dialog stays open.
            EndPoints.log(ex);
        }
    }

    private JLabel jLabel3;
    private JPanel jPanel1;
    private OkCancel okCancel1;
    private PlaceholderText txtLabel;
}
