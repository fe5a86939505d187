/*
 * Modal window with only an OK/Cancel bar and a history button; its OK action writes the held
 * SysCfg back through SysCfg.update and closes the window. The configuration comes either from the
 * constructor or from editForm, which replaces it, keeps a deep copy and shows the window. The
 * history button is shown only when the logged-in employee has id 1, checked at construction and
 * again in editForm.
 */
package forms.system.cfg;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.LayoutStyle;

public class FrmSysCfg extends ModalWindow {
    
    private SysCfg obj;
    private SysCfg orig;

    public FrmSysCfg(Window w, EndPoints ep, SysCfg cfg) throws Exception {
        super(w, ep);
        
        // initComponents must run before btnLogs is touched, because it creates the button.
        initComponents();
        // Opened from the menu, PnlMain hands over the configuration read at login.
        obj = cfg;
        btnLogs.setVisible(ep().getEmployee().id == 1);
    }

    public void editForm(SysCfg obj) throws Exception {
        this.obj = obj;
        // The copy is taken before the window is shown, so it holds the values as they were when
        // editing began.
        orig = (SysCfg) obj.deepCopy();
        
        // This check only hides the button and never shows it, so employee 1 keeps what the
        // constructor set.
        if (ep().getEmployee().id != 1) {
            btnLogs.setVisible(false);
        }
        
        setVisible(true);
    }
    
    private void initComponents() {

        okCancel1 = new Utils.buttons.OkCancel();
        btnLogs = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        okCancel1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });
        
        btnLogs.setIcon(new ImageIcon(getClass().getResource("/icons/history.png")));
        btnLogs.setPreferredSize(new Dimension(25, 25));
        btnLogs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLogsActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The stretchable gap, preferred 282, keeps the history button at the left and the
        // OK/Cancel bar at the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnLogs, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 282, Short.MAX_VALUE)
                .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // The leading stretchable gap of 172 pushes both buttons to the bottom, side by side in
        // one row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(172, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnLogs, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        getAccessibleContext().setAccessibleName("Proveedores");

        pack();
    }

    private void okCancel1ActionPerformed(java.awt.event.ActionEvent evt) {
        // The update targets obj.id. On success the window closes; on failure it stays open with
        // the error shown, so the user can retry.
        try {
            new SysCfg().update(obj, ep());
            dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }
    
    private void btnLogsActionPerformed(java.awt.event.ActionEvent evt) {
        
    }
    
    private JButton btnLogs;
    private OkCancel okCancel1;
}
