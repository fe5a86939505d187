package //package;

import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLPanel;

import java.awt.Window;

/**
 * Listado de //plural.
 */
public class //className extends ModalWindow
{

    private final //dataClass modelClass = new //dataClass();

    public //className(Window parent, EndPoints ep) throws Exception
    {
        super(parent, ep);
        initComponents();
        setTitle("//plural");
        tbl.setModelClass(modelClass, ep());
        tbl.setCrudClass(//crudClass.class);
    }

    private void initComponents()
    {
        tbl = new MySQLPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tbl, javax.swing.GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    private MySQLPanel tbl;
}
