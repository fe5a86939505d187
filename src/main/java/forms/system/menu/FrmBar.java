/*
 * Dialog that creates a new menu entry of type bar under a given element, or renames an existing
 * one. The isNew flag picks the mode: in new mode parent is the element the bar goes under, and in
 * edit mode parent is the bar being renamed. On OK a non-empty trimmed label is required. The Menu
 * row is then inserted or updated, and for a new bar the tree element is added and places are
 * refreshed before the dialog closes. Errors are shown and logged, and the dialog stays open.
 */
package forms.system.menu;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.PlaceholderText;
import Utils.layouts.SimpleFormLayout;

import forms.general.Menu;
import forms.system.menu.model.MenuElement;

import java.awt.Font;
import java.awt.Window;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FrmBar extends ModalWindow {

    private final boolean isNew;
    private final MenuElement parent;

    public FrmBar(Window w, MenuElement parent, EndPoints ep, boolean isNew) {
        super(w, ep);
        this.parent = parent;

        initComponents();

        // The title is set here, after initComponents has set its own default title, so this one
        // wins.
        if (isNew) {
            setTitle("Nueva Barra");
        } else {
            // In edit mode the field starts with the current label of the element being edited.
            setTitle("Edición de Barra " + parent.getMenu().id);
            txtLabel.setText(parent.getMenu().label);
        }

        // Assigned last; it is final and read only by the OK handler.
        this.isNew = isNew;
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        txtLabel = new PlaceholderText();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Sub-Área");
        setLocationByPlatform(true);

        jPanel1.setLayout(new SimpleFormLayout());

        // Keeps the label's current font and style and adds bold on top.
        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD));
        jLabel3.setText("Nombre de la Barra:");
        jPanel1.add(jLabel3);
        jPanel1.add(txtLabel);

        okCancel1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getAccessibleContext().setAccessibleName("Proveedores");

        pack();
    }

    private void okCancel1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Trimming first means a label made only of spaces counts as empty.
        String label = txtLabel.getText().trim();
        
        if (label.isEmpty()) {
            Dialogs.errorDialog(this, "Escriba una etiqueta.");
            txtLabel.grabFocus();
            return;
        }

        try {
            if (isNew) {
                Menu men = new Menu();
                men.regType = "bar";
                men.label = label;
                // The new entry sits below the parent's menu id.
                men.supId = parent.getMenu().id;
                // Inserting first supplies the id that the new MenuElement carries.
                men.id = new Menu().insert(men, ep());

                MenuElement me = new MenuElement(men);
                parent.add(me);

                // Runs after parent.add, so it sees the parent with its new child in place.
                TreeTransferHandler.updatePlaces(parent, ep());
                dispose();
            } else {
                // The element's own Menu is changed in memory, then written with update, which
                // takes that same object.
                parent.getMenu().label = txtLabel.getText().trim();
                new Menu().update(parent.getMenu(), ep());
                dispose();
            }

        } catch (Exception ex) {
            // The dialog stays open, and the error is also passed to EndPoints.log.
            Dialogs.errorDialog(this, ex);
            EndPoints.log(ex);
        }
    }
    
    private JLabel jLabel3;
    private JPanel jPanel1;
    private OkCancel okCancel1;
    private PlaceholderText txtLabel;
}
