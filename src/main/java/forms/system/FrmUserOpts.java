/*
 * Lets the user pick the look-and-feel preference and saves it to a per-user Preferences node. The
 * constructor reads the stored value once into lookAndFeel and selects the matching combo entry;
 * the OK handler maps the entry back to a number and writes and flushes the node only when it
 * differs from that value. Nothing is applied at once: the dialog only tells the user that the
 * change takes effect on the next start.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The user's own preferences, kept in the /sigma/system node on this computer. The look and feel
 * is read by Main at start-up, and only on Windows: 1 (the default) is the system look, any other
 * value the Java look.
 */
public class FrmUserOpts extends ModalWindow {

    /**
     * userRoot ties the node to the current operating-system user, so each user of the computer
     * keeps a separate choice.
     */
    private final Preferences prefs = Preferences.userRoot().node("/sigma/system");
    private final int lookAndFeel;

    public FrmUserOpts(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();

        // A missing key yields 1, so a first run shows "Sistema".
        lookAndFeel = prefs.getInt("lookandfeel", 1);
        // Index 0 is "Sistema" (1), index 1 is "Java" (0).
        cmbLookAndFeel.setSelectedIndex(lookAndFeel == 1 ? 0 : 1);
        // Any os.name containing "win" after lower-casing counts as Windows; elsewhere the combo
        // is locked, but OK still runs the save logic with the shown entry.
        if (!System.getProperty("os.name").toLowerCase().contains("win")) {
            cmbLookAndFeel.setEnabled(false);
            cmbLookAndFeel.setToolTipText("Solo se aplica en Windows");
        }
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        cmbLookAndFeel = new JComboBox<>();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Preferencias");
        setLocationByPlatform(true);

        jPanel1.setName("25"); // NOI18N
        jPanel1.setLayout(new SimpleFormLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Apariencia:");
        jPanel1.add(jLabel1);

        // The entry order is fixed by the index mapping in the constructor and in
        // okCancel1ActionPerformed; reordering these strings would invert the saved value.
        cmbLookAndFeel.setModel(new DefaultComboBoxModel<>(new String[] { "Sistema", "Java" }));
        jPanel1.add(cmbLookAndFeel);

        okCancel1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void okCancel1ActionPerformed(ActionEvent evt) {
        try {
            int value = cmbLookAndFeel.getSelectedIndex() == 0 ? 1 : 0;
            // Compares with the value read at start, not with the index: a stored 2, for example,
            // shows as "Java", maps back to 0 and is rewritten as 0 even if the user changed
            // nothing.
            if (value != lookAndFeel) {
                prefs.putInt("lookandfeel", value);
                // flush pushes the change to the backing store now; if it throws, the error dialog
                // appears and the window stays open, though putInt has already set the value in
                // the node.
                prefs.flush();
                Dialogs.infoDialog(this, "La apariencia cambiará la próxima vez que inicie la aplicación.");
            }
            // Reached whether or not the value changed, so OK with no change simply closes the
            // window.
            dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    private JComboBox<String> cmbLookAndFeel;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private OkCancel okCancel1;
}
