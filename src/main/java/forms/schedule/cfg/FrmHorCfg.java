/*
 * Shows a small modal dialog for editing the single text label stored in the hor_cfg row with id
 * 1. The constructor builds the widgets, caps the field length, loads that row through
 * HorCfg.select and puts its label in the text field. When the OkCancel control fires, the handler
 * rejects a blank label, copies the text into the loaded object and writes it back with
 * HorCfg.update, then closes the window. Any failure is shown in an error dialog and the window
 * stays open.
 */
package forms.schedule.cfg;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.TitleTypeTextField;
import Utils.layouts.SimpleFormLayout;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class FrmHorCfg extends ModalWindow {
    /**
     * Row loaded once in the constructor; its id forms the update's WHERE clause, so edits go back
     * to the same row.
     */
    private final HorCfg obj;
    /**
     * Empty instance used only as the receiver for update; the data written comes from obj, not
     * from this object.
     */
    private final HorCfg modelClass=new HorCfg();

    public FrmHorCfg(Window owner,EndPoints ep) throws Exception {
        super(owner,ep);
        initComponents();
        // Set after initComponents so it replaces the title assigned there.
        this.setTitle("Configuración");
        begin();
        // Loaded after the widgets exist, because the next line writes the label into txtLabel.
        obj=new HorCfg().select(1, ep);
        txtLabel.setText(obj.label);
    }
//<editor-fold defaultstate="collapsed" desc="begin()">
    private void begin() throws Exception {
        txtLabel.setMaxLength(255);
    }
    //</editor-fold>
//<editor-fold defaultstate="collapsed" desc="initComponents">    
private void initComponents() {
        jPanel2 = new JPanel();
        lblLabel = new JLabel();
        txtLabel = new TitleTypeTextField();
        okCancel1 = new OkCancel();
        // Closing the window disposes it without writing anything.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Empleado");
        setLocationByPlatform(true);

        jPanel2.setLayout(new SimpleFormLayout());

        lblLabel.setFont(lblLabel.getFont().deriveFont(lblLabel.getFont().getStyle() | java.awt.Font.BOLD));
        lblLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        lblLabel.setText("label:");
        jPanel2.add(lblLabel);
        jPanel2.add(txtLabel);

        okCancel1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2,GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE))
                    .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(14, Short.MAX_VALUE))
        );

        pack();
    }
    
    private void okCancel1ActionPerformed(ActionEvent evt) {
        // A label made only of spaces is rejected, since for example "   " trims to empty; the
        // field gets focus and the thrown message is shown by the catch below, leaving the dialog
        // open.
        try {
            //<editor-fold defaultstate="collapsed" desc="validaciones">
            if (txtLabel.getText().trim().isEmpty()) {
                txtLabel.grabFocus();throw new Exception("Escriba una etiqueta");
            }
            //</editor-fold>
            obj.label = txtLabel.getText();
            // The untrimmed text is stored, so leading or trailing spaces are saved as typed;
            // update builds its WHERE clause from obj.id.
            modelClass.update(obj,ep());
            // Reached only after update returns without throwing; on failure the dialog stays open
            // with the user's text.
            this.dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(getThis(),ex);
        }
    }

private JPanel jPanel2;
private JLabel lblLabel;
private OkCancel okCancel1;
private TitleTypeTextField txtLabel;
//</editor-fold>
}
