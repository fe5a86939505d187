/*
 * Maps rows of hor_teacher, a level's teachers with a visibility flag, to HorTeacher objects and
 * back. SEL_FLDS shares its column order with getFromRow, and SET_FLDS shares its ?1 to ?3
 * numbering with setFields. The CRUD methods run SQL from the static builders, while prepareTable
 * and the two chooser methods fill widgets, and the choosers offer visible teachers only.
 * getHourCounts counts one teacher's hor_sched rows for subjects whose count flag is set, per
 * classroom type, and packs the counts into a HorTeacherHourCount.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

/**
 * Esta clase es sincronizada con la tabla <b>hor_teacher</b> de la base de datos
 * y tiene por tanto sus mismos atributos
 */
public class HorTeacher extends MySQLDataClass
{

    public int id;

    public int levelId;

    public String name;

    public boolean visible;

    private static final String SEL_FLDS = "`level_id`, `name`, `visible`";

    private static final String SET_FLDS = "hor_teacher SET `level_id` = ?1, `name` = ?2, `visible` = ?3";

    private static final String TO_STR_FLDS = "name";

    /**
     * Indexes must match ?1 to ?3 in SET_FLDS, which both INSERT and UPDATE use.
     */
    private static void setFields(HorTeacher obj, MySQLQuery q)
    {
        q.setParam(1, obj.levelId);
        q.setParam(2, obj.name);
        q.setParam(3, obj.visible);
    }

    public static HorTeacher getFromRow(Object[] row) throws Exception
    {
        if (row == null || row.length == 0)
        {
            return null;
        }
        HorTeacher obj = new HorTeacher();
        obj.levelId = MySQLQuery.getAsInteger(row[0]);
        obj.name = MySQLQuery.getAsString(row[1]);
        obj.visible = MySQLQuery.getAsBoolean(row[2]);
        // id is the last column because getSelectQuery appends it after SEL_FLDS.
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }

    @Override
    public HorTeacher select(int id, EndPoints ep) throws Exception
    {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        HorTeacher obj = (HorTeacher) pobj;
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        // Writes the generated key back so the same object can be updated or deleted later.
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        new MySQLQuery(getUpdateQuery((HorTeacher) pobj)).executeUpdate(ep);
    }

    public static String getSelectQuery(int id)
    {
        return "SELECT " + SEL_FLDS + ", id FROM hor_teacher WHERE id = " + id;
    }

    public static String getInsertQuery(HorTeacher obj)
    {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }

    public static String getUpdateQuery(HorTeacher obj)
    {
        // The WHERE clause uses obj.id, so it must hold the id from select or insert.
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception
    {
        new MySQLQuery("DELETE FROM hor_teacher WHERE id = " + id).executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception
    {
        prepareTable(ep, tab, true, args);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception
    {
        // args[0] is the level id and is concatenated into the SQL. Without it no query runs and
        // the table is disabled.
        boolean pars = args != null && args.length > 0 && args[0] != null;
        Object[][] data = null;
        if (pars)
        {
            // active true lists visible teachers and false lists hidden ones, ordered by name.
            data = new MySQLQuery("SELECT id, name, visible FROM hor_teacher "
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
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM hor_teacher WHERE id = ");
        // Lists only visible teachers of levelId. Unlike the span and subject choosers, this list
        // has no ORDER BY.
        cmb.setListQuery(
                "SELECT id, " + TO_STR_FLDS + " FROM hor_teacher WHERE level_id = " + levelId + " AND visible");
        cmb.setEmptyLabel("[Seleccione un Profesor]");
        cmb.fireActionListeners();
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception
    {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM hor_teacher WHERE id = ");
        // Lists visible teachers across all levels.
        cmb.setListQuery("SELECT id, " + TO_STR_FLDS + " FROM hor_teacher WHERE visible;");
        cmb.setEmptyLabel("[Seleccione un Profesor]");
        cmb.fireActionListeners();
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception
    {
        return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM hor_teacher WHERE id = " + id).getRecord(ep)[0]
                .toString();
    }

    @Override
    public String getEnumOptions(String fieldName)
    {
        return null;
    }

    /**
     * Returns one count per classroom type for the teacher's schedule rows with a counted subject.
     * Rows whose classroom_type is neither NULL, virtual nor onsite fall into no field, so
     * getTotal leaves them out.
     */
    public static HorTeacherHourCount getHourCounts(int teacherId, EndPoints ep) throws Exception
    {
        // Queues three COUNT queries that getResults runs together. Each result is read back by
        // the index of its addQuery call.
        MySQLMultiQuery mq = new MySQLMultiQuery();
        // none
        mq.addQuery("SELECT COUNT(*) FROM hor_sched s "
                + "INNER JOIN hor_subject m ON s.sub_id = m.id AND m.`count`"
                + "WHERE s.teach_id = ?1 AND s.classroom_type IS NULL");
        // Each query uses its own ?1, so teacherId is set after every addQuery.
        mq.setParam(1, teacherId);
        // virtual
        mq.addQuery("SELECT COUNT(*) FROM hor_sched s "
                + "INNER JOIN hor_subject m ON s.sub_id = m.id AND m.`count`"
                + "WHERE s.teach_id = ?1 AND s.classroom_type = 'virtual'");
        mq.setParam(1, teacherId);
        // onsite
        mq.addQuery("SELECT COUNT(*) FROM hor_sched s "
                + "INNER JOIN hor_subject m ON s.sub_id = m.id AND m.`count`"
                + "WHERE s.teach_id = ?1 AND s.classroom_type = 'onsite'");
        mq.setParam(1, teacherId);
        // exec
        mq.getResults(ep);
        // integrate
        HorTeacherHourCount c = new HorTeacherHourCount();
        // Indexes 0, 1 and 2 follow the addQuery order: NULL type, virtual, onsite. Reordering the
        // queries moves the counts into the wrong fields. For example, counts 4, 2 and 6 give a
        // getTotal of 12.
        c.none = mq.getAsInteger(0);
        c.virtual = mq.getAsInteger(1);
        c.onsite = mq.getAsInteger(2);
        return c;
    }

}
