/*
 * Creates or renames a submenu entry whose only field is its label. On OK an empty trimmed label
 * is reported and the handler returns; otherwise a new "sub" Menu row is inserted as a child of
 * parent, attached to the in-memory tree and renumbered through TreeTransferHandler.updatePlaces,
 * or the existing entry's label is changed in its Menu object and updated. Unlike FrmOpt, the
 * label check sits before the try, so that message is shown but not logged.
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

/**
 * Dialog that either creates a submenu under the bar that parent holds or renames the submenu
 * that parent holds. PnlMain only uses a submenu's label.
 */
public class FrmSub extends ModalWindow {

    private final boolean isNew;
    private final MenuElement parent;

    /**
     * With isNew, parent is the bar the new submenu goes under; otherwise parent is the submenu
     * being edited, and its label fills the field.
     */
    public FrmSub(Window w, MenuElement parent, EndPoints ep, boolean isNew) {
        super(w, ep);
        this.parent = parent;
        this.isNew = isNew;

        initComponents();

        // Edit mode copies the current label into the field, and new mode leaves it empty; both
        // titles replace the "SubMenú" set by initComponents, which ran first.
        if (isNew) {
            setTitle("Nuevo SubMenú");
        } else {
            setTitle("Edición de SubMenú");
            txtLabel.setText(parent.getMenu().label);
        }
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        txtLabel = new PlaceholderText();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("SubMenú");
        setLocationByPlatform(true);

        jPanel1.setLayout(new SimpleFormLayout());

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD));
        jLabel3.setText("Nombre del SubMenú:");
        jPanel1.add(jLabel3);
        jPanel1.add(txtLabel);

        okCancel1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label panel starts at 380 pixels and stretches, with OK/Cancel pushed to the right
        // below it.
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

        pack();
    }

    private void okCancel1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Trimming makes a whitespace-only name count as empty.
        String label = txtLabel.getText().trim();

        if (label.isEmpty()) {
            // Nothing is saved, and the window stays open for another try.
            Dialogs.errorDialog(this, "Escriba una etiqueta.");
            txtLabel.grabFocus();
            return;
        }

        try {
            if (isNew) {
                Menu men = new Menu();
                // A submenu row carries only type, label and parent id; icon and class are left
                // unset.
                men.regType = "sub";
                men.label = label;
                men.supId = parent.getMenu().id;
                // The generated id goes on men so that the new tree node refers to the stored row.
                men.id = new Menu().insert(men, ep());

                // Added before updatePlaces, so the new child is among parent's children when
                // places are updated.
                parent.add(new MenuElement(men));
                TreeTransferHandler.updatePlaces(parent, ep());
                dispose();
            } else {
                // The new label is written into the Menu held by the tree node before saving, so
                // the tree shows it even when update throws.
                parent.getMenu().label = label;
                new Menu().update(parent.getMenu(), ep());
                dispose();
            }
        } catch (Exception ex) {
            // Database errors are both shown and logged, and the window stays open.
            Dialogs.errorDialog(this, ex);
            EndPoints.log(ex);
        }
    }

    private JLabel jLabel3;
    private JPanel jPanel1;
    private OkCancel okCancel1;
    private PlaceholderText txtLabel;
}
