/*
 * Generates Android source files for one database table by filling text templates from a template
 * directory with code built from a list of column descriptions. Each AndroidFields instance holds
 * one column's raw database attributes, plus the Java name, type and nullability that the
 * constructor derives from them. Each static write method reads a template, loops over the field
 * list building fragments chosen by javaType and dbType, swaps them in for marker strings, and
 * writes the result under the output path. The caller's column order matters: list positions
 * become SQL parameter numbers, row indexes and dialog constants. writeSingular skips the first
 * field, while writeModelClass uses every field.
 */
package Utils.mysqlTable.generator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance describes one column; the static writers read instances from a List in column order
 * and never change them.
 */
public class AndroidFields {

    //Campos de base de datos
    String dbField;
    /**
     * Raw column type text such as varchar(45) or enum('a','b'). Besides choosing javaType, the
     * generators test it with contains for enum, datetime and the digit 5, so its exact spelling
     * picks the widget and the date formatter.
     */
    String dbType;
    /**
     * Only the exact, case-sensitive text YES makes javaNull true, so yes or Yes count as not
     * nullable.
     */
    String dbNull;
    String dbKey;
    String dbDefault;
    String dbExtra;

    //propiedades de Java
    String javaField;
    /**
     * Set only from getJavaTypeByDbType, which returns one of Integer, Boolean, BigDecimal, String
     * or Date; this is why every generator branches on just these five names.
     */
    String javaType;
    /**
     * When false, validationToast emits a required-field check for this column.
     */
    boolean javaNull;

    /**
     * The Java side is derived eagerly, so dbField, dbType and dbNull must be non-null. For
     * example, unit_price with type decimal(10,2) and null text NO gives unitPrice, BigDecimal and
     * false.
     */
    public AndroidFields(String dbField, String dbType, String dbNull, String dbKey, String dbDefault, String dbExtra) {
        this.dbField = dbField;
        this.dbType = dbType;
        this.dbNull = dbNull;
        this.dbKey = dbKey;
        this.dbDefault = dbDefault;
        this.dbExtra = dbExtra;

        this.javaField = AndroidFields.varName(this.dbField);
        this.javaType = getJavaTypeByDbType(this.dbType);
        this.javaNull = isNullByDbNull(this.dbNull);
    }

    private String getJavaTypeByDbType(String dbType) {
        // Keeps the text up to and including the first parenthesis, so sizes and values don't
        // matter: decimal(10,2) becomes decimal( and enum('a','b') becomes enum(. Because of the
        // cut, int(10) unsigned still maps to Integer.
        if (dbType.contains("(")) {
            dbType = dbType.substring(0, dbType.indexOf("(") + 1);
        }

        // Lookup is exact and case-sensitive, so INT(11) falls through to the String default. date
        // and datetime have no parenthesis and must match whole.
        Map<String, String> javaTypes = new HashMap<>();
        javaTypes.put("int(", "Integer");
        javaTypes.put("tinyint(", "Boolean");
        javaTypes.put("decimal(", "BigDecimal");
        javaTypes.put("varchar(", "String");

        javaTypes.put("date", "Date");
        javaTypes.put("datetime", "Date");

        javaTypes.put("enum(", "String");

        // Any type not listed here, such as "text" or "bigint(", is handled as a String, since
        // every generator method below calls javaType.equals.
        return javaTypes.getOrDefault(dbType, "String");
    }

    private Boolean isNullByDbNull(String dbNull) {
        return dbNull.equals("YES");
    }

    /**
     * Produces camel case: the first underscore segment is kept as written and each later one is
     * capitalised, so order_total_AMT becomes orderTotalAmt. split drops trailing empty strings,
     * so a trailing underscore is ignored. An empty inner segment, as in a__b, reaches capitalize
     * and throws StringIndexOutOfBoundsException.
     */
    private static String varName(String s) {
        String[] parts = s.split("_");
        String r = parts[0];
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            r += capitalize(part);
        }
        return r;
    }

    private static String capitalize(String s) {
        // Lowercases the whole trimmed segment before upper-casing its first character, so ID
        // gives Id. An empty or blank segment makes substring(0, 1) throw.
        s = s.trim().toLowerCase();
        return s.toUpperCase().substring(0, 1) + s.substring(1);
    }

    /**
     * Unlike varName, this capitalises every segment, the first included, so order_item gives
     * OrderItem. A leading underscore yields an empty first segment and capitalize throws.
     */
    public static String className(String s) {
        String[] parts = s.split("_");
        String r = "";
        for (String part : parts) {
            r += capitalize(part);
        }
        return r;
    }

    /*this method do not only generates the FrmSingular but also the frm_lyl*/
    public static void writeSingular(String dbTable, String className, String classPluralName, String classSingularName, List<AndroidFields> fldsAndroid, String pathTemplate, String pathGenerated) throws Exception {

        //presentation layer layout
        String lylLayoutName = "frm_" + dbTable + "";
        // A missing lylSingular.lp throws before anything is written. A missing FrmActSingular.Am
        // throws only after the layout file has already been written.
        String lylSingularModel = readInputStreamAsString(new FileInputStream(pathTemplate + "lylSingular.lp"));

        String btnSaveVarName = "btnSave" + className;

        String xmlFields = "";
        // Starts at index 1, so the first field in the list gets no label or input. The Java loop
        // below starts at the same index, which keeps the layout ids and the view lookups in step.
        for (int i = 1; i < fldsAndroid.size(); i++) {
            AndroidFields get = fldsAndroid.get(i);
            xmlFields += createXmlLbl(get.javaField);
            xmlFields += createXmlField(get.javaField, get.javaType, get.dbType);
        }
        // replaceAll treats the marker as a regular expression and the replacement as a Matcher
        // replacement, so a backslash or dollar sign in generated text would be interpreted rather
        // than copied.
        lylSingularModel = lylSingularModel.replaceAll("#Fields", xmlFields);

        // The same btnSave plus className value replaces #btnSave_ in both templates, so names
        // built from that marker agree between layout and activity.
        lylSingularModel = lylSingularModel.replaceAll("#btnSave_", btnSaveVarName);

        // Output paths are joined by plain concatenation, so pathGenerated must end with a
        // separator, and an existing file is overwritten. getBytes encodes with the platform
        // default charset, while templates are decoded as UTF-8.
        FileOutputStream fos = new FileOutputStream(pathGenerated + lylLayoutName + ".xml");
        fos.write(lylSingularModel.getBytes());
        fos.close();

        //presentation layer java
        String classSingularModel = readInputStreamAsString(new FileInputStream(pathTemplate + "FrmActSingular.Am"));
        classSingularModel = classSingularModel.replaceAll("ModelClass", className);
        classSingularModel = classSingularModel.replaceAll("#btnSave_", btnSaveVarName);

        classSingularModel = classSingularModel.replaceAll("#FrmSingular", classSingularName);
        classSingularModel = classSingularModel.replaceAll("#FrmPlural", classPluralName);
        classSingularModel = classSingularModel.replaceAll("#lylSingural", lylLayoutName);

        String viewVars = "";
        String captureFields = "";
        String readObj = ""; 
        String requestDlgDate = "";
        String validations = "";
        // Creates the item when the form has none, so every per-field assignment appended below
        // has an object to write into. For className Client the prefix reads if(item == null){
        // item = new Client(); }.
        String saveData = "if(item == null){" + System.lineSeparator()
                + "item = new " + className + "();" + System.lineSeparator()
                + "}" + System.lineSeparator();
        // One pass feeds six fragments per field. i becomes the dialog constant number, so for
        // fields id, name, birth the Date field birth gets DLG_BIRTH=2, unique because list
        // positions are.
        for (int i = 1; i < fldsAndroid.size(); i++) {
            AndroidFields get = fldsAndroid.get(i);

            // Fragment methods return code without a final semicolon and the loop adds it.
            // Multi-statement fragments, for enum and Date fields, carry their own inner
            // semicolons.
            viewVars += getViewVar(get.javaField, get.javaType, get.dbType, i) + ";"+System.lineSeparator();
            captureFields += getCaptureFieldsLyl(className, get.dbField, get.javaField, get.javaType, get.dbType, i, classSingularName) + ";"+System.lineSeparator();
            
            //ReadObjLyl
           readObj+=getReadObj(get.javaField, get.javaType, get.dbType)+";"+System.lineSeparator();
           // getRequestDate returns an empty string for non-Date fields, and validationToast does
           // the same for nullable ones, so such fields add only a blank line here.
           requestDlgDate+=getRequestDate(get.javaField, get.javaType, get.dbType)+System.lineSeparator();
            
           validations+=validationToast(get.javaType, get.javaField, get.dbType, get.javaNull)+System.lineSeparator();
            saveData+= saveData(get.javaType, get.javaField, get.dbType)+System.lineSeparator();
        }
        // sdh and sdd are declared once in the generated class, inside the #viewVars replacement.
        // The readObj, requestDlgDate, validations and saveItem fragments pick sdh when dbType
        // contains datetime, otherwise sdd.
        String formats = "SimpleDateFormat sdh = new SimpleDateFormat(\"dd/MM/yyyy HH:mm:ss\");"+System.lineSeparator();
        formats += "SimpleDateFormat sdd = new SimpleDateFormat(\"dd/MM/yyyy HH:mm:ss\");";

        classSingularModel = classSingularModel.replaceAll("#captureFields", captureFields);
        classSingularModel = classSingularModel.replaceAll("#viewVars", viewVars+System.lineSeparator()+formats);
        classSingularModel = classSingularModel.replaceAll("#readObj", readObj);
        classSingularModel = classSingularModel.replaceAll("#requestDlgDate", requestDlgDate);
        classSingularModel = classSingularModel.replaceAll("#validations", validations);
        classSingularModel = classSingularModel.replaceAll("#saveItem", saveData);
        
        FileOutputStream foss = new FileOutputStream(pathGenerated + classSingularName+ ".java");
        foss.write(classSingularModel.getBytes());
        foss.close();

    }

    
    /**
     * Copies one field of item into its view. The prefixes txt, chk, spn with adapter adp, and lbl
     * must match getViewVar and getCaptureFieldsLyl. Integer and Date guard against null with an
     * empty text, and an enum spinner is positioned by looking up the stored value in its adapter.
     */
    private static String getReadObj(String varName, String javaType, String dbType){
        String rta = "";
        if (javaType.equals("Integer")) {
            rta += "txt" + varName + ".setText(item." + varName + " != null ? \"\"+item." + varName + " : \"\")";
        } else if (javaType.equals("Boolean")) {
            rta += "chk" + varName + ".setChecked(item." + varName + ")";
        } else if (javaType.equals("BigDecimal")) {
            rta += "txt" + varName + ".setText(\"\"+item." + varName + ")";
        } else if (javaType.equals("String")) {
            if (dbType.contains("enum")) {
                rta += "spn" + varName + ".setSelection(adp" + varName + ".getPosition(item." + varName + "))";
            } else {
                rta += "txt" + varName + ".setText(item." + varName + ")";
            }
        } else if (javaType.equals("Date")) {
            if (dbType.contains("datetime")) {
                rta += "lbl" + varName + ".setText(item." + varName + "!= null ? sdh.format(item." + varName + ") : \"\")";
            } else {
                rta += "lbl" + varName + ".setText(item." + varName + "!= null ? sdd.format(item." + varName + ") : \"\")";
            }
        }
        return rta;
    }
    
    /**
     * Binds each declared view with findViewById, using the same prefix plus varName that
     * createXmlField writes as the @+id. Renaming a prefix here means renaming it in every other
     * generator method.
     */
    private static String getCaptureFieldsLyl(String className, String dbField, String varName, String javaType, String dbType, int constantNum, String classSingularName) {
        String rta = "";

        if (javaType.equals("Integer")) {
            rta += "txt" + varName + " = (EditText) findViewById(R.id.txt" + varName + ")";
        } else if (javaType.equals("Boolean")) {
            rta += "chk" + varName + " = (CheckBox) findViewById(R.id.chk" + varName + ")";
        } else if (javaType.equals("BigDecimal")) {
            rta += "txt" + varName + " = (EditText) findViewById(R.id.txt" + varName + ")";
        } else if (javaType.equals("String")) {
            // The adapter is filled from className.getEnumOptions with the raw column name, the
            // same text the #enumOpts branches built in writeModelClass compare against.
            if (dbType.contains("enum")) {
                rta += "spn" + varName + " = (Spinner) findViewById(R.id.spn" + varName + ");" + System.lineSeparator()
                        + "adp" + varName + " = new SpinnerEnumAdapter(this);" + System.lineSeparator()
                        + "adp" + varName + ".setOptions(" + className + ".getEnumOptions(\"" + dbField + "\"));" + System.lineSeparator()
                        + "spn" + varName + ".setAdapter(adp" + varName + ")";
            } else {
                rta += "txt" + varName + " = (EditText) findViewById(R.id.txt" + varName + ")";
            }
        } else if (javaType.equals("Date")) {
            // A date label opens a picker on click: DialogDateHourPicker for datetime columns,
            // DialogDatePicker otherwise. Both are keyed by DLG_ plus the upper-cased name, which
            // getViewVar declares and getRequestDate checks.
            rta += "lbl" + varName + " = (TextView) findViewById(R.id.lbl" + varName + ");" + System.lineSeparator()
                    + "lbl" + varName + ".setOnClickListener(new View.OnClickListener() {" + System.lineSeparator()
                    + "            @Override" + System.lineSeparator()
                    + "            public void onClick(View v) {" + System.lineSeparator()
                    + ((dbType.contains("datetime"))
                            ? "                DialogDateHourPicker.createDialog(DLG_" + varName.toUpperCase() + ", (item != null ? item." + varName + " : null), null, true).show(" + classSingularName + ".this);"
                            : "                DialogDatePicker.createDialog(DLG_" + varName.toUpperCase() + ",null,(item!=null?item." + varName + ":null),null,true).show(" + classSingularName + ".this);") + System.lineSeparator()
                    + "            }" + System.lineSeparator()
                    + "        })";
        }
        return rta;
      
    }
    
    /**
     * Produces text only when isNull is false, that is when the column is NOT NULL. Boolean
     * columns and unhandled types always give an empty string.
     */
    private static String validationToast(String javaType, String varName, String dbType, boolean isNull){
        String rta="";
        if (!isNull) {
                // Only emptiness is tested for numbers. The conversion happens later, in the code
                // built by saveData.
                if (javaType.equals("Integer") || javaType.equals("BigDecimal")) {

                    rta += "if(txt" + varName + ".getText().toString().isEmpty()){" + System.lineSeparator()
                            + "toast(\"Escriba un XXX\");return;" + System.lineSeparator()
                            + "}";
                } else if (javaType.equals("String")) {
                    if (dbType.contains("enum")) {

                        rta += "if(adp" + varName + ".getValue(spn" + varName + ".getSelectedItemPosition())==null){" + System.lineSeparator()
                                + "toast(\"Seleccione un XXX\");return;" + System.lineSeparator()
                                + "}";
                    } else {
                        rta += "if(txt" + varName + ".getText().toString().isEmpty()){" + System.lineSeparator()
                                + "toast(\"Escriba un XXX\");return;" + System.lineSeparator()
                                + "}";
                    }
                } else if (javaType.equals("Date")) {
                    // A date label starts with the text Seleccionar from createXmlField, which
                    // doesn't parse, so an untouched required date fails here and shows the toast.
                    rta += "try {" + (dbType.contains("datetime") ? "sdh" : "sdd") + ".parse(lbl" + varName + ".getText().toString());" + System.lineSeparator()
                            + "} catch (ParseException e) {" + System.lineSeparator()
                            + "toast(\"Seleccione una XXXX\");return;" + System.lineSeparator()
                            + "}";
                }
            }
        return rta;
    }
    
    private static String saveData(String javaType, String varName, String dbType){
        // Empty numeric text becomes null rather than zero, so a blank optional number is saved as
        // null.
        String rta = "item." + varName + " = ";
        if (javaType.equals("Integer")) {
            rta += "txt" + varName + ".getText().toString().isEmpty() ? null : Integer.valueOf(txt" + varName + ".getText().toString());";
        } else if (javaType.equals("Boolean")) {
            rta += "chk" + varName + ".isChecked();";
        } else if (javaType.equals("BigDecimal")) {
            rta += "txt" + varName + ".getText().toString().isEmpty() ? null : new BigDecimal(txt" + varName + ".getText().toString());";
        } else if (javaType.equals("String")) {
            if (dbType.contains("enum")) {
                rta += "adp" + varName + ".getValue(spn" + varName + ".getSelectedItemPosition());";
            } else {
                rta += "txt" + varName + ".getText().toString();";
            }
        } else if (javaType.equals("Date")) {
            // Uses = rather than += to discard the prefix built above, since the assignment must
            // sit inside the try. A label that doesn't parse, such as the initial Seleccionar,
            // sets the field to null.
            rta = "try {item." + varName + " = " + (dbType.contains("datetime") ? "sdh" : "sdd") + ".parse(lbl" + varName + ".getText().toString());" + System.lineSeparator()
                    + "} catch (ParseException e) {" + System.lineSeparator()
                    + "item." + varName + " = null;}";
        }
        return rta;
    }
    
    /**
     * Builds one if block per Date field for the picker callback. It matches request against the
     * field's DLG_ constant and writes the chosen d into the label with the field's formatter; a
     * null d clears the label.
     */
    private static String getRequestDate(String varName,String javaType, String dbType){
        String rta="";
        if (javaType.equals("Date")) {
            rta += "if(request == DLG_" + varName.toUpperCase() + "){" + System.lineSeparator();
            if (dbType.contains("datetime")) {
                rta += "lbl" + varName + ".setText(d!= null ? sdh.format(d) : \"\");";
            } else {
                rta += "lbl" + varName + ".setText(d!= null ? sdd.format(d) : \"\");";
            }
            rta += "}";
        }
        return rta;
    }
    
    /**
     * Declares the activity's view fields. Date fields also get a dialog constant, so birthDate at
     * index 3 gives DLG_BIRTHDATE=3. Enum fields get both a Spinner and its adapter.
     */
    private static String getViewVar(String varName, String javaType, String dbType, int constantNumb) {
        String rta = "";
        if (javaType.equals("Integer")) {
            rta += "private EditText txt" + varName + "";
        } else if (javaType.equals("Boolean")) {
            rta += "private CheckBox chk" + varName + "";
        } else if (javaType.equals("BigDecimal")) {
            rta += "private EditText txt" + varName + "";
        } else if (javaType.equals("String")) {
            if (dbType.contains("enum")) {
                rta += "private Spinner spn" + varName + ";" + System.lineSeparator()
                        + "private SpinnerEnumAdapter adp" + varName;
            } else {
                rta += "private EditText txt" + varName + "";
            }
        } else if (javaType.equals("Date")) {
            rta += "private TextView lbl" + varName + ";" + System.lineSeparator()
                    + "private static int DLG_" + varName.toUpperCase() + "=" + constantNumb + "";
        }
        return rta;
    }

    /**
     * The caption shows the Java field name and a colon. It has no id, so generated code can't
     * look it up.
     */
    private static String createXmlLbl(String varName) {
        return "<TextView" + System.lineSeparator()
                + "                android:layout_width=\"match_parent\"" + System.lineSeparator()
                + "                android:layout_height=\"wrap_content\"" + System.lineSeparator()
                + "                android:text=\""+varName+":\" />"+System.lineSeparator();
    }
    
    /**
     * The id prefix follows javaType: txt for numbers and plain text, chk for Boolean, spn for
     * enums, lbl for dates. Any other javaType gives an empty string.
     */
    private static String createXmlField(String varName, String javaType, String dbType) {
        String rta = "";

        if (javaType.equals("Integer")) {
            rta += "<EditText\n"
                    + "                android:id=\"@+id/txt" + varName + "\"" + System.lineSeparator()
                    + "                android:inputType=\"numberSigned\"" + System.lineSeparator()
                    + "                android:layout_width=\"match_parent\"" + System.lineSeparator()
                    + "                android:layout_height=\"wrap_content\"" + System.lineSeparator()
                    + "                android:layout_marginBottom=\"15dp\"" + System.lineSeparator()
                    + "                android:layout_marginTop=\"5dp\"" + System.lineSeparator()
                    + "                android:hint=\"Seleccionar\"" + System.lineSeparator()
                    + "                android:textColor=\"@color/grayText\" />";

        } else if (javaType.equals("Boolean")) {
            rta += "<CheckBox" + System.lineSeparator()
                    + "                android:id=\"@+id/chk" + varName + "\"" + System.lineSeparator()
                    + "                android:layout_width=\"match_parent\"" + System.lineSeparator()
                    + "                android:layout_height=\"wrap_content\"" + System.lineSeparator()
                    + "                android:textColor=\"@color/grayText\" />";

        } else if (javaType.equals("BigDecimal")) {
            rta += "<EditText                android:id=\"@+id/txt" + varName + "\"" + System.lineSeparator()
                    + "                android:layout_width=\"match_parent\"" + System.lineSeparator()
                    + "                android:layout_height=\"wrap_content\"" + System.lineSeparator()
                    + "                android:inputType=\"number|numberDecimal|numberSigned\"" + System.lineSeparator()
                    + "                android:textColor=\"@color/grayText\" />";

        } else if (javaType.equals("String")) {
            if (dbType.contains("enum")) {
                rta += "<Spinner" + System.lineSeparator()
                        + "            android:id=\"@+id/spn" + varName + "\"" + System.lineSeparator()
                        + "            android:layout_width=\"match_parent\"" + System.lineSeparator()
                        + "            android:layout_height=\"match_parent\"" + System.lineSeparator()
                        + "            android:layout_marginTop=\"10dp\"" + System.lineSeparator()
                        + " />";
            } else {
                // Plain text becomes multi-line when dbType contains the digit 5 anywhere. So
                // varchar(255) and varchar(45) get textMultiLine, while varchar(100) does not.
                rta += "<EditText" + System.lineSeparator()
                        + "            android:id=\"@+id/txt" + varName + "\"" + System.lineSeparator()
                        + "            android:layout_width=\"match_parent\"" + System.lineSeparator()
                        + "            android:layout_height=\"match_parent\"" + System.lineSeparator()
                        + "            android:layout_marginTop=\"10dp\"" + System.lineSeparator()
                        + ((dbType.contains("5") ? "            android:inputType=\"textMultiLine\" />" : " />"));
            }
        } else if (javaType.equals("Date")) {
            // Spinner-styled text that starts as Seleccionar. getReadObj or the picker callback
            // replaces that text, and the validation parse rejects it.
            rta += "<TextView\n"
                    + "                android:id=\"@+id/lbl" + varName + "\"" + System.lineSeparator()
                    + "                style=\"?android:attr/spinnerStyle\"" + System.lineSeparator()
                    + "                android:layout_width=\"match_parent\"" + System.lineSeparator()
                    + "                android:layout_height=\"wrap_content\"" + System.lineSeparator()
                    + "                android:layout_marginBottom=\"15dp\"" + System.lineSeparator()
                    + "                android:layout_marginTop=\"5dp\"" + System.lineSeparator()
                    + "                android:text=\"Seleccionar\"" + System.lineSeparator()
                    + "                android:textColor=\"@color/grayText\" />";

        }

        return rta;
    }

    /**
     * Builds the list screen from lylPlurarl.lp and FrmActPlural.Am using names alone, with no
     * field data. For table client and class Client it writes frm_clients.xml with
     * txtFilterClient, lstClient and btnPlusClient.
     */
    public static void writePlurar(String dbTable, String className, String classPluralName, String classSingularName, String pathTemplate, String pathGenerated) throws Exception {

        String lylPluralName = "frm_" + dbTable + "s";
        String lylPluralModel = readInputStreamAsString(new FileInputStream(pathTemplate + "lylPlurarl.lp"));

        String txtFilterVarName = "txtFilter" + className;
        String lstVarName = "lst" + className;
        String btnPlusVarName = "btnPlus" + className;

        // The same three names replace their markers in both the layout and the activity, keeping
        // the two in step.
        lylPluralModel = lylPluralModel.replaceAll("#txtFilter_", txtFilterVarName);
        lylPluralModel = lylPluralModel.replaceAll("#lst_", lstVarName);
        lylPluralModel = lylPluralModel.replaceAll("#btnPlus_", btnPlusVarName);

        FileOutputStream foss = new FileOutputStream(pathGenerated + lylPluralName + ".xml");
        foss.write(lylPluralModel.getBytes());
        foss.close();

        //presentation layer java
        String classPluralModel = readInputStreamAsString(new FileInputStream(pathTemplate + "FrmActPlural.Am"));
        classPluralModel = classPluralModel.replaceAll("ModelClass", className);
        classPluralModel = classPluralModel.replaceAll("#lst_", lstVarName);
        classPluralModel = classPluralModel.replaceAll("#txtFilter_", txtFilterVarName);
        classPluralModel = classPluralModel.replaceAll("#btnPlus_", btnPlusVarName);

        classPluralModel = classPluralModel.replaceAll("#FrmPlural", classPluralName);
        classPluralModel = classPluralModel.replaceAll("#FrmSingular", classSingularName);
        // Gets the same frm_ plus table plus s name used for the layout file above, tying the
        // activity to that file.
        classPluralModel = classPluralModel.replaceAll("#frm_plural", lylPluralName);

        FileOutputStream fos = new FileOutputStream(pathGenerated + classPluralName + ".java");
        fos.write(classPluralModel.getBytes());
        fos.close();
    }

    /**
     * This loop starts at index 0, so every field is declared, selected, read from a row and sent
     * through a Parcel. The position i links these fragments together.
     */
    public static void writeModelClass(String dbTable, String className, List<AndroidFields> fldsAndroid, String pathTemplate, String pathGenerated) throws Exception {

        //business layer
        String modelClass = readInputStreamAsString(new FileInputStream(pathTemplate + "AndroidModelClass.Am"));

        String vars = "";
        String inParcel = "";
        String outParcel = "";
        // Becomes a chain of Java string literals. For fields id, name, age it builds "id," then
        // +"name," then +"age with the last literal left open. The #selFields; replacement closes
        // it, giving id,name,age.
        String selFields = "";
        String setFields = "";
        String readVars = "";
        String qParams = "";
        String enumOpts = "";
        for (int i = 0; i < fldsAndroid.size(); i++) {
            AndroidFields get = fldsAndroid.get(i);

            //var declaration
            vars += "public " + get.javaType + " " + get.javaField + ";" + System.lineSeparator();

            // row[i] follows the column order of selFields, so reordering the list changes both
            // together.
            readVars += getReadVar(get.javaField, get.javaType, i) + ";" + System.lineSeparator();

            // inParcel and outParcel walk the list in the same order. That shared order is what
            // matches each written value to the field it is read back into.
            inParcel += getParceInVar(get.javaField, get.javaType) + ";" + System.lineSeparator();

            outParcel += getParceOutVar(get.javaField) + ";" + System.lineSeparator();

            //field for selecting
            selFields += (i != 0 ? "+" : "") + "\"" + get.dbField + ((i == fldsAndroid.size() - 1) ? "" : ",\"") + ((i == fldsAndroid.size() - 1) ? "" : System.lineSeparator());

            //field for insert into and update
            if (i != 0) {
                // Skips index 0 and numbers each placeholder by the field's list position,
                // matching getParams. For fields id, name, age this builds "name = ?1," then +"age
                // = ?2, and the #setFields; replacement below adds the closing quote and semicolon.
                setFields += (i != 1 ? "+" : "") + "\"" + get.dbField + " = ?" + i + ((i == fldsAndroid.size() - 1) ? "" : ",\"") + ((i == fldsAndroid.size() - 1) ? "" : System.lineSeparator());
                qParams += getParams(get.javaField, i) + ";" + System.lineSeparator();
            }

            //enum methods
            if (get.dbType.contains("enum")) {
                // Each enum column adds a branch that returns its getEnumOps text when type equals
                // the raw column name. The replacement appends return null, so any other name
                // yields null.
                enumOpts += "if(type.equals(\"" + get.dbField + "\")){" + System.lineSeparator()
                        + "return \"" + getEnumOps(get.dbType) + "\";" + System.lineSeparator()
                        + "}" + System.lineSeparator();
            }
        }

        //substitutions
        modelClass = modelClass.replaceAll("ModelClass", className);
        // Markers are regex-matched. #selFields; and #setFields; include the semicolon so the
        // closing quote can be placed before it.
        modelClass = modelClass.replaceAll("#vars", vars);
        modelClass = modelClass.replaceAll("#inParcelVars", inParcel);
        modelClass = modelClass.replaceAll("#outParcelVars", outParcel);
        modelClass = modelClass.replaceAll("#selFields;", selFields + "\";");
        modelClass = modelClass.replaceAll("#setFields;", setFields + "\";");
        modelClass = modelClass.replaceAll("#table", dbTable);
        modelClass = modelClass.replaceAll("#readVars", readVars);
        modelClass = modelClass.replaceAll("#qParams", qParams);
        modelClass = modelClass.replaceAll("#enumOpts", enumOpts + "return null;");

        FileOutputStream fos = new FileOutputStream(pathGenerated + className + ".java");
        fos.write(modelClass.getBytes());
        fos.close();

    }

    /**
     * Turns an enum type into name=value pairs joined by &: enum('a','bc') becomes 'a','bc',
     * splits on commas, loses its quotes and gives a=a&bc=bc. Every ) and ' is removed, and a
     * value containing a comma splits in two.
     */
    private static String getEnumOps(String dbtype) {
        //enum(0,1)
        dbtype = dbtype.replace("enum(", "");
        dbtype = dbtype.replace(")", "");
        
        String[] opts = dbtype.split(",");
        String ops = "";
        for(int i=0;i<opts.length;i++){
            opts[i]= opts[i].replaceAll("'", "");
            ops+=opts[i]+"="+opts[i]+((i==(opts.length-1))?"":"&");
        }
        return ops;
    }

    /**
     * Uses the same position i as ?i in setFields. For fields id, name, age this gives
     * q.setParam(1, item.name) and q.setParam(2, item.age).
     */
    private static String getParams(String varName, int pos) {
        return "q.setParam("+pos+", item."+varName+")";
    }

    /**
     * Reads column pos of a result row with the MySQLQuery converter for the field's type.
     */
    private static String getReadVar(String varName, String javaType, int pos) {
        String rta = "item." + varName + " = ";
        if (javaType.equals("Integer")) {
            rta += "MySQLQuery.getAsInteger(row[" + pos + "])";
        } else if (javaType.equals("Boolean")) {
            rta += "MySQLQuery.getAsBoolean(row[" + pos + "])";
        } else if (javaType.equals("BigDecimal")) {
            rta += "MySQLQuery.getAsBigDecimal(row[" + pos + "],true)";
        } else if (javaType.equals("String")) {
            rta += "MySQLQuery.getAsString(row[" + pos + "])";
        } else if (javaType.equals("Date")) {
            rta += "MySQLQuery.getAsDate(row[" + pos + "])";
        }
        return rta;
    }

    /**
     * Reads one Parcel value with the class loader of the field's type, then runs it through the
     * same MySQLQuery converters used for rows.
     */
    private static String getParceInVar(String varName, String javaType) {
        String rta = varName + " = ";
        if (javaType.equals("Integer")) {
            rta += "MySQLQuery.getAsInteger(in.readValue(Integer.class.getClassLoader()))";
        } else if (javaType.equals("Boolean")) {
            rta += "MySQLQuery.getAsBoolean(in.readValue(Boolean.class.getClassLoader()))";
        } else if (javaType.equals("BigDecimal")) {
            rta += "MySQLQuery.getAsBigDecimal(in.readValue(BigDecimal.class.getClassLoader()),true)";
        } else if (javaType.equals("String")) {
            rta += "MySQLQuery.getAsString(in.readValue(String.class.getClassLoader()))";
        } else if (javaType.equals("Date")) {
            rta += "MySQLQuery.getAsDate(in.readValue(Date.class.getClassLoader()))";
        }
        return rta;
    }

    /**
     * Uses the generic writeValue for every type, pairing it with the readValue calls from
     * getParceInVar. Order, not name, matches the two up.
     */
    private static String getParceOutVar(String varName) {
        return "out.writeValue(" + varName + ")";
    }

    /**
     * Collects every byte before decoding, which keeps multi-byte UTF-8 characters intact. The
     * stream is closed after reading, and an empty file gives an empty string.
     */
    private static String readInputStreamAsString(InputStream in) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(in);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int result = bis.read();
        while (result != -1) {
            byte b = (byte) result;
            buf.write(b);
            result = bis.read();
        }
        bis.close();
        return buf.toString("UTF8");
    }
}
