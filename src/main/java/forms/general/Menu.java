package forms.general;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JTextField;

/**
 * Esta clase es sincronizada con la tabla <b>menu</b> de la base de datos
 * y tiene por tanto sus mismos atributos.
 * Un registro es un nodo del árbol de menús: mod (módulo), bar (barra), opt y sub (bajo una barra),
 * sopt (bajo un sub), panel y popt (bajo un panel).
 */
public class Menu extends MySQLDataClass
{

    public int id;

    public String regType;

    public Integer supId;

    public String label;

    public Integer place;

    public String className;

    public String pnlClass;

    public String iconPath;

    public Integer color;

    public boolean locked;

    public Boolean hasShortName;

    public String profCfgClass;

    public String modCfgClass;

    public String frmProfClass;

    public String frmModClass;

    public String frmAuthDeskClass;

    public String frmAuthMobileClass;

    /**
     * Not a column: id of the permission row of a profile for this entry, set by getPerms, null when
     * the profile has none.
     */
    public Integer permissionId;

    /**
     * Not a column: children of a bar or a sub, filled by getMainFormInfo.
     */
    public Menu[] menues;

    /**
     * Column order fixes the indices read in getFromRow, with id appended last.
     */
    private static final String SEL_FLDS = "`reg_type`, `sup_id`, `label`, `place`, `class_name`, `pnl_class`, "
            + "`icon_path`, `color`, `locked`, `has_short_name`, `prof_cfg_class`, `mod_cfg_class`, `frm_prof_class`, "
            + "`frm_mod_class`, `frm_auth_desk_class`, `frm_auth_mobile_class`";

    /**
     * INSERT and UPDATE share this text, so ?1 to ?16 must keep matching setFields.
     */
    private static final String SET_FLDS = "menu SET `reg_type` = ?1, `sup_id` = ?2, `label` = ?3, `place` = ?4, "
            + "`class_name` = ?5, `pnl_class` = ?6, `icon_path` = ?7, `color` = ?8, `locked` = ?9, `has_short_name` = ?10, "
            + "`prof_cfg_class` = ?11, `mod_cfg_class` = ?12, `frm_prof_class` = ?13, `frm_mod_class` = ?14, "
            + "`frm_auth_desk_class` = ?15, `frm_auth_mobile_class` = ?16";

    private static final String TO_STR_FLDS = "label";

    private static void setFields(Menu obj, MySQLQuery q)
    {
        q.setParam(1, obj.regType);
        q.setParam(2, obj.supId);
        q.setParam(3, obj.label);
        q.setParam(4, obj.place);
        q.setParam(5, obj.className);
        q.setParam(6, obj.pnlClass);
        q.setParam(7, obj.iconPath);
        q.setParam(8, obj.color);
        q.setParam(9, obj.locked);
        q.setParam(10, obj.hasShortName);
        q.setParam(11, obj.profCfgClass);
        q.setParam(12, obj.modCfgClass);
        q.setParam(13, obj.frmProfClass);
        q.setParam(14, obj.frmModClass);
        q.setParam(15, obj.frmAuthDeskClass);
        q.setParam(16, obj.frmAuthMobileClass);
    }

    /**
     * Returns null for a null or empty row. Otherwise id is read from the last element.
     */
    public static Menu getFromRow(Object[] row) throws Exception
    {
        if (row == null || row.length == 0)
        {
            return null;
        }
        Menu obj = new Menu();
        obj.regType = MySQLQuery.getAsString(row[0]);
        obj.supId = MySQLQuery.getAsInteger(row[1]);
        obj.label = MySQLQuery.getAsString(row[2]);
        obj.place = MySQLQuery.getAsInteger(row[3]);
        obj.className = MySQLQuery.getAsString(row[4]);
        obj.pnlClass = MySQLQuery.getAsString(row[5]);
        obj.iconPath = MySQLQuery.getAsString(row[6]);
        obj.color = MySQLQuery.getAsInteger(row[7]);
        obj.locked = MySQLQuery.getAsBoolean(row[8]);
        obj.hasShortName = MySQLQuery.getAsBoolean(row[9]);
        obj.profCfgClass = MySQLQuery.getAsString(row[10]);
        obj.modCfgClass = MySQLQuery.getAsString(row[11]);
        obj.frmProfClass = MySQLQuery.getAsString(row[12]);
        obj.frmModClass = MySQLQuery.getAsString(row[13]);
        obj.frmAuthDeskClass = MySQLQuery.getAsString(row[14]);
        obj.frmAuthMobileClass = MySQLQuery.getAsString(row[15]);
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }

    /**
     * Rows in the layout of getSelectQuery; never returns null.
     */
    public static Menu[] getMenues(Object[][] data) throws Exception
    {
        if (data == null)
        {
            return new Menu[0];
        }
        Menu[] rta = new Menu[data.length];
        for (int i = 0; i < data.length; i++)
        {
            rta[i] = getFromRow(data[i]);
        }
        return rta;
    }

    @Override
    public Menu select(int id, EndPoints ep) throws Exception
    {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        Menu obj = (Menu) pobj;
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        // Stores the generated key on the object.
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        new MySQLQuery(getUpdateQuery((Menu) pobj)).executeUpdate(ep);
    }

    public static String getSelectQuery(int id)
    {
        return "SELECT " + SEL_FLDS + ", id FROM menu WHERE id = " + id;
    }

    public static String getInsertQuery(Menu obj)
    {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }

    public static String getUpdateQuery(Menu obj)
    {
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    /**
     * Deletes this row, every row below it and the permission rows of all of them, as the editor
     * takes the whole branch out of the tree.
     */
    @Override
    public void delete(int id, EndPoints ep) throws Exception
    {
        String branch = MySQLQuery.setParam("(WITH RECURSIVE b AS (SELECT id FROM menu WHERE id = ?1 "
                + "UNION SELECT m.id FROM menu m JOIN b ON m.sup_id = b.id) SELECT id FROM b)", 1, id);
        MySQLBatch batch = new MySQLBatch();
        batch.addQuery("DELETE FROM permission WHERE menu_id IN " + branch);
        batch.addQuery("DELETE FROM menu WHERE id IN " + branch);
        batch.sendData(ep);
    }

    /**
     * Modules the employee has an active desktop profile for, in the layout of getSelectQuery.
     * Employee 1 gets the modules of every active desktop profile, as in Profile.getProfilesByEmployeeQuery.
     */
    public static String getModsByUsrQuery(EndPoints ep)
    {
        return new MySQLQuery("SELECT " + SEL_FLDS + ", id FROM menu WHERE reg_type = 'mod' AND id IN "
                + "(SELECT p.menu_id FROM profile p WHERE p.active = 1 AND p.is_mobile = 0"
                + (ep.getEmployeeId() != 1 ? " AND p.id IN (SELECT l.profile_id FROM login l WHERE l.employee_id = ?1)" : "")
                + ") ORDER BY label ASC").setParam(1, ep.getEmployeeId()).getQuery();
    }

    /**
     * Every row of the table, in place order.
     */
    public static Menu[] getAllMenues(EndPoints ep) throws Exception
    {
        return getMenues(new MySQLQuery("SELECT " + SEL_FLDS + ", id FROM menu ORDER BY place ASC, id ASC").getRecords(ep));
    }

    /**
     * Filters all in memory, keeping the order: entries of type regType (or altRegType when it is not
     * null) whose parent is supId; a null supId means entries with no parent.
     */
    public static Menu[] getMenues(String regType, String altRegType, Integer supId, Menu[] all)
    {
        List<Menu> rta = new ArrayList<>();
        for (Menu m : all)
        {
            if ((regType.equals(m.regType) || (altRegType != null && altRegType.equals(m.regType)))
                    && Objects.equals(m.supId, supId))
            {
                rta.add(m);
            }
        }
        return rta.toArray(new Menu[rta.size()]);
    }

    /**
     * The children of supId, of any type, each with permissionId set to the profile's permission
     * for it in perms, or null when there is none.
     */
    public static Menu[] getPerms(int supId, int profileId, Permission[] perms, Menu[] all)
    {
        List<Menu> rta = new ArrayList<>();
        for (Menu m : all)
        {
            if (m.supId != null && m.supId == supId)
            {
                m.permissionId = null;
                for (Permission p : perms)
                {
                    if (p.menuId == m.id && p.profileId == profileId)
                    {
                        m.permissionId = p.id;
                        break;
                    }
                }
                rta.add(m);
            }
        }
        return rta.toArray(new Menu[rta.size()]);
    }

    /**
     * The menu bar of the profile's module: its bars in place order, each with the opt and sub
     * children in bar.menues, and each sub with its sopt children in sub.menues. Only opt and sopt
     * entries the profile has a permission for are included, and a sub only when it keeps any sopt.
     */
    public static MainPanelInfo getMainFormInfo(int profileId, EndPoints ep) throws Exception
    {
        MySQLMultiQuery mq = new MySQLMultiQuery();
        // bars of the profile's module
        mq.addQuery("SELECT " + SEL_FLDS + ", id FROM menu WHERE reg_type = 'bar' AND "
                + "sup_id = (SELECT menu_id FROM profile WHERE id = ?1) ORDER BY place ASC, id ASC");
        mq.setParam(1, profileId);
        // subs, and the opt and sopt entries with a permission of the profile
        mq.addQuery("SELECT " + SEL_FLDS + ", id FROM menu WHERE reg_type = 'sub' "
                + "OR (reg_type IN ('opt', 'sopt') AND id IN (SELECT menu_id FROM permission WHERE profile_id = ?1)) "
                + "ORDER BY place ASC, id ASC");
        mq.setParam(1, profileId);
        mq.getResults(ep);
        Menu[] bars = getMenues(mq.getResult());
        Menu[] all = getMenues(mq.getResult());

        List<Menu> perms = new ArrayList<>();
        for (Menu bar : bars)
        {
            List<Menu> children = new ArrayList<>();
            for (Menu child : getMenues("opt", "sub", bar.id, all))
            {
                if (child.regType.equals("sub"))
                {
                    child.menues = getMenues("sopt", null, child.id, all);
                    if (child.menues.length == 0)
                    {
                        continue;
                    }
                    for (Menu sopt : child.menues)
                    {
                        perms.add(sopt);
                    }
                }
                else
                {
                    perms.add(child);
                }
                children.add(child);
            }
            bar.menues = children.toArray(new Menu[children.size()]);
        }
        MainPanelInfo info = new MainPanelInfo();
        info.bars = bars;
        info.allPerms = perms.toArray(new Menu[perms.size()]);
        return info;
    }

    /**
     * Lets the user pick a .java file under a src folder and writes its class name into txt.
     */
    public static void chooseSourceFile(JTextField txt)
    {
        chooseSourceFile(txt, null);
    }

    /**
     * Lets the user pick a .java file under a src folder (src/main/java or src) and writes its class
     * name into txt, e.g. ".../src/main/java/Utils/panels/SchedPanel.java" gives
     * "Utils.panels.SchedPanel". With base, the class must be a subclass of it, otherwise txt keeps
     * its text. Errors are shown, not thrown.
     */
    public static void chooseSourceFile(JTextField txt, Class<?> base)
    {
        try
        {
            File f = Dialogs.fileOpenDialog(txt, new String[] {"java"}, "sigmaSourceFile");
            if (f == null)
            {
                return;
            }
            String path = f.getCanonicalPath().replace('\\', '/');
            String root = "/src/main/java/";
            int pos = path.indexOf(root);
            if (pos < 0)
            {
                root = "/src/";
                pos = path.indexOf(root);
            }
            if (pos < 0)
            {
                throw new Exception("El archivo debe estar dentro de una carpeta src.");
            }
            String className = path.substring(pos + root.length(), path.length() - ".java".length()).replace('/', '.');
            checkClass(className, base);
            txt.setText(className);
        }
        catch (Exception ex)
        {
            Dialogs.errorDialog(txt, ex);
        }
    }

    /**
     * Throws when the class named in txt does not exist or is not a subclass of base.
     */
    public static void validateSourceFile(JTextField txt, Class<?> base) throws Exception
    {
        checkClass(txt.getText(), base);
    }

    private static void checkClass(String className, Class<?> base) throws Exception
    {
        Class<?> c;
        try
        {
            c = Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            throw new Exception("No se encontró la clase " + className);
        }
        if (base != null && !base.isAssignableFrom(c))
        {
            throw new Exception("La clase " + className + " debe extender " + base.getSimpleName());
        }
    }

    /**
     * Chooser of the modules. Every caller passes false for the flag; it does not change the list.
     */
    public void prepareChooserModules(EndPoints ep, MySQLChooser cmb, boolean flag) throws Exception
    {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM menu WHERE id = ");
        cmb.setListQuery("SELECT id, " + TO_STR_FLDS + " FROM menu WHERE reg_type = 'mod' ORDER BY " + TO_STR_FLDS + " ASC");
        cmb.setEmptyLabel("[Seleccione un Módulo]");
        cmb.fireActionListeners();
    }

    /**
     * Chooser of the modules that have an active profile with the given guest and mobile flags.
     */
    public void prepareChooserActiveProfile(EndPoints ep, MySQLChooser cmb, boolean guest, boolean mobile) throws Exception
    {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM menu WHERE id = ");
        cmb.setListQuery(new MySQLQuery("SELECT id, " + TO_STR_FLDS + " FROM menu WHERE reg_type = 'mod' AND id IN "
                + "(SELECT menu_id FROM profile WHERE active = 1 AND guest = ?1 AND is_mobile = ?2) "
                + "ORDER BY " + TO_STR_FLDS + " ASC").setParam(1, guest).setParam(2, mobile).getQuery());
        cmb.setEmptyLabel("[Seleccione un Módulo]");
        cmb.fireActionListeners();
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception
    {
        prepareTable(ep, tab, true, args);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception
    {
        throw new RuntimeException("No implementado.");
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception
    {
        throw new RuntimeException("No implementado.");
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception
    {
        return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM menu WHERE id = " + id).getRecord(ep)[0].toString();
    }

    @Override
    public String getEnumOptions(String fieldName)
    {
        return null;
    }

}
