/*
 * Checks every menu record against the parent rules and reflection requirements, then shows the
 * results in an HTML log. Pressing Verificar reads all records and indexes them by id. Each record
 * goes through check, which hands options to checkOption and modules to checkPanel, and every
 * finding is escaped before it is logged. MenuRepeat.check then runs with System.err swapped for
 * an in-memory stream, and its output is added to the same log. txtLog is the only state the steps
 * share.
 */
package forms.system.menu;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.MenuRepeat;
import Utils.buttons.OkCancelWait;
import Utils.controls.ModalWindow;
import Utils.controls.TxtHtmlLog;
import Utils.panels.MainFramePanel;

import forms.general.Menu;
import forms.system.cfg.SysCfg;

import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Checks the menu records the way the program uses them: each record under a parent of the right
 * type, option classes that PnlMain can open, module panels it can build. Lists every problem.
 */
public class FrmTest extends ModalWindow {

    /**
     * initComponents must run before the log calls, because it creates txtLog.
     */
    public FrmTest(Window w, EndPoints ep) {
        super(w, ep);
        initComponents();
        txtLog.startLog();
        txtLog.addLine("Pulse Verificar para revisar el menú.");
    }

    private void initComponents() {

        // The scroll pane, log and button created here become the fields declared at the end of
        // the class.
        scroll = new JScrollPane();
        txtLog = new TxtHtmlLog();
        okCancelWait1 = new OkCancelWait();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Verificación del Menú");
        setLocationByPlatform(true);

        txtLog.setEditable(false);
        scroll.setViewportView(txtLog);

        okCancelWait1.setLabelOk("Verificar");
        okCancelWait1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okCancelWait1ActionPerformed(evt);
            }
        });

        // Horizontally, the log and the button both start at 620 and stretch. Vertically, the log
        // starts at 380 and takes any extra height, while the button keeps its preferred height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scroll, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                    .addComponent(okCancelWait1, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scroll, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okCancelWait1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // pack sizes the window from the layout defaults above.
        pack();
    }

    /**
     * Each press reads the records again, so edits made since the last run are seen.
     */
    private void okCancelWait1ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            txtLog.startLog();
            txtLog.addBoldLine("Registros del menú");
            Menu[] all = Menu.getAllMenues(ep());
            // The map lets check find a parent by supId without searching the array. If two
            // records share an id, the later one wins.
            Map<Integer, Menu> byId = new HashMap<>();
            for (Menu m : all) {
                byId.put(m.id, m);
            }
            int count = 0;
            // check returns only the first problem of a record, so count is the number of faulty
            // records, not the number of problems. For example, 50 records with 2 faulty give "50
            // registros revisados, 2 con problemas."
            for (Menu m : all) {
                String problem = check(m, byId);
                if (problem != null) {
                    count++;
                    // The log is HTML, so the label and the problem text, which can hold class
                    // names or icon paths from the record, are escaped.
                    txtLog.addLine(m.id + " " + escape(m.label) + " (" + m.regType + "): " + escape(problem));
                }
            }
            txtLog.addBoldLine(all.length + " registros revisados, " + count + " con problemas.");

            txtLog.addBoldLine("Permisos de perfiles fuera de su módulo");
            // MenuRepeat prints its findings to System.err; they are caught here to show them.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The original stream is kept so the finally block can restore it, even if check
            // throws. While it is swapped, anything else written to System.err also lands in the
            // log.
            PrintStream err = System.err;
            // Autoflush and UTF-8 match the toString("UTF-8") decoding below.
            System.setErr(new PrintStream(out, true, "UTF-8"));
            try {
                MenuRepeat.check(ep());
            } catch (Exception ex) {
                // Lines printed before the failure are still in the buffer and are listed below.
                EndPoints.log(ex);
                txtLog.addLine("No se pudo revisar: " + escape(ex.getMessage()));
            } finally {
                System.setErr(err);
            }
            // \R splits on any line-break style, and blank lines are skipped.
            for (String line : out.toString("UTF-8").split("\\R")) {
                if (!line.isEmpty()) {
                    txtLog.addLine(escape(line));
                }
            }
        } catch (Exception ex) {
            // A failure while reading the records ends the run with a dialog, and whatever was
            // logged so far stays.
            Dialogs.errorDialog(this, ex);
        }
    }

    /**
     * Returns the first problem of the record, or null when it is fine.
     */
    private static String check(Menu m, Map<Integer, Menu> byId) {
        // The order matters: a missing type comes first, then a missing parent, then the
        // type-specific rules. For example, an "opt" whose supId 12 is a "sub" record gives "no
        // está bajo una barra".
        if (m.regType == null) {
            return "sin tipo";
        }
        // sup is null both when there is no supId and when the id is not in the map. The next
        // check tells these apart.
        Menu sup = m.supId == null ? null : byId.get(m.supId);
        if (m.supId != null && sup == null) {
            return "el registro superior " + m.supId + " no existe";
        }
        // supType is null for top-level records, so any bar, popt, sub, opt or sopt without a
        // parent fails its equals test.
        String supType = sup == null ? null : sup.regType;
        switch (m.regType) {
            // A module must be top-level and must name a panel class that can be built.
            case "mod":
                if (m.supId != null) {
                    return "un módulo no debe tener registro superior";
                }
                return checkPanel(m.pnlClass);
            // The class of a panel record is not checked here.
            case "panel":
                return m.supId != null ? "un panel no debe tener registro superior" : null;
            case "bar":
                return "mod".equals(supType) ? null : "no está bajo un módulo";
            case "popt":
                return "panel".equals(supType) ? null : "no está bajo un panel";
            case "sub":
                return "bar".equals(supType) ? null : "no está bajo una barra";
            case "opt":
                if (!"bar".equals(supType)) {
                    return "no está bajo una barra";
                }
                return checkOption(m);
            case "sopt":
                if (!"sub".equals(supType)) {
                    return "no está bajo un submenú";
                }
                return checkOption(m);
            default:
                return "tipo desconocido";
        }
    }

    /**
     * PnlMain opens the class by reflection: a java.awt.Dialog with a public (Window, EndPoints)
     * or (Window, EndPoints, SysCfg) constructor. A label of "-" is a separator.
     */
    private static String checkOption(Menu m) {
        // A blank label is reported before the separator test. " - " with spaces is not equal to
        // "-", so it still needs a class.
        if (m.label == null || m.label.trim().isEmpty()) {
            return "sin etiqueta";
        }
        if (m.label.equals("-")) {
            return null;
        }
        if (m.className == null || m.className.trim().isEmpty()) {
            return "sin clase";
        }
        Class<?> cs;
        try {
            // initialize=false loads the class without running its static initializers.
            // LinkageError covers a class that was found but whose dependencies failed to load.
            cs = Class.forName(m.className, false, FrmTest.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError ex) {
            return "no se halló la clase " + m.className;
        }
        if (!Dialog.class.isAssignableFrom(cs)) {
            return m.className + " no es un java.awt.Dialog";
        }
        // List.equals compares the parameter Class objects exactly, so a constructor taking
        // (Frame, EndPoints) does not match.
        List<Class<?>> two = Arrays.asList(Window.class, EndPoints.class);
        List<Class<?>> three = Arrays.asList(Window.class, EndPoints.class, SysCfg.class);
        // getConstructors returns only public constructors.
        for (Constructor<?> con : cs.getConstructors()) {
            List<Class<?>> types = Arrays.asList(con.getParameterTypes());
            if (types.equals(two) || types.equals(three)) {
                // PnlMain shows the option without its icon when the image is missing.
                if (m.iconPath != null && !m.iconPath.isEmpty() && FrmTest.class.getResource("/icons/small/" + m.iconPath + ".png") == null) {
                    return "no se halló el icono " + m.iconPath;
                }
                return null;
            }
        }
        return m.className + " no tiene un constructor público (Window, EndPoints) o (Window, EndPoints, SysCfg)";
    }

    /**
     * PnlMain builds the module's panel with a public constructor without arguments and uses it
     * as a MainFramePanel.
     */
    private static String checkPanel(String pnlClass) {
        // A null or blank name is reported before any class loading.
        if (pnlClass == null || pnlClass.trim().isEmpty()) {
            return "sin clase de panel";
        }
        Class<?> cs;
        try {
            cs = Class.forName(pnlClass, false, FrmTest.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError ex) {
            return "no se halló la clase de panel " + pnlClass;
        }
        if (!MainFramePanel.class.isAssignableFrom(cs)) {
            return pnlClass + " no es un MainFramePanel";
        }
        try {
            // Throws NoSuchMethodException unless a public constructor with no arguments exists.
            cs.getConstructor();
        } catch (NoSuchMethodException ex) {
            return pnlClass + " no tiene un constructor público sin argumentos";
        }
        return null;
    }

    /**
     * & is replaced first, so the & of the entities added afterwards is not escaped again. For
     * example, "a<b&c" becomes "a&lt;b&amp;c", and null becomes "".
     */
    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private OkCancelWait okCancelWait1;
    private JScrollPane scroll;
    private TxtHtmlLog txtLog;
}
