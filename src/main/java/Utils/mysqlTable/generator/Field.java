/*
 * Turns one row describing a MySQL table column into the Java source fragments that a form
 * generator needs for that column. The constructor copies the six description values by position.
 * prepare then picks a branch from the column name and the SQL type text, and fills the snippet
 * fields: the Java type, the control class and variable, code to load and read the control,
 * validation, a change-log line, query templates and table column definitions. Snippets that need
 * a query or row position keep a %d for the caller to format. The static helpers derive
 * class-style, variable-style and plural names from underscore names, and prepare uses them for
 * every derived name.
 */
package Utils.mysqlTable.generator;

import java.sql.ResultSet;
import java.util.Map;

public class Field {

    /**
     * The six column-description values, in the order of a MySQL column description row; prepare
     * compares Null with "NO" to choose a primitive over a boxed type.
     */
    String Field;
    String Type;
    String Null;
    String Key;
    String Default;
    String Extra;

    /**
     * Declared width taken from the parentheses of Type, e.g. 45 from varchar(45); stays null when
     * the type has no width or is not parsed.
     */
    Integer len = null;

    /**
     * Control class, its variable name, the statements that copy obj's value into the control and
     * back, and the label name; the variable prefix (cmb, txt, chk, spn) follows the control kind
     * chosen in prepare.
     */
    String ctrlClass;
    String ctrlVarName;
    String setCtrlData;
    String getCtrlData;
    String ctrlLbllName;

    /**
     * prepare reads these into generated captions and error messages but never assigns them, so
     * they must be set before it runs; otherwise string concatenation writes null into the
     * snippets.
     */
    String labelText;
    String validaMsg;

    /**
     * Generated statements for control setup, for validation that focuses the control and throws
     * on an empty value, and for a change-log line comparing orig with obj.
     */
    String beginCode;
    String validaCode;
    String logCode;

    String varName;
    String dataTypeClass;

    /**
     * Templates for binding obj's value as a query parameter and for reading it from a result row;
     * each %d stands for the parameter or column position.
     */
    String writeToQuery;
    String readFromQuery;

    /**
     * Generated if statement that returns the enum's option string when asked for this column's
     * name; set only for enum columns.
     */
    String enumField;

    Boolean toString = false;
    /**
     * When true for a tinyint(1) column, the generated form checks and disables the box for new
     * records.
     */
    Boolean active = false;

    /**
     * Generated table column definition and the column name to select for it; left null for
     * foreign-key ints, varchar of 256 or more, blobs and unrecognized types.
     */
    String tableCol;
    String tableQueryCol;

    /**
     * Reads columns 1 to 6 by position, so the query must return them in the order Field, Type,
     * Null, Key, Default, Extra.
     */
    public Field(ResultSet rs, String schema, String table) throws Exception {
        this.Field = rs.getString(1);
        this.Type = rs.getString(2);
        this.Null = rs.getString(3);
        this.Key = rs.getString(4);
        this.Default = rs.getString(5);
        this.Extra = rs.getString(6);
    }

    /**
     * Fills the snippet fields from Field, Type and Null, and leaves the snippets of other
     * branches null. Sized types match by prefix, while datetime, date, time, blob and longblob
     * must match exactly, so a type such as datetime(3) falls to the unrecognized branch. aliases
     * maps a foreign-key column name to the table whose class prepares its chooser.
     */
    public void prepare(Map<String, String> aliases) {
        this.varName = varName(this.Field);

        // The id column gets only a type and a key table column; it has no control, write template
        // or validation.
        if (!this.Field.equals("id")) {
            this.ctrlLbllName = "lbl" + className(this.Field);
            // Removes every "Id" in the label name, e.g. city_id gives lblCityId and then lblCity.
            this.ctrlLbllName = this.ctrlLbllName.replaceAll("Id", "");

            // Shared by every non-id type; the %d is the query parameter index.
            this.writeToQuery = "q.setParam(%d, obj." + this.varName + ");";

            // Integer columns split on the _id suffix: foreign keys get a chooser bound to an id,
            // and other ints get a numeric text field.
            if (this.Type.startsWith("int(")) {

                // NOT NULL columns map to int, and nullable ones to Integer so that null can be
                // held.
                this.dataTypeClass = this.Null.equals("NO") ? "int" : "Integer";

                if (this.Field.endsWith("_id")) {
                    this.ctrlClass = "Utils.mysqlTable.mySQLChooser.MySQLChooser";
                    this.ctrlVarName = "cmb" + className(this.Field);
                    // className of a name ending in _id always ends in Id, so dropping two
                    // characters turns cmbCityId into cmbCity.
                    this.ctrlVarName = this.ctrlVarName.substring(0, this.ctrlVarName.length() - 2);
                    this.setCtrlData = this.ctrlVarName + ".setId(obj." + this.varName + ");";
                    this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsInteger(row[%d]);";
                    this.validaCode = "if(" + this.ctrlVarName + ".getId() == null){ " + this.ctrlVarName + ".grabFocus(); throw new Exception(\"Seleccione " + this.validaMsg + "\");}";
                    this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getId();";

                    // With an alias, the generated code has the target table's class prepare the
                    // chooser and logs the referenced row's name from that table; without one, it
                    // writes label and list queries that select id and name from tbl.
                    if (aliases.containsKey(this.Field)) {
                        this.beginCode = "new " + className(aliases.get(this.Field)) + " ().prepareChooser(ep, " + this.ctrlVarName + ");\n";
                        this.logCode = "nov += LogUtils.getLogLine(ep, sb, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ", \"SELECT `name` FROM " + aliases.get(this.Field) + " WHERE id = ?\");\n";
                    } else {
                        this.beginCode = this.ctrlVarName + ".setLabelQuery(\"SELECT name FROM tbl WHERE id = \");\n";
                        this.beginCode += this.ctrlVarName + ".setListQuery(\"SELECT id, name FROM tbl ORDER BY name ASC\");\n";
                        this.beginCode += this.ctrlVarName + ".setEp(ep);\n";
                        this.logCode = "nov += LogUtils.getLogLine(ep, sb, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ", \"SELECT `name` FROM tbl WHERE id = ?\");\n";
                    }

                    // A required foreign key hides the chooser's clear button so the selection
                    // cannot be emptied.
                    if (this.Null.equals("NO")) {
                        this.beginCode += this.ctrlVarName + ".hideClearButton();\n";
                    }
                } else {
                    this.tableCol = "new MySQLCol(MySQLCol.TYPE_INTEGER, 50, \"" + this.labelText + "\")";
                    this.tableQueryCol = this.Field;

                    this.ctrlClass = "Utils.controls.IntegerTextField";
                    this.ctrlVarName = "txt" + className(this.Field);
                    this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + ");";
                    this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_INTEGER, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";
                    this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsInteger(row[%d]);";

                    this.validaCode = "if(" + this.ctrlVarName + ".getValue() == null){ " + this.ctrlVarName + ".grabFocus(); throw new Exception(\"Escriba " + this.validaMsg + "\");}";

                    this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getValue();";
                }
            } else if (this.Type.startsWith("varchar(")) {
                this.ctrlVarName = "txt" + className(this.Field);

                // Starts empty so that the blank-text check below can be appended to it.
                validaCode = "";

                if (this.Type.contains("(")) {
                    // Takes the text between the first parentheses, e.g. varchar(45) gives 45;
                    // Integer.parseInt throws NumberFormatException if that text is not a number.
                    this.len = Integer.parseInt(this.Type.substring(this.Type.indexOf("(") + 1, this.Type.indexOf(")")));
                }

                if (this.len != null) {

                    // Limits up to 255 get a single-line field and a table column; longer limits
                    // get a notes field and no table column.
                    if (len < 256) {
                        this.tableCol = "new MySQLCol(MySQLCol.TYPE_TEXT, 50, \"" + this.labelText + "\")";
                        this.tableQueryCol = this.Field;

                        this.ctrlClass = "Utils.controls.TitleTypeTextField";
                        this.beginCode = this.ctrlVarName + ".setMaxLength(" + len + ");";
                    } else {
                        this.ctrlClass = "Utils.controls.NotesTextField";
                        this.beginCode = this.ctrlVarName + ".setMaxLength(" + len + ");";
                    }

                } else {
                    this.ctrlClass = "Utils.controls.TitleTypeTextField";
                }

                this.dataTypeClass = "String";

                this.setCtrlData = this.ctrlVarName + ".setText(obj." + this.varName + ");";

                this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsString(row[%d]);";

                // The generated check trims the text first, so whitespace-only input fails just
                // like empty input.
                validaCode += " if(" + this.ctrlVarName + ".getText().trim().isEmpty()){ " + this.ctrlVarName + ".grabFocus(); throw new Exception(\"Escriba " + this.validaMsg + "\");}";
                getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getText();";

                this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_TEXT, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";
            } else if (this.Type.startsWith("tinyint")) {
                this.tableQueryCol = this.Field;

                if (this.Type.contains("(")) {
                    // tinyint(1) gives 1; a bare tinyint leaves len null and so takes the integer
                    // branch.
                    this.len = Integer.parseInt(this.Type.substring(this.Type.indexOf("(") + 1, this.Type.indexOf(")")));
                }

                // A width of 1 becomes a boolean checkbox; any other tinyint width, or none,
                // becomes an integer field.
                if (this.len != null && this.len == 1) {
                    this.tableCol = "new MySQLCol(MySQLCol.TYPE_BOOLEAN, 50, \"" + this.labelText + "\")";

                    this.ctrlVarName = "chk" + className(this.Field);

                    if (this.Null.equals("NO")) {
                        this.dataTypeClass = "boolean";
                        this.setCtrlData = this.ctrlVarName + ".setSelected(obj." + this.varName + ");";
                    } else {
                        this.dataTypeClass = "Boolean";
                        // A null Boolean shows as unchecked instead of failing on unboxing.
                        this.setCtrlData = this.ctrlVarName + ".setSelected(obj." + this.varName + " != null ? obj." + this.varName + " : false);";
                    }

                    if (this.active) {
                        this.beginCode = "if(isNew){" + this.ctrlVarName + ".setSelected(true);\n" + this.ctrlVarName + ".setEnabled(false);\n}";
                    }

                    this.ctrlClass = "javax.swing.JCheckBox";
                    this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsBoolean(row[%d]);";
                    this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".isSelected();";

                    this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_BOOLEAN, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";
                } else {
                    // Any tinyint other than width 1 is handled exactly like a plain int column.
                    this.dataTypeClass = this.Null.equals("NO") ? "int" : "Integer";
                    this.tableCol = "new MySQLCol(MySQLCol.TYPE_INTEGER, 50, \"" + this.labelText + "\")";

                    this.ctrlClass = "Utils.controls.IntegerTextField";
                    this.ctrlVarName = "txt" + className(this.Field);

                    this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + ");";
                    this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_INTEGER, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";
                    this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsInteger(row[%d]);";

                    this.validaCode = "if(" + this.ctrlVarName + ".getValue() == null){ " + this.ctrlVarName + ".grabFocus(); throw new Exception(\"Escriba " + this.validaMsg + "\");}";

                    this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getValue();";
                }
            } else if (this.Type.equals("datetime")) {
                this.tableCol = "new MySQLCol(MySQLCol.TYPE_DATE, 50, \"" + this.labelText + "\")";
                this.tableQueryCol = this.Field;

                this.dataTypeClass = "Date";

                this.ctrlClass = "Utils.controls.DateTimeField24";
                this.ctrlVarName = "spn" + className(this.Field);
                this.setCtrlData = this.ctrlVarName + ".setDate(obj." + this.varName + ");";
                this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsDate(row[%d]);";

                this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getDate();";

                this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_DATE_TIME, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";
            } else if (this.Type.equals("date")) {
                this.tableCol = "new MySQLCol(MySQLCol.TYPE_DATE, 50, \"" + this.labelText + "\")";
                this.tableQueryCol = this.Field;

                this.dataTypeClass = "Date";

                this.ctrlClass = "Utils.datePicker.DatePicker";
                this.ctrlVarName = "spn" + className(this.Field);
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
                this.ctrlVarName = "spn" + className(this.Field);
                this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + ");";
                this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsDate(row[%d]);";

                // JSpinner.getValue returns Object, so the generated read casts the result to
                // Date.
                this.getCtrlData = "obj." + this.varName + " = (Date)" + this.ctrlVarName + ".getValue();";

                this.beginCode = "Dates.prepareDateSpinner(" + this.ctrlVarName + ");";

                // The spinner model starts at the current time and steps by minute, and the editor
                // shows a 12-hour clock with an AM/PM marker.
                this.beginCode = this.ctrlVarName + ".setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));\n";
                this.beginCode += this.ctrlVarName + ".setEditor(new DateEditor(" + this.ctrlVarName + ", \"hh:mm a\"));";

                this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_HOUR, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";
            } else if (this.Type.startsWith("decimal(")) {
                this.tableCol = "new MySQLCol(MySQLCol.TYPE_DECIMAL, 50, \"" + this.labelText + "\")";
                this.tableQueryCol = this.Field;

                this.dataTypeClass = "BigDecimal";

                this.ctrlClass = "Utils.controls.BigDecimalField";
                this.ctrlVarName = "txt" + className(this.Field);
                this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + ");";
                this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsBigDecimal(row[%d], false);";

                this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getValue();";

                this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_DECIMAL, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";
            } else if (this.Type.startsWith("bigint(")) {
                this.tableCol = "new MySQLCol(MySQLCol.TYPE_INTEGER, 50, \"" + this.labelText + "\")";
                this.tableQueryCol = this.Field;

                this.dataTypeClass = "BigInteger";

                this.ctrlClass = "Utils.controls.BigIntegerTextField";
                this.ctrlVarName = "txt" + className(this.Field);
                this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + ");";
                this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsBigInteger(row[%d]);";

                this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getValue();";

                this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_INTEGER, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";
            } else if (this.Type.startsWith("enum(")) {
                this.tableQueryCol = this.Field;
                this.dataTypeClass = "String";

                this.ctrlClass = "Utils.mysqlTable.MySQLEnumCombo";
                this.ctrlVarName = "cmb" + className(this.Field);
                this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + ");";

                this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsString(row[%d]);";

                this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getValue();";

                // builds "a=a&b=b" from the enum's declared values
                String opts = "";
                // For enum('a','b'), the substring drops the five characters of enum( and the
                // closing parenthesis to give 'a','b'; removing the quotes and splitting on commas
                // yields a and b, and the loop builds a=a&b=b&.
                String[] types = this.Type.substring(5, this.Type.length() - 1).replaceAll("'", "").split(",");
                for (int i = 0; i < types.length; i++) {
                    opts += types[i] + "=" + types[i] + "&";
                }
                // Cuts the trailing &; opts is never empty here because split returns at least one
                // element, and even an empty one adds "=&".
                opts = opts.substring(0, opts.length() - 1);

                this.tableCol = "new MySQLCol(MySQLCol.TYPE_ENUM, 50, \"" + this.labelText + "\", getEnumOptions(\"" + this.Field + "\"))";

                this.beginCode = "        " + this.ctrlVarName + ".setEmptyMessage(\"[Seleccione " + this.validaMsg + "]\");\n";
                this.beginCode += "        " + this.ctrlVarName + ".setOptions(modelClass.getEnumOptions(\"" + this.Field + "\"));\n";

                // Generated branch of an enum-options lookup that returns this column's option
                // string when fieldName matches.
                this.enumField = "if(fieldName.equals(\"" + this.Field + "\")){ return \"" + opts + "\";}";

                this.validaCode = "if(" + this.ctrlVarName + ".getValue() == null){ " + this.ctrlVarName + ".grabFocus(); throw new Exception(\"Seleccione " + this.validaMsg + "\");}";

                this.logCode = "nov += LogUtils.getLogLine(sb, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ", MySQLDataClass.getEnumOptionsAsMap(new //className().getEnumOptions(\"" + this.Field + "\")).get(orig." + this.varName + "));\n";
            } else if (this.Type.equals("blob") || this.Type.equals("longblob")) {
                this.dataTypeClass = "byte[]";
                // The template holds %d twice, and both must get the same row index so that the
                // null test and the cast read the same cell.
                this.readFromQuery = "obj." + this.varName + " = (row[%d] != null ? (byte[]) row[%d] : null);";
            } else if (this.Type.startsWith("double")) {
                this.tableCol = "new MySQLCol(MySQLCol.TYPE_DECIMAL, 50, \"" + this.labelText + "\")";
                this.tableQueryCol = this.Field;

                this.dataTypeClass = "";

                this.ctrlVarName = "txt" + className(this.Field);

                if (this.Null.equals("NO")) {
                    this.dataTypeClass = "double";
                    this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + ");";
                } else {
                    this.dataTypeClass = "Double";
                    this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + ");";
                }

                this.ctrlClass = "Utils.controls.BigDecimalField";

                // The control holds a BigDecimal, so the generated read converts it with
                // doubleValue.
                this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getValue().doubleValue();";
                this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsDouble(row[%d]);";

                this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_DECIMAL, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";
            } else if (this.Type.startsWith("float")) {
                this.tableCol = "new MySQLCol(MySQLCol.TYPE_DECIMAL, 50, \"" + this.labelText + "\")";
                this.tableQueryCol = this.Field;

                this.dataTypeClass = "";

                this.ctrlVarName = "txt" + className(this.Field);

                if (this.Null.equals("NO")) {
                    this.dataTypeClass = "float";
                    this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + ");";
                } else {
                    this.dataTypeClass = "Float";
                    this.setCtrlData = this.ctrlVarName + ".setValue(obj." + this.varName + ");";
                }

                this.ctrlClass = "Utils.controls.BigDecimalField";

                this.getCtrlData = "obj." + this.varName + " = " + this.ctrlVarName + ".getValue().floatValue();";
                this.readFromQuery = "obj." + this.varName + " = MySQLQuery.getAsFloat(row[%d]);";

                this.logCode = "nov += LogUtils.getLogLine(sb, MySQLCol.TYPE_DECIMAL, \"" + this.labelText + "\", orig." + this.varName + ", obj." + this.varName + ");\n";
            } else {
                // An unknown type prints a message and, like a blob, is kept as a plain value with
                // no control; every other snippet for this column stays null.
                System.out.println("Tipo no reconocido " + this.Type);
                this.dataTypeClass = "Object";
                this.readFromQuery = "obj." + this.varName + " = row[%d];";
            }
        } else {
            // The key keeps a primitive int when it is NOT NULL and uses MySQLCol.TYPE_KEY as its
            // table column.
            this.dataTypeClass = this.Null.equals("NO") ? "int" : "Integer";
            this.tableCol = "new MySQLCol(MySQLCol.TYPE_KEY)";
            this.tableQueryCol = this.Field;
        }
    }

    /**
     * Trims and lowercases the string, then upper-cases its first character, so " nAME" gives
     * "Name"; an empty string makes substring(0, 1) throw StringIndexOutOfBoundsException.
     */
    private static String capitalize(String s) {
        s = s.trim().toLowerCase();
        return s.toUpperCase().substring(0, 1) + s.substring(1);
    }

    /**
     * Capitalizes each underscore-separated part and joins them, e.g. user_name_id gives
     * UserNameId; split drops trailing empty parts, so name_ gives Name, but a leading or doubled
     * underscore passes an empty part to capitalize.
     */
    public static String className(String s) {
        String parts[] = s.split("_");
        String r = "";
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            r += capitalize(part);
        }
        return r;
    }

    /**
     * Only a final y is treated specially: city gives cities, and user gives users.
     */
    public static String plural(String s) {
        if (s.endsWith("y")) {
            return s.substring(0, s.length() - 1) + "ies";
        }
        return s + "s";
    }

    /**
     * Keeps the first part exactly as given and capitalizes the rest, e.g. user_name_id gives
     * userNameId and User_name gives UserName.
     */
    private static String varName(String s) {
        String parts[] = s.split("_");
        String r = parts[0];
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            r += capitalize(part);
        }
        return r;
    }
}
