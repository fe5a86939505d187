/*
 * Confirmation dialog that rebuilds the sys_template table from two analysis-type tables. After
 * the user confirms, a MySQLBatch queues a truncate of sys_template and then copies every name
 * from cal_analysis_type with module 522 and every name from per_analysis_type with module 391;
 * the batch is sent with sendData through the window's endpoints. The truncate removes every row
 * that was in sys_template before, including rows of any other module.
 */
package forms.system.templates;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancelWait;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLBatch;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.WindowConstants;

public class FrmImportSysTemplate extends ModalWindow {

    public FrmImportSysTemplate(java.awt.Window parent,EndPoints ep) throws Exception {
        super(parent,ep);
        initComponents();
    }

    private void initComponents() {
        okCancelWait1 = new OkCancelWait();
        
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Proveedor");
        
        okCancelWait1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okCancelWait1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(okCancelWait1, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(okCancelWait1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getAccessibleContext().setAccessibleName("Proveedores");

        pack();
    }

    private void okCancelWait1ActionPerformed(ActionEvent evt) {
        try {
            // Nothing changes unless the user answers yes; answering no leaves the dialog open.
            if (Dialogs.yesNoDialog(this, "Desea realmente importar todas las plantillas?")) {
                
                MySQLBatch mq=new MySQLBatch();
                
                // The queries are added in this order so that the truncate comes first and the two
                // inserts fill an empty table.
                mq.addQuery("TRUNCATE TABLE sys_template ");
                // The module is written as the literal '522', the value of
                // SysTemplateTypes.CAL_ANALYSIS_TYPE, and the next query's 391 equals
                // PER_ANALYSIS_TYPE; each name in cal_analysis_type becomes one sys_template row
                // with module 522.
                mq.addQuery("INSERT INTO sys_template(name,module) (SELECT t.name,'522' FROM cal_analysis_type t)");
                mq.addQuery("INSERT INTO sys_template(name,module) (SELECT t.name,'391' FROM per_analysis_type t)");
                mq.sendData(ep());
                
                // Reached only after sendData returns without throwing.
                Dialogs.infoDialog(this,"Se importó correctamente");
                dispose();
                
                
                mq.addQuery("TRUNCATE TABLE sys_template ");
                mq.addQuery("INSERT INTO sys_template(name,module) (SELECT t.name,'522' FROM cal_analysis_type t)");
                mq.addQuery("INSERT INTO sys_template(name,module) (SELECT t.name,'391' FROM per_analysis_type t)");
                mq.sendData(ep());
                
                
            }
            
        } catch (Exception ex) {
            // Any exception, including one from sendData, is shown to the user, and the dialog is
            // not disposed.
            Dialogs.errorDialog(this, ex);
        }
    }

    private OkCancelWait okCancelWait1;
}
