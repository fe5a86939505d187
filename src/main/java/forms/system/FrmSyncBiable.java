/*
 * A modal dialog with a single start button that asks the server's Launcher endpoint to run for
 * the current session. It then reports the HTTP result. The request URL joins the endpoint
 * address, the path Launcher and the session id. The label tracks progress, and the status code
 * and message appear in an info dialog. Any exception from opening or reading the connection goes
 * to an error dialog instead.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancelWait;
import Utils.controls.ModalWindow;

import java.awt.Window;
import java.net.HttpURLConnection;
import java.net.URL;

public class FrmSyncBiable  extends ModalWindow {

    /**
     * Creates new form
     * @param w
     * @param ep
     * @throws java.lang.Exception
     */
    public FrmSyncBiable(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();
        // Set after initComponents because lblInfo is only created there.
        lblInfo.setText("Pulse Iniciar para comenzar");
    }

    ////Variables declaration - do not modify
    private javax.swing.JLabel lblInfo;
    private OkCancelWait okCancelWait1;
    //End of variables declaration

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        okCancelWait1 = new OkCancelWait();
        lblInfo = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        okCancelWait1.setLabelOk("Iniciar");
        okCancelWait1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okCancelWait1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(okCancelWait1, javax.swing.GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
                    .addComponent(lblInfo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblInfo, javax.swing.GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancelWait1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs only when the start action fires. There is no state between clicks, so a second click
     * sends a new request.
     */
    private void okCancelWait1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okCancelWait1ActionPerformed
        try {
            lblInfo.setText("Transfiriendo listados");
            // The address is joined directly to "Launcher" with no separator, so the address from
            // ep() has to end where that path can follow, for example with a slash.
            HttpURLConnection conn = (HttpURLConnection) new URL(ep().getAddress() 
                + "Launcher?sessionId=" + ep().getCredential().getSessionId()).openConnection();
            // With HttpURLConnection's default GET, this call sends the request and blocks until
            // the status line arrives. It returns -1 if the reply is not valid HTTP.
            int code = conn.getResponseCode();
            // Reached for any status code returned above. The code itself is only reported in the
            // dialog below.
            lblInfo.setText("Listados transferidos exitosamente. Pueden sincronizar en el móvil");
            Dialogs.infoDialog(this, code + " - " + conn.getResponseMessage());
        } catch (Exception ex) {
            // Reached on connection or I/O failure, before the success text is set, so the label
            // keeps "Transfiriendo listados".
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_okCancelWait1ActionPerformed

   
}
