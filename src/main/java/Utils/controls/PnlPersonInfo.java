/*
 * Panel for entering a person's document number, first names and last names, which checks the
 * document against other person tables when the document field loses focus. init must run first:
 * it stores the endpoint, the tables whose match blocks saving, the optional tables used only to
 * prefill names, the OK/Cancel buttons and the parent window. validateInfo sends one query per
 * table in a single MySQLMultiQuery and reads the results back in the same order.
 * updateInfo(MySQLBatch, Employee) only queues UPDATE statements into the caller's batch, and the
 * caller runs them.
 */
package Utils.controls;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLQuery;

import forms.general.Employee;

import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PnlPersonInfo extends JPanel {

    private EndPoints ep;
    private String tblTarget;
    /**
     * Tables where a person with the same document blocks saving; init requires at least one, and
     * checks that the first name is not empty.
     */
    private String[] tblTargets;
    /**
     * Optional tables read after tblTargets; a match there only copies the found names into the
     * name fields.
     */
    private String[] tblComplete;
    private OkCancel okCancel;
    private ModalWindow parent;

    /**
     * firstName and lastName also receive the names of the last matched row. origDocument is the
     * document loaded through setDocument, which validateInfo never reports as a duplicate.
     */
    private String firstName, lastName, document, origDocument;
    /**
     * Result of the latest lookup, exposed through isExistDoc.
     */
    private boolean existDoc = false;

    /**
     * Selectors for setMaxLength and setLabelFont; both ignore any other value.
     */
    public static int TXT_DOCUMENT = 0;
    public static int TXT_FIRST_NAME = 1;
    public static int TXT_LAST_NAME = 2;

    public static String TBL_EMPLOYEE = "tbl_employee";
    public static String TBL_PER_EMPLOYEE = "tbl_per_employee";
    public static String TBL_CANDIDATE = "per_candidate";
    public static String TBL_CONTRACTOR = "mto_contractor";
    public static String TBL_TECHNICIAN = "ord_technician";

    public PnlPersonInfo() {
        initComponents();
    }

    public void init(EndPoints ep, String[] tblTargets, JPanel container, OkCancel okCancel, ModalWindow parent) throws Exception {
        this.ep = ep;
        this.tblTargets = tblTargets;
        this.okCancel = okCancel;
        this.parent = parent;
        // Only the first entry is checked for emptiness, and the fields above are already stored
        // when this throws.
        if (tblTargets == null || tblTargets.length == 0 || tblTargets[0].isEmpty()) {
            throw new Exception("No se encontraron tablas de personas");
        }
        Dialogs.setLabelsWidth(this, container);
    }

    /**
     * Same as the other init, plus the tables whose match fills in the names instead of blocking.
     */
    public void init(EndPoints ep, String[] tblTargets, String[] tblComplete, JPanel container, OkCancel okCancel, ModalWindow parent) throws Exception {
        this.ep = ep;
        this.tblTargets = tblTargets;
        this.tblComplete = tblComplete;
        this.okCancel = okCancel;
        this.parent = parent;
        if (tblTargets == null || tblTargets.length == 0 || tblTargets[0].isEmpty()) {
            throw new Exception("No se encontraron tablas de personas");
        }
        Dialogs.setLabelsWidth(this, container);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblDoc = new JLabel();
        txtDocument = new NitTextField();
        lblFirstName = new JLabel();
        txtFirstName = new TitleTypeTextField();
        lblLastName = new JLabel();
        txtLastName = new TitleTypeTextField();

        setMaximumSize(null);
        setLayout(new SimpleFormLayout());

        lblDoc.setFont(new Font("Tahoma", 1, 11));
        lblDoc.setText("Documento:");
        add(lblDoc);

        txtDocument.setToolTipText("");
        // Leaving the document field triggers the duplicate lookup.
        txtDocument.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtDocumentFocusLost(evt);
            }
        });
        add(txtDocument);

        lblFirstName.setFont(new Font("Tahoma", 1, 11));
        lblFirstName.setText("Nombres:");
        add(lblFirstName);
        add(txtFirstName);

        lblLastName.setFont(lblLastName.getFont().deriveFont(lblLastName.getFont().getStyle() | Font.BOLD));
        lblLastName.setHorizontalAlignment(SwingConstants.RIGHT);
        lblLastName.setText("Apellidos:");
        add(lblLastName);
        add(txtLastName);
    }// </editor-fold>//GEN-END:initComponents

    private void txtDocumentFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDocumentFocusLost
        try {
            // A panel used before init has no parent; the exception is caught below and shown as
            // an error dialog.
            if (parent == null) {
                throw new Exception("Debe establecer el padre del componente con el metodo init()");
            }
            // Focus lost while the parent window is hidden runs no lookup.
            if (!parent.isVisible()) {
                return;
            }
            // The trimmed text is kept in document for validateInfo.
            document = txtDocument.getText().trim();
            validateInfo(ep);
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }//GEN-LAST:event_txtDocumentFocusLost

    public void validateInfo(EndPoints ep) throws Exception {
        // Nothing is looked up for an empty document or for the one loaded by setDocument, so
        // editing an existing person does not flag their own record; that path re-enables OK and
        // marks the document valid.
        if (document != null && !document.isEmpty() && !document.equals(origDocument)) {
            // Backslashes and single quotes are doubled, so O'Neil is sent as 'O''Neil'; @tbl is
            // replaced by each table name below.
            String query = "SELECT first_name, last_name FROM @tbl WHERE document = '" + document.replace("\\", "\\\\").replace("'", "''") + "' ";

            MySQLMultiQuery mq = new MySQLMultiQuery();
            for (String tbl : tblTargets) {
                mq.addQuery(query.replace("@tbl", tbl));
            }
            if (tblComplete != null) {
                for (String tbl : tblComplete) {
                    mq.addQuery(query.replace("@tbl", tbl));
                }
            }
            // All queries go out in one call; each getResult below returns the next result set in
            // the order the queries were added, target tables first, then complete tables.
            mq.getResults(ep);

            Object[][] dataInfo;
            for (String tbl : tblTargets) {
                dataInfo = mq.getResult();
                // OK and the document field are updated after every target table; the first match
                // disables OK and returns, leaving later results unread.
                existDoc = verifyIfExist(dataInfo, tbl, true);

                okCancel.setEnabled(!existDoc);
                txtDocument.setValidDocument(!existDoc);
                if (existDoc) {
                    return;
                }
            }

            // Reached only when no target table matched. existDoc ends holding the outcome of the
            // last complete table, and each match overwrites the name fields, so the last matching
            // table wins.
            if (tblComplete != null) {
                for (String tbl : tblComplete) {
                    dataInfo = mq.getResult();
                    existDoc = verifyIfExist(dataInfo, tbl, false);
                    if (existDoc) {
                        setFirstName(firstName);
                        setLastName(lastName);
                    }
                }
            }
        } else {
            okCancel.setEnabled(true);
            txtDocument.setValidDocument(true);
        }
    }

    /**
     * A match needs exactly one row; zero or several rows return false. A match stores the row's
     * names in firstName and lastName, which the complete-table loop then shows.
     */
    private boolean verifyIfExist(Object[][] dataInfo, String tbl, boolean showAlert) {
        if (dataInfo != null && dataInfo.length == 1 && dataInfo[0] != null) {
            firstName = MySQLQuery.getAsString(dataInfo[0][0]);
            lastName = MySQLQuery.getAsString(dataInfo[0][1]);
            if (showAlert) {
                StringBuilder sb = new StringBuilder();
                sb.append("Ya existe un ").append(getEntityTbl(tbl)).append(" con este documento:").append("\n").append(firstName).append(" ").append(lastName);
                Dialogs.infoDialog(this, sb.toString());
            }
            return true;
        }
        return false;
    }

    /**
     * Maps a table name to the Spanish entity label used in the duplicate message; unlisted names
     * give null.
     */
    private String getEntityTbl(String tbl) {
        switch (tbl) {
            case "employee":
                return "Usuario";
            case "per_employee":
                return "Empleado";
            case "per_candidate":
                return "Candidato";
            case "mto_contractor":
                return "Contratista";
            case "ord_technician":
                return "Técnico";
            case "dto_salesman":
                return "Vendedor";
            case "inv_store":
                return "Almacén";
        }
        return null;
    }

    public boolean isExistDoc() {
        return existDoc;
    }

    public String getFirstName() {
        // The getters read the text fields, so they return what is currently shown, trimmed.
        return txtFirstName.getText().trim();
    }

    public String getLastName() {
        return txtLastName.getText().trim();
    }

    public String getDocument() {
        return txtDocument.getText().trim();
    }

    public void setMaxLength(int component, int lenghtField) {
        if (component == TXT_DOCUMENT) {
            txtDocument.setMaxLength(lenghtField);
        } else if (component == TXT_FIRST_NAME) {
            txtFirstName.setMaxLength(lenghtField);
        } else if (component == TXT_LAST_NAME) {
            txtLastName.setMaxLength(lenghtField);
        }
    }

    public void setLabelFont(int component, Font font) {
        if (component == TXT_DOCUMENT) {
            lblDoc.setFont(font);
        } else if (component == TXT_FIRST_NAME) {
            lblFirstName.setFont(font);
        } else if (component == TXT_LAST_NAME) {
            lblLastName.setFont(font);
        }
    }

    public void setFirstName(String firstName) {
        if (firstName != null) {
            this.firstName = firstName;
        } else {
            this.firstName = "";
        }

        this.firstName = firstName;
        txtFirstName.setText(firstName);
    }

    public void setLastName(String lastName) {
        if (lastName != null) {
            this.lastName = lastName;
        } else {
            this.lastName = "";
        }

        this.lastName = lastName;
        txtLastName.setText(lastName);
    }

    public void setDocument(String document) {
        if (document != null) {
            this.document = document;
        } else {
            this.document = "";
        }

        this.document = document;
        // Remembered so validateInfo skips the document the panel was loaded with.
        origDocument = document;
        txtDocument.setText(document);
    }

    public void disableTxtDocument() {
        txtDocument.setEnabled(false);
    }

    public void disableComponent(int component) {
        txtDocument.setEnabled(false);
    }

    public void showOnlyDocument() {
        // Hides and disables both name rows, leaving only the document row.
        Dialogs.setEnableVisible(lblFirstName, txtFirstName, false, false);
        Dialogs.setEnableVisible(lblLastName, txtLastName, false, false);
    }

    public void updateInfo(String[] completeTbls, MySQLBatch batch, int empId, String firstName, String lastName) {
        String query = "UPDATE @tbl SET first_name = ?1 ,"
                + " last_name = ?2 FROM @tbl WHERE emp_id = " + empId;
        MySQLMultiQuery mq = new MySQLMultiQuery();
        for (String tbl : tblTargets) {
            mq.addQuery(query.replace("@tbl", tbl));
        }
    }

    /**
     * Queues name, mail and document updates for employee and related tables keyed by emp.id.
     * emp's name and mail fields are overwritten with SQL text, e.g. Ana becomes 'Ana', so emp no
     * longer holds plain values after this call.
     */
    public void updateInfo(MySQLBatch batch, Employee emp) {
        boolean updateName = false;
        boolean updateMail = false;
        boolean updateDocument = false;

        // Flags are taken before the fields are rewritten below, since rewriting turns nulls into
        // non-null SQL text.
        if (emp.firstName != null || emp.lastName != null) {
            updateName = true;
        }

        if (emp.mail != null) {
            updateMail = true;
        }

        if (emp.document != null) {
            updateDocument = true;
        }

        // A name left null keeps the stored one.
        emp.firstName = (emp.firstName != null) ? "'" + emp.firstName.replace("\\", "\\\\").replace("'", "''") + "'" : "first_name";
        emp.lastName = (emp.lastName != null) ? "'" + emp.lastName.replace("\\", "\\\\").replace("'", "''") + "'" : "last_name";
        emp.mail = (emp.mail != null) ? "'" + emp.mail.replace("\\", "\\\\").replace("'", "''") + "'" : "NULL";

        // Example: firstName Ana, lastName null, id 7 gives UPDATE employee SET first_name = 'Ana'
        // ,last_name = last_name WHERE id = 7. employee is keyed by id, the other tables by
        // emp_id.
        if (updateName) {
            batch.addQuery("UPDATE employee SET first_name = " + emp.firstName
                    + " ,last_name = " + emp.lastName + " WHERE id = " + emp.id);
            batch.addQuery("UPDATE per_employee SET first_name = " + emp.firstName
                    + " ,last_name = " + emp.lastName + " WHERE emp_id = " + emp.id);
            batch.addQuery("UPDATE mto_contractor SET first_name = " + emp.firstName
                    + " ,last_name = " + emp.lastName + " WHERE emp_id = " + emp.id);
        }
        if (updateMail) {
            batch.addQuery("UPDATE employee SET mail = " + emp.mail + " WHERE id = " + emp.id);
            // Mail is written to employee and per_employee only.
            batch.addQuery("UPDATE per_employee SET mail = " + emp.mail + " WHERE emp_id = " + emp.id);
        }
        if (updateDocument) {
            // The document is escaped into a local value, leaving emp.document unchanged.
            String docValue = "'" + String.valueOf(emp.document).replace("\\", "\\\\").replace("'", "''") + "'";
            batch.addQuery("UPDATE employee SET document = " + docValue + " WHERE id = " + emp.id);
            batch.addQuery("UPDATE per_employee SET document = " + docValue + " WHERE emp_id = " + emp.id);
            batch.addQuery("UPDATE mto_contractor SET document = " + docValue + " WHERE emp_id = " + emp.id);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel lblDoc;
    private javax.swing.JLabel lblFirstName;
    private javax.swing.JLabel lblLastName;
    private NitTextField txtDocument;
    private TitleTypeTextField txtFirstName;
    private TitleTypeTextField txtLastName;
    // End of variables declaration//GEN-END:variables
}
