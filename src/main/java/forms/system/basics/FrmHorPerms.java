/*
 * Opens a table of one employee's hor_perm rows. The constructor titles the window with the
 * employee's full name from the employee table, then gives the MySQLPanel HorPerm as its model,
 * FrmHorPerm as its editing form and the employee id as its argument.
 */
package forms.system.basics;

import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;

import java.awt.Window;

/**
 * Lists the levels (hor_perm rows) one employee may work on; FrmHorPerm adds, edits and deletes
 * them.
 */
public class FrmHorPerms extends ModalWindow {

    private final HorPerm modelClass = new HorPerm();

    public FrmHorPerms(Window parent, int empId, EndPoints ep) throws Exception {
        super(parent, ep);
        initComponents();

        // Runs after initComponents, so this title replaces the plain "Niveles" set there; SQL
        // joins first and last name with one space.
        this.setTitle("Niveles de " + new MySQLQuery("SELECT CONCAT(first_name, ' ', last_name) FROM employee WHERE id = ?1").setParam(1, empId).getAsString(ep));
        tbl.setModelClass(modelClass, ep());
        tbl.setCrudClass(FrmHorPerm.class);
        // FrmHorPerm and HorPerm.prepareTable read args[0] as the employee id.
        tbl.setArgs(empId);
    }

    private void initComponents() {

        tbl = new MySQLPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Niveles");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The table starts at 380 by 260 pixels and stretches with the window.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    private MySQLPanel tbl;
}
