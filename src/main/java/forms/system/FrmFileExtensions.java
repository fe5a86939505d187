/*
 * Shows and edits the list of allowed file extensions kept as one comma-delimited string in
 * sys_cfg.allowed_files. fillTable reads that string, splits it into rows keyed by position and
 * caches the raw value in strAllowedFiles. Deletion rewrites the cached string and stores it back,
 * and adding is handed to FrmFilelExtension, after which the table is reloaded. The table filters
 * through the text field and reports its row count in the label, both wired in the constructor.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.controls.PlaceholderText;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class FrmFileExtensions extends ModalWindow {

    /**
     * Raw column value from the last fillTable call, possibly null. Deletion edits this copy
     * rather than rereading the database, so it reflects the stored value only as of the last
     * reload.
     */
    private String strAllowedFiles = "";

    public FrmFileExtensions(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();
        // Runs after initComponents, so this title replaces the one set there.
        setTitle("Enviar correo electrónico");
        tbl.setFilterField(txtFilt);
        tbl.setRowsLabel(lblRows);
        fillTable();
    }

    private void fillTable() throws Exception {
        // The null check below covers a null column value.
        strAllowedFiles = new MySQLQuery("SELECT allowed_files FROM sys_cfg ORDER BY allowed_files").getAsString(ep());
        Object[][] data = null;
        if (strAllowedFiles != null) {
            // allowed_files is a comma-delimited list that starts with a comma
            if (!strAllowedFiles.equals(",")) {
                // substring(1) drops the leading comma and split drops trailing empty strings, so
                // ",pdf,doc," becomes pdf and doc with keys 0 and 1. A value of just "," is
                // treated as an empty list.
                String mAllowedFiles[] = strAllowedFiles.substring(1, strAllowedFiles.length()).split(",");

                data = new Object[mAllowedFiles.length][2];
                for (int i = 0; i < mAllowedFiles.length; i++) {
                    data[i][0] = i;
                    data[i][1] = mAllowedFiles[i];
                }
            }
        }
        // When the column is null or just a comma, data stays null; the same two-column layout is
        // applied whether or not there are rows.
        tbl.setData(data, new MySQLCol[]{
            new MySQLCol(MySQLCol.TYPE_KEY),
            new MySQLCol(MySQLCol.TYPE_TEXT, 50, "Extensión")});
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        btnUpd = new JButton();
        txtFilt = new PlaceholderText();
        btnNew = new JButton();
        btnDel = new JButton();
        tbl = new MySQLTable();
        lblRows = new JLabel();
        btnClose = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conductores");

        btnUpd.setIcon(new ImageIcon(getClass().getResource("/icons/reload.png"))); // NOI18N
        btnUpd.setToolTipText("Actualizar");
        btnUpd.setIconTextGap(0);
        btnUpd.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnUpd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdActionPerformed(evt);
            }
        });

        btnNew.setIcon(new ImageIcon(getClass().getResource("/icons/plus.png"))); // NOI18N
        btnNew.setToolTipText("Agregar");
        btnNew.setIconTextGap(0);
        btnNew.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNewActionPerformed(evt);
            }
        });

        btnDel.setIcon(new ImageIcon(getClass().getResource("/icons/trash.png"))); // NOI18N
        btnDel.setToolTipText("Eliminar");
        btnDel.setIconTextGap(0);
        btnDel.setMargin(new java.awt.Insets(4, 4, 4, 4));
        btnDel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDelActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(btnUpd)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtFilt)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnNew)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnDel))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(txtFilt, GroupLayout.Alignment.TRAILING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(btnUpd)
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(btnNew, GroupLayout.Alignment.TRAILING)
                    .addComponent(btnDel, GroupLayout.Alignment.TRAILING)))
        );

        lblRows.setText("[NumRows]");

        btnClose.setText("Cerrar");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Bottom row: the row-count label stretches from 151 pixels, followed by a fixed 102-pixel
        // gap and the 102-pixel Close button.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(tbl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblRows, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                        .addGap(102, 102, 102)
                        .addComponent(btnClose, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tbl, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(lblRows, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addComponent(btnClose, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pack();
    }

    private void btnNewActionPerformed(ActionEvent evt) {
        try {
            // The list is read again after newForm returns, so the table and strAllowedFiles
            // include whatever the editor stored.
            FrmFilelExtension frm = new FrmFilelExtension(this, ep());
            frm.newForm();
            fillTable();
        } catch (Exception ex) {
            Dialogs.errorDialog(getThis(), ex);
        }
    }

    private void btnDelActionPerformed(ActionEvent evt) {
        if (Dialogs.yesNoDialog(this, "Se eliminará el registro. ¿Continuar?")) {
            try {
                // Removes the entry from the first element of the selected row, together with the
                // comma on each side, and puts one comma back. For a stored ",pdf,doc,", removing
                // doc gives ",pdf,". The match needs a comma on both sides of the entry.
                String newStr = strAllowedFiles.replaceAll("," + tbl.getSelectedRow()[0].toString() + ",", ",");
                // An empty result is stored as SQL null; fillTable then shows no rows, as it does
                // for a bare comma.
                if (!newStr.equals("")) {
                    // escape the stored list before embedding it in the SQL literal
                    String escaped = newStr.replace("\\", "\\\\").replace("'", "''");
                    // The update has no WHERE clause, so it writes every sys_cfg row.
                    new MySQLQuery("UPDATE sys_cfg set allowed_files = '" + escaped + "'").executeUpdate(ep());
                } else {
                    new MySQLQuery("UPDATE sys_cfg set allowed_files = null").executeUpdate(ep());
                }
                // Reloaded after either update so the cached string matches the stored one for the
                // next delete.
                fillTable();
            } catch (Exception e) {
            }
        }
    }

    private void btnUpdActionPerformed(ActionEvent evt) {
        try {
            fillTable();
        } catch (Exception ex) {
            Dialogs.errorDialog(getThis(), ex);
        }
    }

    /**
     * Closes without saving anything, since each change was already written when it was made.
     */
    private void btnCloseActionPerformed(ActionEvent evt) {
        dispose();
    }

    private JButton btnClose;
    private JButton btnDel;
    private JButton btnNew;
    private JButton btnUpd;
    private JPanel jPanel1;
    private JLabel lblRows;
    private MySQLTable tbl;
    private PlaceholderText txtFilt;
}
