/*
 * Modal editor window that shows a larger copy of a NotesTextField. The constructor copies the
 * length limit, raw text and editability from the source field into a new field without the expand
 * icon. Closing the window writes the text back to the source and disposes the window.
 */
package Utils.controls;

/**
 * Clase que muestra un NotesTextField Full Screen
 */
public class NotesTextFieldFull extends ModalWindow {

    private final NotesTextField par;
    private NotesTextField txt;

    /**
     * Crea una instancia de la clase.
     *
     * @param parent La ventana padre
     * @param par El componente que tiene el texto a editar
     */
    public NotesTextFieldFull(java.awt.Window parent, NotesTextField par) {
        super(parent, null);
        initComponents();
        this.par = par;
        // Reads the source's txtObs text rather than getText, so the trimming and escaping of
        // getText are not applied to what is edited here or written back.
        txt.setMaxLength(par.getMaxLenght());
        txt.setText(par.txtObs.getText());
        txt.txtObs.setCaretPosition(0);
        // A read-only source gives a read-only editor.
        txt.setEnabled(par.txtObs.isEditable());
        setTitle("Edición de Texto");
    }

    /**
     * Initialize components.
     */
    private void initComponents() {
        txt = new NotesTextField(false);
        // Closing is left to formWindowClosing, which copies the text back before dispose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The field is fixed at 450 by 400 pixels in both directions, and pack sizes the window
        // around it.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(txt, javax.swing.GroupLayout.PREFERRED_SIZE, 450, javax.swing.GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(txt, javax.swing.GroupLayout.PREFERRED_SIZE, 400, javax.swing.GroupLayout.PREFERRED_SIZE));
        pack();
    }

    /**
     * Close window action
     *
     * @param evt
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        // setText on the source also moves its caret back to the start.
        par.setText(txt.txtObs.getText());
        dispose();
    }
}
