/*
 * Generates database-backed Swing forms from MySQL table metadata. A small window collects the
 * connection details, a schema, a table-name pattern, an output folder and a template folder, and
 * keeps them in user preferences between runs. On the button, the tables matching the pattern are
 * listed from information_schema. For each table, its foreign keys, table comment and column list
 * are read, and each column becomes a Field that precomputes code snippets for its MySQL type. The
 * snippets are then concatenated and substituted into five template files, and five files are
 * written per table. The number of tables processed is reported in a dialog, and any exception is
 * shown in an error dialog.
 */
package Utils.mysqlTable.generator;

import Utils.Dialogs;
import Utils.Reports;
import Utils.layouts.SimpleFormLayout;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class GeneratorOld extends JFrame {

    /**
     * Preference node shared by the constructor, which loads the last values into the text fields,
     * and the button handler, which saves them back before generating.
     */
    private final Preferences pref;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JTextField txtAddress;
    private JTextField txtDbName;
    private JTextField txtGenPath;
    private JTextField txtPass;
    private JTextField txtTblName;
    private JTextField txtTemplatePath;
    private JTextField txtUser;

    /**
     * Builds the window and pre-fills every field from the preferences; a missing key yields an
     * empty field.
     */
    public GeneratorOld() {

        // This must run before the preference reads below, because the text fields are only
        // created inside it.
        this.initComponents();
        this.pref = Preferences.userRoot().node("/sigma/generator");
        this.txtAddress.setText(this.pref.get("address", ""));
        this.txtUser.setText(this.pref.get("user", ""));
        this.txtPass.setText(this.pref.get("pass", ""));
        this.txtDbName.setText(this.pref.get("schema", ""));
        this.txtTblName.setText(this.pref.get("tblNamePat", ""));
        this.txtGenPath.setText(this.pref.get("path", ""));
        this.txtTemplatePath.setText(this.pref.get("templatesPath", ""));

    }

    /**
     * Lays out seven label/text-field pairs on a SimpleFormLayout panel in the order they are
     * added. A GroupLayout places the panel above a right-aligned Generar button and sizes the
     * window with pack.
     */
    private void initComponents() {

        this.jPanel1 = new JPanel();
        this.jLabel5 = new JLabel();
        this.txtAddress = new JTextField();
        this.jLabel3 = new JLabel();
        this.txtDbName = new JTextField();
        this.jLabel1 = new JLabel();
        this.txtUser = new JTextField();
        this.jLabel2 = new JLabel();
        this.txtPass = new JTextField();
        this.jLabel4 = new JLabel();
        this.txtTblName = new JTextField();
        this.jLabel8 = new JLabel();
        this.txtGenPath = new JTextField();
        this.jLabel9 = new JLabel();
        this.txtTemplatePath = new JTextField();
        this.jButton1 = new JButton();

        // Closing this window ends the whole JVM, since it is the only frame main opens.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        this.setTitle("Generación de Formularios");
        this.setLocationByPlatform(true);

        this.jPanel1.setName("25"); // NOI18N
        // SimpleFormLayout receives label and field alternately, so the add order below decides
        // which label sits beside which field.
        this.jPanel1.setLayout(new SimpleFormLayout());

        this.jLabel5.setFont(this.jLabel5.getFont().deriveFont(this.jLabel5.getFont().getStyle() | java.awt.Font.BOLD));
        this.jLabel5.setText("Dirección:");
        this.jPanel1.add(this.jLabel5);
        this.jPanel1.add(this.txtAddress);

        this.jLabel3.setFont(this.jLabel3.getFont().deriveFont(this.jLabel3.getFont().getStyle() | java.awt.Font.BOLD));
        this.jLabel3.setText("Base de Datos:");
        this.jPanel1.add(this.jLabel3);
        this.jPanel1.add(this.txtDbName);

        this.jLabel1.setFont(this.jLabel1.getFont().deriveFont(this.jLabel1.getFont().getStyle() | java.awt.Font.BOLD));
        this.jLabel1.setText("Nombre de Usuario:");
        this.jPanel1.add(this.jLabel1);
        this.jPanel1.add(this.txtUser);

        this.jLabel2.setFont(this.jLabel2.getFont().deriveFont(this.jLabel2.getFont().getStyle() | java.awt.Font.BOLD));
        this.jLabel2.setText("Contraseña:");
        this.jPanel1.add(this.jLabel2);
        this.jPanel1.add(this.txtPass);

        this.jLabel4.setFont(this.jLabel4.getFont().deriveFont(this.jLabel4.getFont().getStyle() | java.awt.Font.BOLD));
        this.jLabel4.setText("Nombre de la Tabla:");
        this.jPanel1.add(this.jLabel4);
        this.jPanel1.add(this.txtTblName);

        this.jLabel8.setFont(this.jLabel8.getFont().deriveFont(this.jLabel8.getFont().getStyle() | java.awt.Font.BOLD));
        this.jLabel8.setText("Ruta de Generados:");
        this.jPanel1.add(this.jLabel8);
        this.jPanel1.add(this.txtGenPath);

        this.jLabel9.setFont(this.jLabel9.getFont().deriveFont(this.jLabel9.getFont().getStyle() | java.awt.Font.BOLD));
        this.jLabel9.setText("Ruta de los Templates:");
        this.jPanel1.add(this.jLabel9);
        this.jPanel1.add(this.txtTemplatePath);

        this.jButton1.setText("Generar");
        // The anonymous listener only forwards the click to jButton1ActionPerformed, which does
        // all of the work.
        this.jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // Horizontally, the button keeps its preferred width of 129 while the panel stretches to
        // fill the width, with both aligned to the trailing edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(this.jButton1, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                                .addComponent(this.jPanel1, GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE))
                        .addContainerGap()));
        // Vertically, the panel sits at the top at its preferred height, followed by an unrelated
        // gap and the 29-pixel-high button; the remaining space goes to the bottom container gap.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(this.jButton1, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        this.pack();
    }

    /**
     * Runs synchronously on the event dispatch thread. It connects, loops over every matching
     * table, builds and writes that table's files, then reports the count. Any exception from the
     * database, the template files or the string handling stops the run and goes to the error
     * dialog.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {

        try {

            String address = this.txtAddress.getText();
            // Each value is stored as soon as it is read, before the connection is tried, so the
            // typed settings are kept even when the connection or the generation fails.
            this.pref.put("address", address);

            String schema = this.txtDbName.getText();
            this.pref.put("schema", schema);

            String userName = this.txtUser.getText();
            this.pref.put("user", userName);

            String password = this.txtPass.getText();
            this.pref.put("pass", password);

            String url = "jdbc:mysql://" + address + "/";

            // Loads the MySQL driver class by name so that DriverManager can find a driver for the
            // jdbc:mysql URL.
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            Connection con = DriverManager.getConnection(url, userName, password);

            // This plain statement is used only for the DESC query built for each table further
            // down.
            Statement st = con.createStatement();

            String tblNamePat = this.txtTblName.getText();
            this.pref.put("tblNamePat", tblNamePat);

            String path = this.txtGenPath.getText();
            // Forces a trailing separator, so that /out becomes /out/. File names are appended
            // directly to this path, and the package computation drops exactly one last character.
            path += (!path.endsWith(File.separator) ? File.separator : "");
            this.pref.put("path", path);

            String templatesPath = this.txtTemplatePath.getText();
            // The same trailing-separator rule applies here, because the template file names are
            // appended directly to this path.
            templatesPath += (!templatesPath.endsWith(File.separator) ? File.separator : "");
            this.pref.put("templatesPath", templatesPath);

            String tblName = "";

            // TABLE_NAME LIKE means the pattern may use % and _ wildcards; for example cli%
            // selects every table starting with cli in that schema.
            PreparedStatement stt = con.prepareStatement("SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME LIKE ?");
            stt.setString(1, schema);
            stt.setString(2, tblNamePat);
            ResultSet rst = stt.executeQuery();

            // Counts the tables fully written, for the final message.
            int k = 0;

            while (rst.next()) {

                tblName = rst.getString(1);

                // Placeholders used when the table has no comment; a non-empty table comment
                // replaces both.
                String singular = "Singular";
                String plural = "Plural";

                // For a table named user_role these give FrmUserRole for the CRUD form,
                // FrmUserRoles for the table form, and userRoleId below.
                String crudFrmName = "Frm" + GeneratorOld.className(tblName);
                String tableFrmName = "Frm" + GeneratorOld.className(tblName) + "s";
                String fkIdName = GeneratorOld.className(tblName);

                // Lowercases only the first letter, so UserRole becomes userRoleId.
                fkIdName = fkIdName.toLowerCase().substring(0, 1) + fkIdName.substring(1) + "Id";

                // The output path is expected to contain a src folder. The part after the
                // separator-src-separator sequence (5 characters), without the trailing separator,
                // becomes the package; for example /home/p/src/app/forms/ becomes app/forms and
                // then app.forms.
                String pack = (path.substring(path.indexOf(File.separator + "src" + File.separator) + 5, path.length() - 1)).
                        replaceAll("[\\" + File.separator + "]", ".");

                String className = GeneratorOld.className(tblName);

                // Maps each foreign-key column to the table it references; Field uses it to decide
                // how a _id column's chooser and log line are built.
                Map<String, String> aliases = new HashMap<>();
                String inners = "";

                PreparedStatement fkSt = con.prepareStatement("SELECT COLUMN_NAME, REFERENCED_TABLE_NAME FROM information_schema.KEY_COLUMN_USAGE WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND REFERENCED_TABLE_NAME IS NOT NULL");
                fkSt.setString(1, schema);
                fkSt.setString(2, tblName);
                ResultSet rs = fkSt.executeQuery();
                while (rs.next()) {
                    aliases.put(rs.getString(1), rs.getString(2));
                    // For an orders table with client_id referencing clients, this appends //
                    // INNER JOIN clients ON clients.id = orders.client_id, a commented hint that
                    // fills the //inners slot of the data class.
                    inners += "// INNER JOIN " + rs.getString(2) + " ON " + rs.getString(2) + ".id = " + tblName + "." + rs.getString(1) + "\n";
                }

                PreparedStatement commentSt = con.prepareStatement("SELECT TABLE_COMMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?");
                commentSt.setString(1, schema);
                commentSt.setString(2, tblName);
                rs = commentSt.executeQuery();
                // The comment must have a comma before any '|'. For example Cliente, Clientes|x
                // gives Cliente and Clientes; without a comma, parts[1] throws and the run ends in
                // the error dialog.
                if (rs.next()) {

                    String tbComment = rs.getString(1);

                    if (tbComment != null && !tbComment.trim().isEmpty()) {

                        // table comment format: "singular, plural|..."
                        tbComment = tbComment.substring(0, tbComment.indexOf("|") > 0 ? tbComment.indexOf("|") : tbComment.length());
                        String[] parts = tbComment.split(",");

                        singular = parts[0].trim();
                        plural = parts[1].trim();
                    }
                }

                // Backticks in the names are doubled so they stay inside the quoted identifiers.
                // DESC returns Field, Type, Null, Key, Default and Extra in that order, which
                // Field reads by position.
                rs = st.executeQuery("DESC `" + schema.replace("`", "``") + "`.`" + tblName.replace("`", "``") + "`");

                ArrayList<GeneratorOld.Field> flds = new ArrayList<GeneratorOld.Field>();

                while (rs.next()) {

                    // Field reads the current row of rs and runs its own comment query on the same
                    // connection, so columns are kept in DESC order, and that order drives the
                    // parameter numbers below.
                    flds.add(new GeneratorOld.Field(rs, schema, tblName, aliases, className, con));
                }

                // The five templates are re-read for every table, because the placeholder
                // replacements below change these strings.
                String xmlTabPat = Reports.readInputStreamAsString(new FileInputStream(templatesPath + "FrmTable.form"));
                String javaTabPat = Reports.readInputStreamAsString(new FileInputStream(templatesPath + "FrmTable.j"));

                String xmlPat = Reports.readInputStreamAsString(new FileInputStream(templatesPath + "FrmCRUD.form"));
                String javaPat = Reports.readInputStreamAsString(new FileInputStream(templatesPath + "FrmCRUD.j"));
                String classPat = Reports.readInputStreamAsString(new FileInputStream(templatesPath + "DataClass.j"));

                String declareCtrls = "";
                String instanCtrls = "";
                String xmlComps = "";
                String beginCode = "";
                String logCode = "";
                String validaCode = "";
                String getCtrlData = "";
                String xmlStats = "";
                String setCtrlData = "";
                String classFlds = "";
                String writeToQuery = "";
                String readFromQuery = "";
                String tblFlds = "";
                // Starts the UPDATE fragment with the table name and an opened string literal;
                // each column then adds a concatenated line with a numbered parameter.
                String setFlds = tblName + " SET \"";
                String dataTblFlds = "";
                String tableQueryFlds = "";
                String enumFields = "";

                // Only the first column marked with '+' in its comment becomes the active flag.
                String activeField = null;

                ArrayList<String> toStrFlds = new ArrayList<>();

                // Running id counter for the form-designer statements; it advances by two per
                // column with a control.
                int j = 0;

                // Parameter numbers come from the column position i. With id first, as in id,
                // name, price, name becomes ?1 and row[0], and price becomes ?2 and row[1],
                // matching the select list in tblFlds, which leaves id out.
                for (int i = 0; i < flds.size(); i++) {

                    GeneratorOld.Field field = flds.get(i);

                    if (field.toString) {
                        toStrFlds.add(field.Field);
                    }

                    if (field.active && activeField == null) {
                        activeField = field.Field;
                    }

                    // Only columns with a table-query column appear in the list view; id always
                    // has one, while a long varchar, a blob and an unknown type do not.
                    if (field.tableQueryCol != null) {
                        tableQueryFlds += field.tableQueryCol + ", ";
                        dataTblFlds += "                    " + field.tableCol + ",\n";
                    }

                    // Every column, id included, gets a public field in the generated data class.
                    classFlds += "    public " + field.dataTypeClass + " " + field.varName + ";\n";

                    // id is never edited on the form nor included in the SET or select lists.
                    if (!field.Field.equals("id")) {

                        // A column with no control (a blob or an unknown type) is only read and
                        // written by the data class, numbered as the others.
                        if (field.ctrlClass == null) {
                            tblFlds += "            + \"`" + field.Field + "`, \"\n";
                            setFlds += "\n            + \"`" + field.Field + "` = ?" + (i) + ", \"";
                            // The readFromQuery snippet of a blob uses %d twice, so both arguments
                            // are passed; snippets with one %d simply ignore the second.
                            readFromQuery += String.format("        " + field.readFromQuery + "\n", (i - 1), (i - 1));
                            writeToQuery += String.format("        " + field.writeToQuery + "\n", (i));
                            continue;
                        }

                        // Only enum columns carry an enumField; the others add nothing.
                        enumFields += (field.enumField != null ? field.enumField : "");

                        // The label name is lbl plus the capitalized column name, the same value
                        // as ctrlLbllName used in the statements below.
                        declareCtrls += String.format("    private javax.swing.JLabel lbl%s;\n", GeneratorOld.capitalize(field.Field));

                        instanCtrls += String.format("        lbl%s = new javax.swing.JLabel(\"%s:\");\n", GeneratorOld.capitalize(field.Field), field.labelText);
                        instanCtrls += String.format("        jPanel2.add(lbl%s);\n", GeneratorOld.capitalize(field.Field));
                        instanCtrls += String.format("        lbl%s.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);\n", GeneratorOld.capitalize(field.Field));

                        // Nullable columns get a plain label. NOT NULL columns get a bold one,
                        // both in the form XML and in the generated init code, so that required
                        // fields stand out.
                        if (field.Null.equals("YES")) {

                            // The XML label mirrors the right alignment that the init code above
                            // sets with SwingConstants.RIGHT.
                            xmlComps += String.format("<Component class=\"javax.swing.JLabel\" name=\"lbl%s\"><Properties><Property name=\"horizontalAlignment\" type=\"int\" value=\"4\"/><Property name=\"text\" type=\"java.lang.String\" value=\"%s:\"/></Properties></Component>", GeneratorOld.capitalize(field.Field), field.labelText);
                        } else {
                            xmlComps += String.format("<Component class=\"javax.swing.JLabel\" name=\"lbl%s\"><Properties><Property name=\"font\" type=\"java.awt.Font\" editor=\"org.netbeans.modules.form.editors2.FontEditor\"><FontInfo relative=\"true\"><Font bold=\"true\" component=\"lbl%s\" property=\"font\" relativeSize=\"true\" size=\"0\"/></FontInfo></Property><Property name=\"horizontalAlignment\" type=\"int\" value=\"4\"/><Property name=\"text\" type=\"java.lang.String\" value=\"%s:\"/></Properties></Component>", GeneratorOld.capitalize(field.Field), GeneratorOld.capitalize(field.Field), field.labelText);
                            instanCtrls += String.format("        lbl%s.setFont(lbl%s.getFont().deriveFont(lbl%s.getFont().getStyle() | java.awt.Font.BOLD));\n", GeneratorOld.capitalize(field.Field), GeneratorOld.capitalize(field.Field), GeneratorOld.capitalize(field.Field));
                        }

                        declareCtrls += String.format("    private %s %s;\n", field.ctrlClass, field.ctrlVarName);

                        instanCtrls += String.format("        %s = new %s();\n", field.ctrlVarName, field.ctrlClass);
                        instanCtrls += String.format("        jPanel2.add(%s);\n", field.ctrlVarName);

                        xmlComps += String.format("<Component class=\"%s\" name=\"%s\"></Component>", field.ctrlClass, field.ctrlVarName);

                        if (field.beginCode != null) {
                            beginCode += field.beginCode;
                        }
                        if (field.logCode != null) {
                            logCode += field.logCode;
                        }
                        // Validation code is emitted only for NOT NULL columns, and only for types
                        // that define it; checkboxes, dates, times and decimals have none.
                        if (field.Null.equals("NO")) {
                            if (field.validaCode != null) {
                                validaCode += String.format("    %s\n", field.validaCode);
                            }
                        }

                        tblFlds += "            + \"`" + field.Field + "`, \"\n";
                        setFlds += "\n            + \"`" + field.Field + "` = ?" + (i) + ", \"";
                        // setCtrlData and getCtrlData contain no %d, so String.format leaves them
                        // as they are and ignores the extra number.
                        setCtrlData += String.format("        " + field.setCtrlData + "\n", (i - 1), (i - 1));
                        readFromQuery += String.format("        " + field.readFromQuery + "\n", (i - 1), (i - 1));
                        getCtrlData += String.format("        " + field.getCtrlData + "\n", (i));
                        writeToQuery += String.format("        " + field.writeToQuery + "\n", (i));

                        // The first column with a control gets ids 1 and 2, the second gets 3 and
                        // 4, keeping each CodeExpression id unique within the form.
                        j++;
                        xmlStats += String.format("<CodeStatement><CodeExpression id=\"1_jPanel2\"/><StatementProvider type=\"CodeMethod\"><CodeMethod name=\"add\" class=\"java.awt.Container\" parameterTypes=\"java.awt.Component\"/></StatementProvider><Parameters><CodeExpression id=\"%d_%s\"><CodeVariable name=\"%s\" type=\"8194\" declaredType=\"%s\"/><ExpressionOrigin><ExpressionProvider type=\"ComponentRef\"><ComponentRef name=\"%s\"/></ExpressionProvider></ExpressionOrigin></CodeExpression></Parameters></CodeStatement>",
                                j, field.ctrlLbllName, field.ctrlLbllName, "javax.swing.JLabel", field.ctrlLbllName);
                        j++;
                        xmlStats += String.format("<CodeStatement><CodeExpression id=\"1_jPanel2\"/><StatementProvider type=\"CodeMethod\"><CodeMethod name=\"add\" class=\"java.awt.Container\" parameterTypes=\"java.awt.Component\"/></StatementProvider><Parameters><CodeExpression id=\"%d_%s\"><CodeVariable name=\"%s\" type=\"8194\" declaredType=\"%s\"/><ExpressionOrigin><ExpressionProvider type=\"ComponentRef\"><ComponentRef name=\"%s\"/></ExpressionProvider></ExpressionOrigin></CodeExpression></Parameters></CodeStatement>",
                                j, field.ctrlVarName, field.ctrlVarName, field.ctrlClass, field.ctrlVarName);

                    }
                }

                // The SQL expression that the generated data class uses to describe a row.
                String toString;

                // A single starred column is used as-is. Several are joined with spaces, for
                // example a and b give CONCAT(a, ' ', b). With none, the id stands for the row.
                if (toStrFlds.isEmpty()) {
                    toString = "id";
                } else if (toStrFlds.size() == 1) {
                    toString = toStrFlds.get(0);
                } else {
                    toString = "CONCAT(";

                    for (int i = 0; i < toStrFlds.size(); i++) {
                        toString += toStrFlds.get(i) + ", ' ', ";
                    }

                    // Removes the last seven characters, which are the trailing
                    // comma-space-quote-space-quote-comma-space separator. So CONCAT(a, ' ', b, '
                    // ', becomes CONCAT(a, ' ', b before the closing parenthesis is added.
                    toString = toString.substring(0, toString.length() - 7) + ")";
                }

                // Drops the last comma, space and quote, so the final SET entry ends with its
                // parameter, as in `price` = ?2. This needs at least one non-id column.
                setFlds = setFlds.substring(0, setFlds.length() - 3);
                // Each entry starts with 12 spaces plus a plus sign, a space and a quote (15
                // characters), and ends with a comma, space, quote and newline (4 characters).
                // Trimming these leaves `a`, "...+ "`b`, with the outer quotes supplied by the
                // template.
                tblFlds = tblFlds.substring(15, tblFlds.length() - 4);
                // Drops the final comma and newline, and needs at least one entry; id always
                // supplies one when the table has an id column.
                dataTblFlds = dataTblFlds.substring(0, dataTblFlds.length() - 2);
                tableQueryFlds = tableQueryFlds.substring(0, tableQueryFlds.length() - 2);

                // replaceAll treats the first argument as a regular expression and gives $ and
                // backslash a special meaning in the replacement. These markers have no special
                // characters, but label text carrying $ would be read as a group reference.
                xmlPat = xmlPat.replaceAll("<!--comps-->", xmlComps);
                xmlPat = xmlPat.replaceAll("<!--statements-->", xmlStats);

                // String.replace substitutes every literal occurrence of each marker. Values are
                // inserted as they are, already formatted with their own indentation.
                javaPat = javaPat.replace("//pack", pack);
                javaPat = javaPat.replace("//params", getCtrlData);
                javaPat = javaPat.replace("//update", setFlds);
                javaPat = javaPat.replace("//validate", validaCode);
                javaPat = javaPat.replace("//begin", beginCode);
                // This replacement comes before the //className replacement below, so the
                // //className marker inside enum log lines is then turned into the data class
                // name.
                javaPat = javaPat.replace("//log", logCode);
                javaPat = javaPat.replace("//read", setCtrlData);
                javaPat = javaPat.replace("//declares", declareCtrls);
                javaPat = javaPat.replace("//init", instanCtrls);

                javaPat = javaPat.replace("//Fname", crudFrmName);
                javaPat = javaPat.replace("//className", className);
                javaPat = javaPat.replace("//singular", singular);
                javaPat = javaPat.replace("//fkIdName", fkIdName);

                // The data class receives the commented INNER JOIN hints, its fields, the UPDATE
                // fragment, the parameter and row-reading code, the select and table lists, and
                // the describing expression.
                classPat = classPat.replace("//pack", pack);
                classPat = classPat.replace("//inners", inners);
                classPat = classPat.replace("//singular", singular);
                classPat = classPat.replace("//className", className);
                classPat = classPat.replace("//vars", classFlds);
                classPat = classPat.replace("//flds", setFlds);
                classPat = classPat.replace("//setFlds", writeToQuery);
                classPat = classPat.replace("//selFlds", tblFlds);
                classPat = classPat.replace("//tabName", tblName);
                classPat = classPat.replace("//readSelect", readFromQuery);
                classPat = classPat.replace("//tabCols", dataTblFlds);
                classPat = classPat.replace("//tabFlds", tableQueryFlds);
                classPat = classPat.replace("//toStrFlds", toString);
                classPat = classPat.replace("//enumOpts", enumFields);
                // The generated list is sorted by the first starred column, and left unsorted when
                // there is none.
                classPat = classPat.replace("//prepareSort", (toStrFlds.isEmpty() ? "" : "ORDER BY " + toStrFlds.get(0) + " ASC"));
                // Emits a fragment meant to sit inside a SQL string literal, closing and reopening
                // the quotes around a boolean active so that it yields 1 or 0.
                classPat = classPat.replace("//prepareActive", (activeField == null ? "" : "WHERE " + activeField + " = \"+(active? \"1\": \"0\")+\""));

                // In the table-form template, //className stands for the list form name FrmXs, not
                // the data class name used in the other templates.
                javaTabPat = javaTabPat.replaceAll("//className", tableFrmName);
                javaTabPat = javaTabPat.replaceAll("//package", pack);
                javaTabPat = javaTabPat.replaceAll("//crudClass", crudFrmName);
                javaTabPat = javaTabPat.replaceAll("//dataClass", className);
                javaTabPat = javaTabPat.replaceAll("//plural", plural);

                // Each table writes or overwrites five files in the output folder: the data class,
                // then the CRUD form's Java and form XML, then the table form's XML and Java. The
                // table form XML is copied unchanged.
                FileOutputStream fos = new FileOutputStream(path + className + ".java");
                // getBytes uses the platform's default charset, so accented labels are encoded
                // according to the machine that runs the generator.
                fos.write(classPat.getBytes());
                fos.close();

                fos = new FileOutputStream(path + crudFrmName + ".java");
                fos.write(javaPat.getBytes());
                fos.close();

                fos = new FileOutputStream(path + crudFrmName + ".form");
                fos.write(xmlPat.getBytes());
                fos.close();

                fos = new FileOutputStream(path + tableFrmName + ".form");
                fos.write(xmlTabPat.getBytes());
                fos.close();

                fos = new FileOutputStream(path + tableFrmName + ".java");
                fos.write(javaTabPat.getBytes());
                fos.close();

                k++;

            }

            con.close();

            // Picks a Spanish message matching the count: no tables found, one table, or the
            // number of tables.
            if (k == 0) {
                Dialogs.infoDialog(this, "No se halló ninguna tabla.");
            } else if (k == 1) {
                Dialogs.infoDialog(this, "Se generó 1 tabla.");
            } else {
                Dialogs.infoDialog(this, "Se generaron " + k + " tablas.");
            }

        } catch (Exception ex) {
            // Any failure, from a bad connection or a missing template to a malformed table
            // comment, ends the whole run here; files already written for earlier tables stay on
            // disk.
            Dialogs.errorDialog(this, ex);
        }

    }

    /**
     * One DESC row of the table, plus the code snippets that the generator splices into the
     * templates. Snippets holding %d receive parameter or row numbers from the loop, and a snippet
     * left null means that part is skipped for this column.
     */
    static class Field {

        String Field;
        String Type;
        String Null;
        String Key;
        String Default;
        String Extra;
        String comment;
        /**
         * Parsed from varchar(n); it stays null for the other types.
         */
        Integer len = null;
        String ctrlClass;
        String ctrlVarName;
        String setCtrlData;
        String getCtrlData;
        String ctrlLbllName;
        String labelText;
        String validaMsg;
        String beginCode;
        String validaCode;
        String logCode;
        String varName;
        String dataTypeClass;
        String writeToQuery;
        String readFromQuery;
        String enumField;
        Boolean toString;
        Boolean active;
        String tableCol;
        String tableQueryCol;

        public Field(ResultSet rs, String schema, String table, Map<String, String> aliases, String className, Connection con) throws Exception {

            // Reads columns 1 to 6 of the DESC row in the order DESC returns them.
            this.Field = rs.getString(1);
            this.Type = rs.getString(2);
            this.Null = rs.getString(3);
            this.Key = rs.getString(4);
            this.Default = rs.getString(5);
            this.Extra = rs.getString(6);

            // Each column costs one extra query to fetch its comment, which carries the label and
            // the markers.
            PreparedStatement st = con.prepareStatement("SELECT COLUMN_COMMENT FROM INFORMATION_SCHEMA.COLUMNS "
                    + "WHERE table_name = ? AND table_schema = ? AND column_name = ?");
            st.setString(1, table);
            st.setString(2, schema);
            st.setString(3, this.Field);

            ResultSet rsi = st.executeQuery();

            // If no comment row comes back, comment stays null and the contains call below throws,
            // ending the run.
            if (rsi.next()) {
                this.comment = rsi.getString(1).trim();
            }

            System.out.println(this.comment);

            // '*' in the column comment marks a toString column, '+' marks the active flag
            this.toString = this.comment.contains("*");

            // The markers are removed before the label is derived, so that they never show in the
            // generated text.
            this.comment = this.comment.replaceAll("[*]", "");

            this.active = this.comment.contains("+");

            this.comment = this.comment.replaceAll("[+]", "");

            // With no comment, the column name becomes the label and the message is un plus the
            // name. Otherwise the first word is dropped from the label but kept in the message;
            // for example el Nombre gives the label Nombre and the text Escriba el Nombre.
            if (this.comment.trim().isEmpty()) {
                this.labelText = this.Field;
                this.validaMsg = "un " + this.Field;
            } else {
                this.labelText = (this.comment.contains(" ") ? this.comment.substring(this.comment.indexOf(" ")) : this.comment);
                this.validaMsg = this.comment;
            }

            this.labelText = this.labelText.trim();

            // The Java field name comes from the column name, for example fecha_pago gives
            // fechaPago.
            this.varName = GeneratorOld.varName(this.Field);

            if (!this.Field.equals("id")) {

                this.ctrlLbllName = "lbl" + GeneratorOld.capitalize(this.Field);

                // All non-id types share this parameter-writing snippet; the loop fills %d with
                // the column position.
                this.writeToQuery = "q.setParam(%d, obj." + this.varName + ");";

                // Matches int(n) but not tinyint or bigint, which start differently; NOT NULL maps
                // to int and nullable to Integer.
                if (this.Type.startsWith("int(")) {

                    this.dataTypeClass = this.Null.equals("NO") ? "int" : "Integer";

                    // Integer columns ending in _id become a chooser instead of a number field.
                    if (this.Field.endsWith("_id")) {

                        this.ctrlClass = "Utils.mysqlTable.mySQLChooser.MySQLChooser";
                        this.ctrlVarName = "cmb" + GeneratorOld.className(this.Field);
                        // Strips the trailing Id: client_id gives cmbClientId and then cmbClient.
                        this.ctrlVarName = this.ctrlVarName.substring(0, this.ctrlVarName.length() - 2);
                        this.setCtrlData = this.ctrlVarName + ".setId(obj." + this.varName + ");";
                        this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsInteger(row[%d]);";
                        this.validaCode = "if(" + this.ctrlVarName + ".getId() == null){ " + this.ctrlVarName + ".grabFocus(); throw new Exception(\"Selecione " + this.validaMsg + "\");}";
                        this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getId();";

                        // When the column is a known foreign key, the chooser is prepared by the
                        // referenced table's generated data class. Otherwise generic queries on a
                        // placeholder table named tbl are emitted.
                        if (aliases.containsKey(this.Field)) {

                            this.beginCode = "new " + GeneratorOld.className(aliases.get(this.Field)) + " ().prepareChooser(ep, " + this.ctrlVarName + ");\n";
                            this.logCode = "nov += LogUtils.getLogLine(ep, sb, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ", \"SELECT `name` FROM " + aliases.get(this.Field) + " WHERE id = ?\");\n";
                        } else {
                            this.beginCode = this.ctrlVarName + ".setEp(ep);\n";
                            this.beginCode += this.ctrlVarName + ".setLabelQuery(\"SELECT name FROM tbl WHERE id = \");\n";
                            this.beginCode += this.ctrlVarName + ".setListQuery(\"SELECT id, name FROM tbl ORDER BY name ASC\");\n";
                            this.logCode = "nov += LogUtils.getLogLine(ep, sb, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ", \"SELECT `name` FROM tbl WHERE id = ?\");\n";
                        }
                    } else {
                        // A plain integer becomes a number field and appears as an integer column
                        // in the list view.
                        this.tableCol = "new MySQLCol(MySQLCol.TYPE_INTEGER, 50, \"" + this.labelText + "\")";
                        this.tableQueryCol = this.Field;
                        this.ctrlClass = "Utils.controls.IntegerTextField";
                        this.ctrlVarName = "txt" + GeneratorOld.className(this.Field);
                        this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + ");";

                        this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_INTEGER, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";

                        this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsInteger(row[%d]);";
                        this.validaCode = "if(" + this.ctrlVarName + ".getValue() == null){ " + this.ctrlVarName + ".grabFocus(); throw new Exception(\"Escriba " + this.validaMsg + "\");}";
                        this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getValue();";
                    }

                } else if (this.Type.startsWith("varchar(")) {

                    this.ctrlVarName = "txt" + GeneratorOld.className(this.Field);

                    if (this.Type.contains("(")) {
                        // Reads the size between the parentheses, so varchar(120) gives 120.
                        this.len = Integer.parseInt(this.Type.substring(this.Type.indexOf("(") + 1, this.Type.indexOf(")")));
                    }

                    // Starts empty so the += below works; the generated check therefore starts
                    // with a space.
                    this.validaCode = "";

                    if (this.len != null) {

                        // Sizes below 256 get a one-line field that is shown in the list. Longer
                        // ones get a notes field and stay out of the list.
                        if (this.len < 256) {
                            this.tableCol = "new MySQLCol(MySQLCol.TYPE_TEXT, 50, \"" + this.labelText + "\")";
                            this.tableQueryCol = this.Field;

                            this.ctrlClass = "Utils.controls.TitleTypeTextField";
                            this.beginCode = this.ctrlVarName + ".setMaxLength(" + this.len + ");";
                        } else {

                            this.ctrlClass = "Utils.controls.NotesTextField";
                            this.beginCode = this.ctrlVarName + ".setMaxLength(" + this.len + ");";
                        }
                    } else {
                        this.ctrlClass = "Utils.controls.TitleTypeTextField";
                    }

                    this.dataTypeClass = "String";
                    this.setCtrlData = this.ctrlVarName + ".setText(obj." + this.varName + ");";
                    this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsString(row[%d]);";
                    this.validaCode += " if(" + this.ctrlVarName + ".getText().trim().isEmpty()){ " + this.ctrlVarName + ".grabFocus(); throw new Exception(\"Escriba " + this.validaMsg + "\");}";
                    this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getText();";

                    this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_TEXT, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";

                } else if (this.Type.equals("tinyint(1)")) {

                    this.tableCol = "new MySQLCol(MySQLCol.TYPE_BOOLEAN, 50, \"" + this.labelText + "\")";
                    this.tableQueryCol = this.Field;

                    this.ctrlVarName = "chk" + GeneratorOld.className(this.Field);

                    // NOT NULL maps to a primitive boolean. A nullable column maps to Boolean and
                    // shows a null value as unchecked.
                    if (this.Null.equals("NO")) {
                        this.dataTypeClass = "boolean";
                        this.setCtrlData = this.ctrlVarName + ".setSelected(obj." + this.varName + ");";
                    } else {
                        this.dataTypeClass = "Boolean";
                        this.setCtrlData = this.ctrlVarName + ".setSelected(obj." + this.varName + " != null ? obj." + this.varName + " : false);";
                    }

                    this.ctrlClass = "javax.swing.JCheckBox";
                    this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsBoolean(row[%d]);";
                    this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".isSelected();";

                    this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_BOOLEAN, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";

                } else if (this.Type.equals("datetime")) {

                    this.tableCol = "new MySQLCol(MySQLCol.TYPE_DATE, 50, \"" + this.labelText + "\")";
                    this.tableQueryCol = this.Field;

                    this.dataTypeClass = "Date";
                    // datetime and date both map to Date but use different controls and different
                    // log types.
                    this.ctrlClass = "Utils.controls.DateTimeField24";

                    this.ctrlVarName = "spn" + GeneratorOld.className(this.Field);
                    this.setCtrlData = this.ctrlVarName + ".setDate(obj." + this.varName + ");";

                    this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsDate(row[%d]);";
                    this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getDate();";

                    this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_DATE_TIME, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";

                } else if (this.Type.equals("date")) {

                    this.tableCol = "new MySQLCol(MySQLCol.TYPE_DATE, 50, \"" + this.labelText + "\")";
                    this.tableQueryCol = this.Field;

                    this.dataTypeClass = "Date";
                    this.ctrlClass = "Utils.datePicker.DatePicker";
                    this.ctrlVarName = "spn" + GeneratorOld.className(this.Field);
                    this.setCtrlData = this.ctrlVarName + ".setDate(obj." + this.varName + ");";

                    this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsDate(row[%d]);";
                    this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getDate();";
                    this.beginCode = "Dates.prepareDateSpinner(" + this.ctrlVarName + ");";

                    this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_DATE, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";

                } else if (this.Type.equals("time")) {

                    this.tableCol = "new MySQLCol(MySQLCol.TYPE_HOUR, 50, \"" + this.labelText + "\")";
                    this.tableQueryCol = this.Field;

                    this.dataTypeClass = "Date";
                    this.ctrlClass = "javax.swing.JSpinner";
                    this.ctrlVarName = "spn" + GeneratorOld.className(this.Field);
                    this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + ");";

                    this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsDate(row[%d]);";
                    this.getCtrlData = "obj." + this.varName + " = (Date)" + this.ctrlVarName + ".getValue();";

                    this.beginCode = "Dates.prepareDateSpinner(" + this.ctrlVarName + ");";
                    // The time spinner gets a date model stepping by minutes and an hh:mm a
                    // editor, so it shows hours and minutes with AM/PM.
                    this.beginCode = this.ctrlVarName + ".setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));\n";
                    this.beginCode += this.ctrlVarName + ".setEditor(new DateEditor(" + this.ctrlVarName + ", \"hh:mm a\"));";

                    this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_HOUR, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";

                } else if (this.Type.startsWith("decimal(")) {

                    this.tableCol = "new MySQLCol(MySQLCol.TYPE_DECIMAL, 50, \"" + this.labelText + "\")";
                    this.tableQueryCol = this.Field;

                    // The generated setter passes null through and casts non-null values to
                    // BigDecimal.
                    this.dataTypeClass = "BigDecimal";
                    this.ctrlClass = "Utils.controls.BigDecimalField";
                    this.ctrlVarName = "txt" + GeneratorOld.className(this.Field);
                    this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + " != null ? (BigDecimal) obj." + this.varName + " : null);";

                    this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsBigDecimal(row[%d], false);";
                    this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getValue();";

                    this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_DECIMAL, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";

                } else if (this.Type.startsWith("enum(")) {

                    this.tableQueryCol = this.Field;

                    this.dataTypeClass = "String";
                    this.ctrlClass = "Utils.mysqlTable.MySQLEnumCombo";
                    this.ctrlVarName = "cmb" + GeneratorOld.className(this.Field);
                    this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + ");";

                    this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsString(row[%d]);";
                    this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getValue();";

                    String opts = "";
                    // Strips the enum( prefix, the closing parenthesis and the quotes, then splits
                    // on commas: enum('a','b') gives a and b.
                    String[] types = this.Type.substring(5, this.Type.length() - 1).replaceAll("'", "").split(",");

                    for (int i = 0; i < types.length; i++) {
                        opts += types[i] + "=" + types[i] + "&";
                    }
                    // Drops the last &, so the options read a=a&b=b, each value serving as both
                    // key and text.
                    opts = opts.substring(0, opts.length() - 1);

                    this.tableCol = "new MySQLCol(MySQLCol.TYPE_ENUM, 50, \"" + this.labelText + "\", getEnumOptions(\"" + this.Field + "\"))";
                    this.beginCode = "        " + this.ctrlVarName + ".setEmptyMessage(\"[Seleccione " + this.validaMsg + "]\");\n";
                    this.beginCode += "        " + this.ctrlVarName + ".setOptions(modelClass.getEnumOptions(\"" + this.Field + "\"));\n";
                    // Becomes one branch of a getEnumOptions method in the data class, returning
                    // this column's option string by column name.
                    this.enumField = "if(fieldName.equals(\"" + this.Field + "\")){ return \"" + opts + "\";}";

                    this.validaCode = "if(" + this.ctrlVarName + ".getValue() == null){ " + this.ctrlVarName + ".grabFocus(); throw new Exception(\"Seleccione " + this.validaMsg + "\");}";
                    // The //className marker inside this string is filled in later, when the CRUD
                    // template's //className is replaced.
                    this.logCode = "nov += LogUtils.getLogLine(sb, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ", MySQLDataClass.getEnumOptionsAsMap(new //className().getEnumOptions(\"" + this.Field + "\")).get(orig." + this.varName + "));\n";

                } else if (this.Type.equals("blob")) {

                    this.dataTypeClass = "byte[]";
                    // No control is set here, so the loop reads and writes the value through the
                    // data class only; %d appears twice and receives the same row index.
                    this.readFromQuery = "obj." + this.varName + " = (row[%d] != null ? (byte[]) row[%d] : null);";
                } else {
                    // Unrecognized types are reported on the console and, like a blob, kept as a
                    // plain value with no control; their other snippets stay null.
                    System.out.println("Tipo no reconocido " + this.Type);
                    this.dataTypeClass = "Object";
                    this.readFromQuery = "obj." + this.varName + " = row[%d];";
                }

            } else {

                // For id, only the Java type and a key column for the list are set; the form never
                // shows it.
                this.dataTypeClass = this.Null.equals("NO") ? "int" : "Integer";

                this.tableCol = "new MySQLCol(MySQLCol.TYPE_KEY)";
                this.tableQueryCol = this.Field;
            }

        }
    }

    /**
     * Trims and lowercases the text, then uppercases the first letter, so NAME gives Name. An
     * empty string throws, for example from a doubled underscore in a name.
     */
    private static String capitalize(String s) {

        s = s.trim().toLowerCase();

        return s.toUpperCase().substring(0, 1) + s.substring(1);
    }

    /**
     * Capitalizes each underscore-separated part and joins them, so user_role gives UserRole and
     * ID gives Id.
     */
    private static String className(String s) {

        String[] parts = s.split("_");

        String r = "";

        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];

            r += GeneratorOld.capitalize(part);
        }

        return r;
    }

    /**
     * Keeps the first part exactly as written and capitalizes the rest, so fecha_pago gives
     * fechaPago while Fecha_pago gives FechaPago.
     */
    private static String varName(String s) {

        String[] parts = s.split("_");

        String r = parts[0];

        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];

            r += GeneratorOld.capitalize(part);
        }

        return r;
    }

    /**
     * Creates and shows the window on the Swing event dispatch thread.
     */
    public static void main(String args[]) {

        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {

                new GeneratorOld().setVisible(true);
            }
        });
    }
}
