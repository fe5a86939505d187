/*
 * Runs the backup and refill of the fixed table menu, logging progress as HTML in a read-only text
 * pane. The log lives in a StringBuilder that is written whole into txtLog after each append.
 * startLog must run before any append call, and it is called by the constructor and by every
 * click, which also clears the previous run. The click handler checks the preconditions, makes the
 * backup, splits the pasted text into statements, and sends them in groups from Batches, restoring
 * from menu_bk if a group fails. menu_bk is never dropped, so it blocks the next run until it is
 * removed.
 */
package forms.system;

import Utils.Batches;
import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancelWait;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.MySQLQuery;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * The rename, backup and truncate flow of FrmSyncBigTables, for the fixed table "menu". Instead
 * of copying from _bk, it refills menu_new from INSERT statements pasted into txtQuery. No final
 * count comparison is made.
 */
public class FrmSyncMenu extends ModalWindow {

    /**
     * Creates new form
     * @throws java.lang.Exception
     */
    public FrmSyncMenu(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();
        startLog();
        appendLogLineBold("Bienvenido!");
    }
    /**
     * Holds the full HTML shown in txtLog. It is null until startLog runs, so appendLog before
     * that throws a NullPointerException.
     */
    private StringBuilder log;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JLabel lblInfo;
    private OkCancelWait okCancelWait1;
    private javax.swing.JTextPane txtLog;
    private javax.swing.JTextArea txtQuery;

    // End of variables declaration//GEN-END:variables

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        okCancelWait1 = new OkCancelWait();
        lblInfo = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtQuery = new javax.swing.JTextArea();
        jLabel4 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtLog = new javax.swing.JTextPane();

        okCancelWait1.setLabelOk("Sincronizar");
        okCancelWait1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okCancelWait1ActionPerformed(evt);
            }
        });

        // Italic and explicitly not bold, so the instruction text stands apart from the bold field
        // labels.
        lblInfo.setFont(lblInfo.getFont().deriveFont((lblInfo.getFont().getStyle() | java.awt.Font.ITALIC) & ~java.awt.Font.BOLD));

        jPanel2.setLayout(new SimpleFormLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel1.setText("Query: ");
        jPanel2.add(jLabel1);

        txtQuery.setColumns(20);
        txtQuery.setRows(5);
        jScrollPane2.setViewportView(txtQuery);

        jPanel2.add(jScrollPane2);
        jPanel2.add(jLabel4);

        jPanel1.setBackground(new java.awt.Color(255, 204, 204));
        jPanel1.setPreferredSize(new java.awt.Dimension(441, 220));
        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.LINE_AXIS));

        // Read-only, because startLog and appendLog replace its whole text.
        txtLog.setEditable(false);
        jScrollPane1.setViewportView(txtLog);

        jPanel1.add(jScrollPane1);

        jPanel2.add(jPanel1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(okCancelWait1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblInfo, javax.swing.GroupLayout.PREFERRED_SIZE, 538, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblInfo, javax.swing.GroupLayout.DEFAULT_SIZE, 40, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancelWait1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents
    /**
     * Rewrites the whole pane from the builder each time, so the cost grows with the log length.
     * The text is inserted as HTML without escaping, so a "<" in a message is read as markup.
     */
    private void appendLog(String s) {
        log.append(s);
        txtLog.setText(log.toString());
    }

    private void appendLogLine(String s) {
        appendLog(s + "<br/>");
    }

    /**
     * Wraps the line in <b> before the <br/> is added, so only the text is bold.
     */
    private void appendLogLineBold(String s) {
        appendLogLine("<b>" + s + "</b>");
    }

    /**
     * Replaces the builder, discarding the previous run's log. The body and font tags are never
     * closed, and later lines are appended inside them. It also resets the instruction label each
     * time.
     */
    private void startLog() {
        this.log = new StringBuilder("<html><head></head><body><font face='tahome', size = 4>");
        txtLog.setContentType("text/html");
        txtLog.setText(log.toString());
        lblInfo.setText("<html>Colocar los inserts entregados por Heidi con la estructura INSERT INTO (c1, c2, c3) VALUES (v1, v2, v3); <br>Importante, deben estar separados por ';'</html>");
    }
    private void okCancelWait1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okCancelWait1ActionPerformed
        try {
            // Restarts the log so each click shows only its own steps.
            startLog();
            if (txtQuery.getText().isEmpty()) {
                txtQuery.grabFocus();
                throw new Exception("Escriba el query de sincronización");
            }
            // The table name is fixed, so unlike the structure tool there is no name field to
            // check or clean.
            String tbl = "menu";
            String tblNew = tbl + "_new";
            String tblBk = tbl + "_bk";

            appendLogLine("Buscando tablas...");
            // "_" is a one-character wildcard in LIKE, so menu_new also matches names such as
            // menuXnew. Any match stops the run before changes.
            Object[][] tables = new MySQLQuery("SHOW TABLES LIKE '" + tblNew + "'").getRecords(ep());
            if (tables.length > 0) {
                throw new Exception("La tabla " + tblNew + " ya existe.");
            }
            tables = new MySQLQuery("SHOW TABLES LIKE '" + tblBk + "'").getRecords(ep());
            if (tables.length > 0) {
                throw new Exception("La tabla " + tblBk + " ya existe.");
            }

            appendLogLine("Creando backup...");
            new MySQLQuery("RENAME TABLE " + tbl + " TO " + tblNew).executeUpdate(ep());
            // CREATE TABLE ... SELECT copies rows and column types but not indexes or keys. The
            // name equals tblBk.
            new MySQLQuery("CREATE TABLE " + tbl + "_bk SELECT * FROM " + tblNew).executeUpdate(ep(), null, 2000, 60000);

            int oldCount = new MySQLQuery("SELECT COUNT(*) FROM " + tblBk).getAsInteger(ep());
            int newCount = new MySQLQuery("SELECT COUNT(*) FROM " + tblNew).getAsInteger(ep());
            // A mismatch stops before the truncate. menu gets its name back, and the new menu_bk
            // stays.
            if (oldCount != newCount) {
                new MySQLQuery("RENAME TABLE " + tblNew + " TO " + tbl).executeUpdate(ep());
                throw new Exception("No se generó el backup. Los contadores no coinciden.");
            }

            appendLogLine("Truncando...");
            MySQLBatch mu = new MySQLBatch();
            // SET is per session. The checks are off only around the TRUNCATE, which would
            // otherwise be refused if another table references menu.
            mu.addQuery("SET FOREIGN_KEY_CHECKS = 0");
            mu.addQuery("TRUNCATE TABLE " + tblNew);
            mu.addQuery("SET FOREIGN_KEY_CHECKS = 1");
            mu.sendData(ep());

            appendLogLine("Reingresando datos...");
            // Only "`menu`" in backticks is redirected to menu_new. Statements are split at each
            // ";" outside a quoted value ('' and \' stay inside it). Trailing empty strings are
            // dropped, as split does.
            String text = txtQuery.getText().replaceAll("`" + tbl + "`", "`" + tbl + "_new`");
            List<String> parts = new ArrayList<>();
            boolean quoted = false;
            // The loop scans one position past the end so that k == length closes the last
            // statement. For example, the text A;B'x;y'; gives "A", "B'x;y'" and "", because the
            // inner ";" falls while quoted is true.
            for (int k = 0, from = 0; k <= text.length(); k++) {
                if (k == text.length() || (text.charAt(k) == ';' && !quoted)) {
                    parts.add(text.substring(from, k));
                    from = k + 1;
                } else if (text.charAt(k) == '\\' && quoted && k + 1 < text.length()) {
                    k++;
                } else if (text.charAt(k) == '\'') {
                    quoted = !quoted;
                }
            }
            // Only empty strings are dropped. Text ending in ";" plus a newline keeps a last part
            // holding just the newline, and it is sent as a statement.
            while (!parts.isEmpty() && parts.get(parts.size() - 1).isEmpty()) {
                parts.remove(parts.size() - 1);
            }
            String[] queries = parts.toArray(new String[0]);

            // Batches gets the statement count and 500, and supplies for each group a begin index
            // and an end index. The loop below treats the end index as inclusive.
            Batches batches = new Batches(queries.length, 500);
            for (int i = 0; i < batches.getBatches(); i++) {
                int beg = batches.getBeginIndex(i);
                int end = batches.getEndIndex(i);
                MySQLBatch mb = new MySQLBatch();
                appendLogLine("Desde: " + beg + " Hasta: " + end);
                for (int j = beg; j <= end; j++) {
                    mb.addQuery(queries[j]);
                }
                // Each group is sent on its own. If one fails, menu gets back its rows from menu_bk
                // and its name before the error is shown.
                try {
                    mb.sendData(ep());
                } catch (Exception ex) {
                    appendLogLine("Restaurando backup...");
                    MySQLBatch rb = new MySQLBatch();
                    // TRUNCATE comes first because groups before the failing one have already been
                    // sent into menu_new. Then all rows come back from menu_bk by column position.
                    rb.addQuery("TRUNCATE TABLE " + tblNew);
                    rb.addQuery("INSERT INTO " + tblNew + " SELECT * FROM " + tblBk);
                    rb.addQuery("RENAME TABLE " + tblNew + " TO " + tbl);
                    rb.sendData(ep());
                    // Rethrows the group's error for the dialog. An exception from the restore
                    // batch would replace it.
                    throw ex;
                }
            }

           
            appendLogLine("Devolviendo nombre original...");
            // Runs once every group has been sent. No count is compared here, and menu_bk stays.
            new MySQLQuery("RENAME TABLE " + tbl + "_new TO " + tbl).executeUpdate(ep());

            appendLogLine("Eureka!!!!");

        } catch (Exception e) {
            Dialogs.errorDialog(this, e);
        }
    }//GEN-LAST:event_okCancelWait1ActionPerformed
}
