package //pack;

import Utils.Dates;
import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.interfaces.MySQLForm;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner.DateEditor;
import javax.swing.SpinnerDateModel;

/**
 * Creación y edición de //singular.
 */
public class //Fname extends ModalWindow implements MySQLForm
{

    private boolean isNew;
    private //className obj;
    private final //className modelClass = new //className();

    public //Fname(Window parent, EndPoints ep)
    {
        super(parent, ep);
        initComponents();
    }

    @Override
    public void newForm(Object... args) throws Exception
    {
        setTitle("//singular");
        isNew = true;
        begin();
        setVisible(true);
    }

    @Override
    public void editForm(int id, Object... args) throws Exception
    {
        setTitle("//singular");
        isNew = false;
        begin();
        obj = modelClass.select(id, ep());
//read
        setVisible(true);
    }

    @Override
    public void deleteRecord(int id) throws Exception
    {
        modelClass.delete(id, ep());
    }

    private void begin() throws Exception
    {
//begin
    }

    private void initComponents()
    {
        jPanel2 = new JPanel();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setLocationByPlatform(true);

        jPanel2.setLayout(new SimpleFormLayout());
//init
        okCancel1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                okCancel1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
                    .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void okCancel1ActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
//validate
            if (isNew)
            {
                obj = new //className();
            }
//params
            if (isNew)
            {
                modelClass.insert(obj, ep());
            }
            else
            {
                modelClass.update(obj, ep());
            }
            dispose();
        }
        catch (Exception ex)
        {
            Dialogs.errorDialog(getThis(), ex);
        }
    }

    private JPanel jPanel2;
    private OkCancel okCancel1;
//declares
}
