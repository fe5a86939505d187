/*
 * A modal tool that changes the structure of a large MySQL table while keeping its rows. Given a
 * table name and an ALTER statement, it renames the table to name_new and copies it to name_bk. It
 * then empties name_new, applies the ALTER to it, refills it page by page from name_bk with the
 * columns both still share, and renames it back. Row counts are compared after the backup and
 * again after the refill, with each step logged to txtLog1. The flow never drops name_bk, so a
 * finished or failed run leaves it behind, and the existence check stops the next run until it is
 * removed.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancelWait;
import Utils.controls.ModalWindow;
import Utils.controls.NoSpaceTFLowerCase;
import Utils.controls.TxtHtmlLog;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.MySQLQuery;

import java.awt.Window;

public class FrmSyncBigTables extends ModalWindow {
    
 
    

    /**
     * Creates new form
     * @throws java.lang.Exception
     */
    public FrmSyncBigTables(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();
        // Each click calls startLog again, so the log shows only the current run after the welcome
        // line.
        txtLog1.startLog();
        txtLog1.addBoldLine("Bienvenido!");
    }

    

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        okCancelWait1 = new OkCancelWait();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        txtTable = new NoSpaceTFLowerCase();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtQuery = new javax.swing.JTextArea();
        jLabel4 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        scroll = new javax.swing.JScrollPane();
        txtLog1 = new TxtHtmlLog();
        jLabel3 = new javax.swing.JLabel();

        okCancelWait1.setLabelOk("Sincronizar");
        okCancelWait1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okCancelWait1ActionPerformed(evt);
            }
        });

        jPanel2.setLayout(new SimpleFormLayout());

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel2.setText("Tabla: ");
        jPanel2.add(jLabel2);
        jPanel2.add(txtTable);

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel1.setText("Query Sync: ");
        jPanel2.add(jLabel1);

        txtQuery.setColumns(20);
        txtQuery.setRows(5);
        jScrollPane2.setViewportView(txtQuery);

        jPanel2.add(jScrollPane2);
        jPanel2.add(jLabel4);

        jPanel1.setBackground(new java.awt.Color(255, 204, 204));
        jPanel1.setPreferredSize(new java.awt.Dimension(441, 220));
        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.LINE_AXIS));

        scroll.setViewportView(txtLog1);

        jPanel1.add(scroll);

        jPanel2.add(jPanel1);

        jLabel3.setText("Dejar sólo el ALTER TABLE generado por SQLYog");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, 676, Short.MAX_VALUE)
                    .addComponent(okCancelWait1, javax.swing.GroupLayout.DEFAULT_SIZE, 676, Short.MAX_VALUE)
                    .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancelWait1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The whole migration runs inside this handler. An exception at any step skips the rest and
     * goes to the error dialog, leaving the tables as the last finished step left them.
     */
    private void okCancelWait1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okCancelWait1ActionPerformed
        try {
            txtLog1.startLog();
            if(txtTable.getText().isEmpty()) {
                txtTable.grabFocus();
                throw new Exception("Escriba el nombre de la tabla");
            }
            if(txtQuery.getText().isEmpty()) {
                txtQuery.grabFocus();
                throw new Exception("Escriba el query de sincronización");
            }
            // Strips spaces at the ends and every backtick so the name can be used bare and given
            // suffixes, e.g. "`orders`" becomes orders, orders_new and orders_bk.
            String tbl = txtTable.getText().trim().replaceAll("`", "");
            String tblNew = tbl + "_new";
            String tblBk = tbl + "_bk";
            
            txtLog1.addLine("Buscando tablas...");
            // In SHOW TABLES LIKE, "_" matches any one character, so the pattern orders_new also
            // matches a table named ordersXnew, and that match stops the run too.
            Object[][] tables = new MySQLQuery("SHOW TABLES LIKE '" + tblNew + "'").getRecords(ep());
            // Checked before anything is renamed, so a leftover _new or _bk from an earlier run
            // makes this run stop without changes.
            if(tables.length > 0)
                throw new Exception("La tabla " + tblNew + " ya existe.");
            tables = new MySQLQuery("SHOW TABLES LIKE '" + tblBk + "'").getRecords(ep());
            if(tables.length > 0)
                throw new Exception("La tabla " + tblBk + " ya existe.");
            
             txtLog1.addLine("Creando backup...");
             // From here until the final rename, no table carries the original name.
             new MySQLQuery("RENAME TABLE " + tbl + " TO " + tblNew).executeUpdate(ep());
             // CREATE TABLE ... SELECT copies the rows and column types but not indexes or keys,
             // so the backup has the old columns without its constraints. The name built here
             // equals tblBk.
             new MySQLQuery("CREATE TABLE " + tbl + "_bk SELECT * FROM "  + tblNew).executeUpdate(ep(), null, 2000, 300000);
             
             int oldCount = new MySQLQuery("SELECT COUNT(*) FROM " + tblBk).getAsInteger(ep());
             int newCount = new MySQLQuery("SELECT COUNT(*) FROM " + tblNew).getAsInteger(ep());
             // Equal counts are required before the truncate, the first step that deletes rows. On
             // a mismatch, _new gets its name back, and the _bk just created remains.
             if(oldCount != newCount) {
                new MySQLQuery("RENAME TABLE " + tblNew + " TO " + tbl).executeUpdate(ep());
                throw new Exception("No se generó el backup. Los contadores no coinciden.");
             }
             
             txtLog1.addLine("Truncando...");
             MySQLBatch mu = new MySQLBatch();
             // TRUNCATE is refused for a table that other tables reference by foreign key unless
             // these checks are off. SET applies per session, so the checks are turned back on
             // right after.
             mu.addQuery("SET FOREIGN_KEY_CHECKS = 0");
             mu.addQuery("TRUNCATE TABLE " + tblNew);
             mu.addQuery("SET FOREIGN_KEY_CHECKS = 1");
             mu.sendData(ep());
             
             txtLog1.addLine("Modificando Estructura...");
             // Only the backtick-quoted name is rewritten, e.g. "`orders`" becomes "`orders_new`".
             // An unquoted name still points at the original name, which no longer exists after
             // the rename.
             // If the ALTER fails, the emptied _new gets back its rows from _bk and its name
             // before the error is shown.
             try {
                 new MySQLQuery(txtQuery.getText().replaceAll("`" + tbl + "`", "`" + tbl + "_new`")).executeUpdate(ep());
             } catch (Exception ex) {
                 txtLog1.addLine("Restaurando backup...");
                 MySQLBatch rb = new MySQLBatch();
                 rb.addQuery("SET FOREIGN_KEY_CHECKS = 0");
                 // SELECT * inserts by column position. This lines up with _bk as long as the
                 // failed ALTER left the columns of _new as they were.
                 rb.addQuery("INSERT INTO " + tblNew + " SELECT * FROM " + tblBk);
                 rb.addQuery("SET FOREIGN_KEY_CHECKS = 1");
                 rb.addQuery("RENAME TABLE " + tblNew + " TO " + tbl);
                 rb.sendData(ep(), ep().getPoolName(), 2000, 600000);
                 // Rethrows the ALTER error so the dialog shows it. If the restore batch itself
                 // throws, that exception is shown instead and the rethrow is never reached.
                 throw ex;
             }
             
             txtLog1.addLine("Comparando Estructuras...");
             // The first DESCRIBE column is the field name. The loop keeps each _new column that
             // also exists in _bk, in the order of _new. For example, _bk (id, name, old) and _new
             // (id, name, created) give "`id`,`name`". A dropped column is skipped, and an added
             // one is left to its default.
             Object [][] fldsNew = new MySQLQuery("DESCRIBE " + tblNew).getRecords(ep());
             Object [][] fldsBk = new MySQLQuery("DESCRIBE " + tblBk).getRecords(ep());
             String flds = "";
             for(Object[] newFldRow : fldsNew) {
                 String newFld = newFldRow[0].toString();
                 for(Object[] bkFldRow : fldsBk) {
                     String bkFld = bkFldRow[0].toString();
                     if(newFld.equals(bkFld)) {
                         flds += "`" + newFld + "`,";
                         break;
                     }
                 }
             }
             // Removes the trailing comma. If the two tables share no column, flds is empty,
             // substring(0, -1) throws, and _new stays empty under its suffixed name.
             flds = flds.substring(0, flds.length() - 1);
             
             int limit = 50000;
             // One page per 50000 backup rows, rounded up. Example: 120000 rows give 3 pages at
             // offsets 0, 50000 and 100000. 0 rows give no pages. The pages are read in the order
             // of the copied columns, so no row is skipped or read twice.
             int pages = (int)Math.ceil((double)oldCount / limit);
             txtLog1.addLine("Reingresando datos, " + pages + " páginas...");
             for(int i = 0; i < pages; i++) {
                 txtLog1.addLine("Página " + (i + 1) + "/" + pages);
                 StringBuilder insert = new StringBuilder();
                 // Both column lists are the same string, so each value goes into the column of
                 // the same name whatever the positions in either table. The names built here
                 // equal tblNew and tblBk.
                 insert.append("INSERT INTO ").append(tbl).append("_new (") 
                     .append(flds).append(")").append(" (SELECT ")
                     .append(flds).append(" FROM ").append(tbl).append("_bk ORDER BY ").append(flds).append(" LIMIT ").append(i * limit)
                     .append(",").append(limit).append(");");
                 MySQLBatch b = new MySQLBatch();
                 // These settings apply to this batch's session. Each page is written without
                 // foreign key or unique checks and committed once by the COMMIT below.
                 b.addQuery("SET FOREIGN_KEY_CHECKS = 0;");
                 b.addQuery("SET UNIQUE_CHECKS = 0;");
                 b.addQuery("SET AUTOCOMMIT = 0;");
                 b.addQuery(insert.toString());
                 b.addQuery("COMMIT;");
                 b.sendData(ep(), ep().getPoolName(), 2000, 600000);
             }
             
             txtLog1.addLine("Comparando Contadores...");
             // Recounted because oldCount was taken before the refill. On a mismatch, _new keeps
             // its suffix and both tables stay for inspection.
             oldCount = new MySQLQuery("SELECT COUNT(*) FROM " + tblBk).getAsInteger(ep());
             newCount = new MySQLQuery("SELECT COUNT(*) FROM " + tblNew).getAsInteger(ep());
             if(oldCount != newCount)
                throw new Exception("Los contadores finales no coinciden.");
             
             txtLog1.addLine("Devolviendo nombre original...");
             // The last rename restores the original name. _bk is left in place.
             new MySQLQuery("RENAME TABLE " + tbl + "_new TO " + tbl).executeUpdate(ep());
             
             txtLog1.addLine("Eureka!!!!");
             
        } catch (Exception e) {
            Dialogs.errorDialog(this, e);
        }
    }//GEN-LAST:event_okCancelWait1ActionPerformed
    
     private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane2;
    private Utils.buttons.OkCancelWait okCancelWait1;
    private javax.swing.JScrollPane scroll;
    private Utils.controls.TxtHtmlLog txtLog1;
    private javax.swing.JTextArea txtQuery;
    private Utils.controls.NoSpaceTFLowerCase txtTable;
    // End of variables declaration//GEN-END:variables
}
