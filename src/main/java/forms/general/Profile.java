/*
 * Maps rows of the profile table to Profile objects and back. Reads list the SEL_FLDS columns
 * followed by id, and getFromRow turns each row into an object by position. Inserts and updates
 * build their SQL from the shared SET_FLDS text, filled by setFields. The choosers get a label
 * query and a list query built on TO_STR_FLDS. toString returns the name of one profile, while
 * prepareTable throws and getEnumOptions returns null.
 */
package forms.general;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

/**
 * Esta clase es sincronizada con la tabla <b>profile</b> de la base de datos
 * y tiene por tanto sus mismos atributos. Cada perfil pertenece a un módulo (menuId).
 */
public class Profile extends MySQLDataClass
{

    public int id;

    public String name;

    public String description;

    /**
     * Boxed, so unlike the primitive fields it can hold null and pass it to ?3.
     */
    public Integer menuId;

    public boolean active;

    public boolean guest;

    public boolean isMobile;

    public boolean editCfg;

    public boolean showPnl;

    public boolean lockIdleSessions;

    public Integer authById;

    public Boolean restricted;

    public String restrictionForm;

    public String welcomeForm;

    public Boolean showEveryLogin;

    public boolean showBiTab;

    /**
     * Column order fixes the indices read in getFromRow, with id appended last.
     */
    private static final String SEL_FLDS = "`name`, `description`, `menu_id`, `active`, `guest`, `is_mobile`, "
            + "`edit_cfg`, `show_pnl`, `lock_idle_sessions`, `auth_by_id`, `restricted`, `restriction_form`, "
            + "`welcome_form`, `show_every_login`, `show_bi_tab`";

    /**
     * INSERT and UPDATE share this text, so ?1 to ?15 must keep matching setFields.
     */
    private static final String SET_FLDS = "profile SET `name` = ?1, `description` = ?2, `menu_id` = ?3, `active` = ?4, "
            + "`guest` = ?5, `is_mobile` = ?6, `edit_cfg` = ?7, `show_pnl` = ?8, `lock_idle_sessions` = ?9, "
            + "`auth_by_id` = ?10, `restricted` = ?11, `restriction_form` = ?12, `welcome_form` = ?13, "
            + "`show_every_login` = ?14, `show_bi_tab` = ?15";

    /**
     * Serves as the chooser label, as the sort column in the list queries and as the text returned
     * by toString.
     */
    private static final String TO_STR_FLDS = "name";

    /**
     * Parameter numbers here must match the ?n placeholders in SET_FLDS. A new column must be
     * added to SEL_FLDS, SET_FLDS, this method and getFromRow, keeping the same positions.
     */
    private static void setFields(Profile obj, MySQLQuery q)
    {
        q.setParam(1, obj.name);
        q.setParam(2, obj.description);
        q.setParam(3, obj.menuId);
        q.setParam(4, obj.active);
        q.setParam(5, obj.guest);
        q.setParam(6, obj.isMobile);
        q.setParam(7, obj.editCfg);
        q.setParam(8, obj.showPnl);
        q.setParam(9, obj.lockIdleSessions);
        q.setParam(10, obj.authById);
        q.setParam(11, obj.restricted);
        q.setParam(12, obj.restrictionForm);
        q.setParam(13, obj.welcomeForm);
        q.setParam(14, obj.showEveryLogin);
        q.setParam(15, obj.showBiTab);
    }

    /**
     * Returns null for a null or empty row. Otherwise id is read from the last element.
     */
    public static Profile getFromRow(Object[] row) throws Exception
    {
        if (row == null || row.length == 0)
        {
            return null;
        }
        Profile obj = new Profile();
        obj.name = MySQLQuery.getAsString(row[0]);
        obj.description = MySQLQuery.getAsString(row[1]);
        obj.menuId = MySQLQuery.getAsInteger(row[2]);
        obj.active = MySQLQuery.getAsBoolean(row[3]);
        obj.guest = MySQLQuery.getAsBoolean(row[4]);
        obj.isMobile = MySQLQuery.getAsBoolean(row[5]);
        obj.editCfg = MySQLQuery.getAsBoolean(row[6]);
        obj.showPnl = MySQLQuery.getAsBoolean(row[7]);
        obj.lockIdleSessions = MySQLQuery.getAsBoolean(row[8]);
        obj.authById = MySQLQuery.getAsInteger(row[9]);
        obj.restricted = MySQLQuery.getAsBoolean(row[10]);
        obj.restrictionForm = MySQLQuery.getAsString(row[11]);
        obj.welcomeForm = MySQLQuery.getAsString(row[12]);
        obj.showEveryLogin = MySQLQuery.getAsBoolean(row[13]);
        obj.showBiTab = MySQLQuery.getAsBoolean(row[14]);
        // Every select in this class appends id after the 15 SEL_FLDS columns, so a full row has
        // 16 elements and id is row[15].
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }

    /**
     * Rows in the layout of getSelectQuery; never returns null.
     */
    public static Profile[] getProfiles(Object[][] data) throws Exception
    {
        // An empty array instead of null lets callers loop over the result without a check.
        if (data == null)
        {
            return new Profile[0];
        }
        Profile[] rta = new Profile[data.length];
        for (int i = 0; i < data.length; i++)
        {
            rta[i] = getFromRow(data[i]);
        }
        return rta;
    }

    /**
     * The employee's active desktop profiles, in the layout of getSelectQuery. Employee 1 gets every
     * active desktop profile. The modules are those of Menu.getModsByUsrQuery.
     */
    public static String getProfilesByEmployeeQuery(EndPoints ep)
    {
        // For employee 1 the subquery is left out and ?1 never appears in the text, so every
        // active desktop profile is listed. For employee 7 only profiles with a login row whose
        // employee_id is 7 remain. Either way the names are sorted A to Z.
        return new MySQLQuery("SELECT " + SEL_FLDS + ", id FROM profile WHERE active = 1 AND is_mobile = 0"
                + (ep.getEmployeeId() != 1 ? " AND id IN (SELECT profile_id FROM login WHERE employee_id = ?1)" : "")
                + " ORDER BY name ASC").setParam(1, ep.getEmployeeId()).getQuery();
    }

    @Override
    public Profile select(int id, EndPoints ep) throws Exception
    {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        Profile obj = (Profile) pobj;
        // executeInsert returns the generated key, and the key is written back to the object
        // below.
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        // Stores the generated key on the object.
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        new MySQLQuery(getUpdateQuery((Profile) pobj)).executeUpdate(ep);
    }

    public static String getSelectQuery(int id)
    {
        // The id is an int, so it is concatenated into the text rather than bound.
        return "SELECT " + SEL_FLDS + ", id FROM profile WHERE id = " + id;
    }

    public static String getInsertQuery(Profile obj)
    {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }

    public static String getUpdateQuery(Profile obj)
    {
        // obj.id must already be the row's key, as set by getFromRow or insert. Otherwise the
        // WHERE clause targets another row or none.
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception
    {
        new MySQLQuery("DELETE FROM profile WHERE id = " + id).executeDelete(ep);
    }

    /**
     * Chooser of the active profiles of a module with the given guest and mobile flags.
     */
    public void prepareProfileByMod(EndPoints ep, MySQLChooser cmb, int modId, boolean guest, boolean mobile) throws Exception
    {
        cmb.setEp(ep);
        // The label query stops at "id = "; no id is appended here.
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM profile WHERE id = ");
        cmb.setListQuery(new MySQLQuery("SELECT id, " + TO_STR_FLDS + " FROM profile "
                + "WHERE menu_id = ?1 AND active = 1 AND guest = ?2 AND is_mobile = ?3 ORDER BY " + TO_STR_FLDS + " ASC")
                .setParam(1, modId).setParam(2, guest).setParam(3, mobile).getQuery());
        cmb.setEmptyLabel("[Seleccione Perfil]");
        // Listeners are notified only after the label and list queries are in place.
        cmb.fireActionListeners();
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception
    {
        // Delegates with active set to true, so this overload throws like the one it calls.
        prepareTable(ep, tab, true, args);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception
    {
        throw new RuntimeException("No implementado.");
    }

    /**
     * Chooser of the active profiles.
     */
    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception
    {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM profile WHERE id = ");
        cmb.setListQuery("SELECT id, " + TO_STR_FLDS + " FROM profile WHERE active = 1 ORDER BY " + TO_STR_FLDS + " ASC");
        cmb.setEmptyLabel("[Seleccione un Perfil]");
        cmb.fireActionListeners();
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception
    {
        // Takes the first column of the record, which holds the name.
        return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM profile WHERE id = " + id).getRecord(ep)[0].toString();
    }

    @Override
    public String getEnumOptions(String fieldName)
    {
        return null;
    }

}
