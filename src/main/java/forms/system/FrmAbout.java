/*
 * Shows a modal, read-only summary of the running client: the version text from CurVersion, the
 * jar's signing date, the server address and pool name of the EndPoints, the signed-in employee's
 * name and the Java runtime version. The constructor calls initComponents first, which creates
 * every field, and only then fills them, so a setText placed before that call would hit a null
 * field. Each value is set once, and nothing refreshes while the window is open.
 */
package forms.system;

import Utils.EndPoints;
import Utils.ManifestUtils;
import Utils.buttons.Close;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;

import forms.CurVersion;
import forms.general.Employee;

import java.awt.Font;
import java.awt.Window;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Read-only information: version, build date, server and session of the running client.
 */
public class FrmAbout extends ModalWindow {

    public FrmAbout(Window w, EndPoints ep) throws Exception {
        super(w, ep);
        initComponents();

        txtVersion.setText(CurVersion.getCurVersion());
        // The build date is only known when running from the signed jar.
        String date = ManifestUtils.fromJar(FrmAbout.class) ? ManifestUtils.getSignDate(FrmAbout.class) : null;
        // Falls back to "Desarrollo" both when the class is not loaded from a jar and when the
        // sign date comes back null.
        txtDate.setText(date != null ? date : "Desarrollo");
        // Address and pool name come from the same EndPoints the window was built with, so they
        // describe the connection this client is using.
        txtServer.setText(ep.getAddress());
        txtPool.setText(ep.getPoolName());
        Employee emp = ep.getEmployee();
        // With no employee on the EndPoints the field is left empty instead of dereferencing null;
        // otherwise first and last name are joined by one space.
        txtUser.setText(emp != null ? emp.firstName + " " + emp.lastName : "");
        // This is the version of the JVM running the client, read at the moment the window opens.
        txtJava.setText(System.getProperty("java.version"));
    }

    private void initComponents() {

        lblLogo = new JLabel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        txtVersion = new JTextField();
        jLabel2 = new JLabel();
        txtDate = new JTextField();
        jLabel3 = new JLabel();
        txtServer = new JTextField();
        jLabel4 = new JLabel();
        txtPool = new JTextField();
        jLabel5 = new JLabel();
        txtUser = new JTextField();
        jLabel6 = new JLabel();
        txtJava = new JTextField();
        close1 = new Close();

        // Closing disposes the window instead of only hiding it, so every opening goes through the
        // constructor again.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Acerca de");
        setLocationByPlatform(true);

        // The logo is loaded from the classpath path /icons/hexa.png, so the image must ship with
        // the client's resources.
        lblLogo.setIcon(new ImageIcon(getClass().getResource("/icons/hexa.png"))); // NOI18N
        lblLogo.setVerticalAlignment(SwingConstants.TOP);

        jPanel1.setName("25"); // NOI18N
        jPanel1.setLayout(new SimpleFormLayout());

        // ORs BOLD into the label's current style, so any existing style bits are kept; the same
        // idiom repeats for every caption.
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
        jLabel1.setText("Versión:");
        jPanel1.add(jLabel1);
        // Every value field is made non-editable, so the dialog only displays data and never
        // collects input.
        txtVersion.setEditable(false);
        jPanel1.add(txtVersion);

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | Font.BOLD));
        jLabel2.setText("Compilación:");
        jPanel1.add(jLabel2);
        txtDate.setEditable(false);
        jPanel1.add(txtDate);

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD));
        jLabel3.setText("Servidor:");
        jPanel1.add(jLabel3);
        txtServer.setEditable(false);
        jPanel1.add(txtServer);

        jLabel4.setFont(jLabel4.getFont().deriveFont(jLabel4.getFont().getStyle() | Font.BOLD));
        jLabel4.setText("Base de Datos:");
        jPanel1.add(jLabel4);
        txtPool.setEditable(false);
        jPanel1.add(txtPool);

        jLabel5.setFont(jLabel5.getFont().deriveFont(jLabel5.getFont().getStyle() | Font.BOLD));
        jLabel5.setText("Usuario:");
        jPanel1.add(jLabel5);
        txtUser.setEditable(false);
        jPanel1.add(txtUser);

        jLabel6.setFont(jLabel6.getFont().deriveFont(jLabel6.getFont().getStyle() | Font.BOLD));
        jLabel6.setText("Java:");
        jPanel1.add(jLabel6);
        txtJava.setEditable(false);
        jPanel1.add(txtJava);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the logo sits left of the form panel, which starts at 360 pixels and may
        // stretch, and a flexible gap pushes the Close button to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblLogo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(close1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically the logo and panel share the top row, the Close button follows below, and
        // spare height goes to the bottom gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblLogo)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(close1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the window to the layout's preferred sizes before it is shown.
        pack();
    }

    private Close close1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JLabel lblLogo;
    private JTextField txtDate;
    private JTextField txtJava;
    private JTextField txtPool;
    private JTextField txtServer;
    private JTextField txtUser;
    private JTextField txtVersion;
}
