/*
 * Edits the label, icon and class name of one menu entry, serving both new entries and edits. The
 * constructors store parent, mode and regType, then build the form and, when editing, copy the
 * entry's current values into it. On OK the trimmed fields are checked; a new entry is inserted as
 * a child of parent, attached to the in-memory tree and renumbered through
 * TreeTransferHandler.updatePlaces, while an edit writes the fields into parent's own Menu and
 * updates that row. Check failures and database errors share one catch that shows and logs them
 * and keeps the window open.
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

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Dialog that either creates an "opt" menu entry under the bar that parent holds or edits the
 * option that parent holds. The class is the dialog PnlMain opens when the option is chosen.
 */
public class FrmOpt extends ModalWindow {

    private final boolean isNew;
    private final MenuElement parent;
    private final String regType;

    /**
     * With isNew, parent is the bar the new option goes under; otherwise parent is the option
     * being edited, and its fields fill the form.
     */
    public FrmOpt(Window w, MenuElement parent, EndPoints ep, boolean isNew) {
        // The titles are set after delegating because initComponents, run by the other
        // constructor, sets the generic "Opción" title.
        this(w, parent, ep, isNew, "opt");
        if (isNew) {
            setTitle("Nueva Opción");
        } else {
            setTitle("Edición de Opción");
        }
    }

    /**
     * regType is the type a new entry is stored with; FrmSopt passes "sopt".
     */
    FrmOpt(Window w, MenuElement parent, EndPoints ep, boolean isNew, String regType) {
        super(w, ep);
        this.parent = parent;
        this.isNew = isNew;
        this.regType = regType;
        initComponents();

        // A new entry starts with empty fields, so only the placeholders show; an edit loads all
        // three fields from parent's Menu.
        if (!isNew) {
            txtLabel.setText(parent.getMenu().label);
            txtIcon.setText(parent.getMenu().iconPath);
            txtClass.setText(parent.getMenu().className);
        }
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        txtLabel = new PlaceholderText();
        jLabel4 = new JLabel();
        txtIcon = new PlaceholderText();
        jLabel5 = new JLabel();
        txtClass = new PlaceholderText();
        btnClass = new JButton();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Opción");
        setLocationByPlatform(true);

        jPanel1.setName("25"); // NOI18N
        jPanel1.setLayout(new SimpleFormLayout());

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD));
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Etiqueta:");
        jPanel1.add(jLabel3);

        // The hint matches the separator rule checked in okCancel1ActionPerformed.
        txtLabel.setPlaceHolderText("\"-\" para un separador");
        jPanel1.add(txtLabel);

        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Icono:");
        jPanel1.add(jLabel4);

        // The icon is optional and is saved trimmed, exactly as typed, with no check that such a
        // file exists.
        txtIcon.setPlaceHolderText("Nombre en /icons/small, sin .png");
        jPanel1.add(txtIcon);

        jLabel5.setFont(jLabel5.getFont().deriveFont(jLabel5.getFont().getStyle() | Font.BOLD));
        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("Clase:");
        jPanel1.add(jLabel5);
        jPanel1.add(txtClass);

        btnClass.setText("...");
        btnClass.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btnClass.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnClassActionPerformed(evt);
            }
        });
        jPanel1.add(btnClass);

        okCancel1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The form panel starts at 420 pixels and stretches; a flexible gap pushes OK/Cancel to
        // the right below it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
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

        pack();
    }

    /**
     * The label is required. A label of "-" is drawn as a separator and needs no class; any other
     * option needs a class name. It is not loaded here, so an option may name a class that this
     * build lacks; "Verificar" (FrmTest) reports it.
     */
    private void okCancel1ActionPerformed(ActionEvent evt) {
        try {
            // Trimming first makes a whitespace-only label count as empty and keeps stray spaces
            // out of the stored values.
            String label = txtLabel.getText().trim();
            String icon = txtIcon.getText().trim();
            String className = txtClass.getText().trim();
            if (label.isEmpty()) {
                // Focus moves to the failing field before the throw, so once the error is reported
                // the user is already on the field to fix.
                txtLabel.grabFocus();
                throw new Exception("Escriba una etiqueta.");
            }
            // Examples: label "-" with no class passes; label "Reportes" with no class fails; a
            // class typed with label "-" is still saved as typed.
            if (!label.equals("-") && className.isEmpty()) {
                txtClass.grabFocus();
                throw new Exception("Seleccione una clase.");
            }

            if (isNew) {
                Menu men = new Menu();
                men.regType = regType;
                men.label = label;
                men.iconPath = icon;
                men.className = className;
                // The new row points at parent's id, so parent's Menu must already be stored.
                men.supId = parent.getMenu().id;
                // The id returned by insert is kept on men so that the tree node built from it
                // refers to the stored row.
                men.id = new Menu().insert(men, ep());
                // Added before updatePlaces, so the new child is among parent's children when
                // places are updated.
                parent.add(new MenuElement(men));
                TreeTransferHandler.updatePlaces(parent, ep());
                dispose();
            } else {
                // The values are written into the Menu object held by the tree node before saving,
                // so the tree shows them even when update throws.
                parent.getMenu().label = label;
                parent.getMenu().iconPath = icon;
                parent.getMenu().className = className;
                new Menu().update(parent.getMenu(), ep());
                dispose();
            }
        } catch (Exception ex) {
            // Validation exceptions land here too, so they are logged like database errors as well
            // as shown.
            Dialogs.errorDialog(this, ex);
            EndPoints.log(ex);
        }
    }

    private void btnClassActionPerformed(ActionEvent evt) {
        Menu.chooseSourceFile(txtClass, Dialog.class);
    }

    private JButton btnClass;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private OkCancel okCancel1;
    private PlaceholderText txtClass;
    private PlaceholderText txtIcon;
    private PlaceholderText txtLabel;
}
