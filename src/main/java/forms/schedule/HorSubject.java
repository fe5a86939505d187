/*
 * Maps rows of hor_subject, a level's subjects with visible and count flags, to HorSubject objects
 * and back. SEL_FLDS and getFromRow share one column order, with id read from the last column.
 * SET_FLDS numbers ?1 to ?4 in the order setFields binds them. The CRUD methods run SQL from the
 * static query builders. prepareTable lists a level's subjects split by visibility, and the
 * chooser methods list subjects by name, optionally limited to one level.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

/**
 * Esta clase es sincronizada con la tabla <b>hor_subject</b> de la base de datos
 * y tiene por tanto sus mismos atributos
 */
public class HorSubject extends MySQLDataClass
{

    public int id;

    public int levelId;

    public String name;

    public boolean visible;

    /**
     * When true, this subject's schedule rows are counted by HorTeacher.getHourCounts, whose join
     * keeps only subjects with this flag set.
     */
    public boolean count;

    private static final String SEL_FLDS = "`level_id`, `name`, `visible`, `count`";

    private static final String SET_FLDS = "hor_subject SET `level_id` = ?1, `name` = ?2, `visible` = ?3, `count` = ?4 ";

    private static final String TO_STR_FLDS = "name";

    /**
     * Placeholder indexes must match ?1 to ?4 in SET_FLDS. The same binding serves both INSERT and
     * UPDATE.
     */
    private static void setFields(HorSubject obj, MySQLQuery q)
    {
        q.setParam(1, obj.levelId);
        q.setParam(2, obj.name);
        q.setParam(3, obj.visible);
        q.setParam(4, obj.count);
    }

    public static HorSubject getFromRow(Object[] row) throws Exception
    {
        if (row == null || row.length == 0)
        {
            return null;
        }
        HorSubject obj = new HorSubject();
        obj.levelId = MySQLQuery.getAsInteger(row[0]);
        obj.name = MySQLQuery.getAsString(row[1]);
        obj.visible = MySQLQuery.getAsBoolean(row[2]);
        obj.count = MySQLQuery.getAsBoolean(row[3]);
        // id comes from the last column, matching getSelectQuery, which appends id after SEL_FLDS.
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }

    @Override
    public HorSubject select(int id, EndPoints ep) throws Exception
    {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        HorSubject obj = (HorSubject) pobj;
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        // Stores the generated key on the passed object so later update and delete calls can
        // target it.
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        new MySQLQuery(getUpdateQuery((HorSubject) pobj)).executeUpdate(ep);
    }

    public static String getSelectQuery(int id)
    {
        return "SELECT " + SEL_FLDS + ", id FROM hor_subject WHERE id = " + id;
    }

    public static String getInsertQuery(HorSubject obj)
    {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }

    public static String getUpdateQuery(HorSubject obj)
    {
        // The WHERE clause uses obj.id, so the object must carry the id set by select or insert.
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception
    {
        new MySQLQuery("DELETE FROM hor_subject WHERE id = " + id).executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception
    {
        // Delegates with active set to true, which lists visible subjects.
        prepareTable(ep, tab, true, args);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception
    {
        // args[0] is the level id and is concatenated into the SQL. Without it data stays null and
        // the table is disabled.
        boolean pars = args != null && args.length > 0 && args[0] != null;
        Object[][] data = null;
        if (pars)
        {
            // active true selects rows with visible = 1, and false selects hidden rows (visible =
            // 0), so one panel can show either set, ordered by name.
            data = new MySQLQuery("SELECT id, name, visible FROM hor_subject "
                    + "WHERE level_id = " + args[0] + " AND visible = " + (active ? "1" : "0") + " "
                    + "ORDER BY name ASC").getRecords(ep);
        }
        tab.setData(data, new MySQLCol[] {
                new MySQLCol(MySQLCol.TYPE_KEY), new MySQLCol(MySQLCol.TYPE_TEXT, 50, "Nombre")
        });
        tab.setEnabled(pars);
    }

    /**
     * Prepare chooser only taking in account the selected Level
     */
    public void prepareChooserByLevel(EndPoints ep, MySQLChooser cmb, int levelId) throws Exception
    {
        cmb.setEp(ep);
        // The label query ends at WHERE id = and needs an id appended. The list is limited to
        // levelId and sorted by name.
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM hor_subject WHERE id = ");
        cmb.setListQuery("SELECT id, " + TO_STR_FLDS + " FROM hor_subject WHERE level_id = " + levelId + " ORDER BY "
                + TO_STR_FLDS + " ASC");
        cmb.setEmptyLabel("[Seleccione un Materia]");
        // Fired only after the endpoint, queries and empty label are set.
        cmb.fireActionListeners();
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception
    {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM hor_subject WHERE id = ");
        cmb.setListQuery(
                "SELECT id, " + TO_STR_FLDS + " FROM hor_subject ORDER BY " + TO_STR_FLDS + " ASC");
        cmb.setEmptyLabel("[Seleccione un Materia]");
        cmb.fireActionListeners();
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception
    {
        // Returns the name from the first column of the fetched row.
        return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM hor_subject WHERE id = " + id).getRecord(ep)[0]
                .toString();
    }

    @Override
    public String getEnumOptions(String fieldName)
    {
        // Subjects have no enum columns, so every field name yields null.
        return null;
    }

}
