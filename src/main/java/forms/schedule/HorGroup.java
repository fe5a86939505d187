/*
 * Maps hor_group rows to HorGroup objects and builds the queries, tables and choosers used for
 * groups. SEL_FLDS fixes the column order for reading, and SET_FLDS with setFields fixes it for
 * writing. Every select appends id last for getFromRow. delete removes the group's hor_sched and
 * hor_req rows before the group itself. prepareTable shapes its columns from the HorLevel it
 * receives. The choosers show a group by its name and list either every group or only the active
 * groups of one level.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase es sincronizada con la tabla <b>hor_group</b> de la base de datos
 * y tiene por tanto sus mismos atributos
 */
public class HorGroup extends MySQLDataClass
{

    public int id;

    public String name;

    /**
     * Modalidad.
     */
    public String type;

    /**
     * Semestre.
     */
    public String sem;

    /**
     * hor_teacher id, null when none is chosen.
     */
    public Integer teachId;

    /**
     * Owning level. prepareTable and prepareChooserByLevel both filter on it.
     */
    public int levelId;

    /**
     * Jornada, matched against hor_span.type: "mo" or "af".
     */
    public String spanType;

    /**
     * prepareChooserByLevel lists only active groups. prepareTable lists the groups whose flag
     * equals its active argument.
     */
    public boolean active;

    private static final String SEL_FLDS = "`name`, `type`, `sem`, `teach_id`, `level_id`, `span_type`, `active`";

    /**
     * INSERT and UPDATE share this text, so ?1 to ?7 must keep matching setFields.
     */
    private static final String SET_FLDS = "hor_group SET `name` = ?1, `type` = ?2, `sem` = ?3, `teach_id` = ?4, "
            + "`level_id` = ?5, `span_type` = ?6, `active` = ?7";

    /**
     * Column used as a group's display text in the choosers and in toString.
     */
    private static final String TO_STR_FLDS = "name";

    private static void setFields(HorGroup obj, MySQLQuery q)
    {
        q.setParam(1, obj.name);
        q.setParam(2, obj.type);
        q.setParam(3, obj.sem);
        q.setParam(4, obj.teachId);
        q.setParam(5, obj.levelId);
        q.setParam(6, obj.spanType);
        q.setParam(7, obj.active);
    }

    public static HorGroup getFromRow(Object[] row) throws Exception
    {
        if (row == null || row.length == 0)
        {
            return null;
        }
        HorGroup obj = new HorGroup();
        obj.name = MySQLQuery.getAsString(row[0]);
        obj.type = MySQLQuery.getAsString(row[1]);
        obj.sem = MySQLQuery.getAsString(row[2]);
        obj.teachId = MySQLQuery.getAsInteger(row[3]);
        obj.levelId = MySQLQuery.getAsInteger(row[4]);
        obj.spanType = MySQLQuery.getAsString(row[5]);
        obj.active = MySQLQuery.getAsBoolean(row[6]);
        // id is the last column because getSelectQuery appends it after SEL_FLDS.
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }

    @Override
    public HorGroup select(int id, EndPoints ep) throws Exception
    {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        HorGroup obj = (HorGroup) pobj;
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        new MySQLQuery(getUpdateQuery((HorGroup) pobj)).executeUpdate(ep);
    }

    public static String getSelectQuery(int id)
    {
        return "SELECT " + SEL_FLDS + ", id FROM hor_group WHERE id = " + id;
    }

    public static String getInsertQuery(HorGroup obj)
    {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }

    public static String getUpdateQuery(HorGroup obj)
    {
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    /**
     * The group's schedule and requirement rows go first, then the group.
     */
    @Override
    public void delete(int id, EndPoints ep) throws Exception
    {
        // Each statement is sent on its own with the group id bound as ?1, in this order.
        new MySQLQuery("DELETE FROM hor_sched WHERE grp_id = ?1").setParam(1, id).executeDelete(ep);
        new MySQLQuery("DELETE FROM hor_req WHERE grp_id = ?1").setParam(1, id).executeDelete(ep);
        new MySQLQuery("DELETE FROM hor_group WHERE id = ?1").setParam(1, id).executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception
    {
        prepareTable(ep, tab, true, args);
    }

    /**
     * args[0] is the HorLevel. The keys are the group id and the level id. Semester and modality are
     * listed only when the level has subject info, the jornada only when it has span types.
     */
    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception
    {
        // Without a level, data stays null and the table gets only the two keys, the name and a
        // Director column, and is disabled.
        boolean pars = args != null && args.length > 0 && args[0] != null;
        Object[][] data = null;
        HorLevel level = null;
        if (pars)
        {
            level = (HorLevel) args[0];
            // The optional SELECT columns follow the same conditions and order as the MySQLCol
            // entries below, so the two must change together. A level with both subjectInfo and
            // spanTypes gives id, level_id, name, sem, type, span_type and teacher name, which is
            // seven values for seven columns. The LEFT JOIN keeps groups without a teacher, whose
            // last value is then null.
            data = new MySQLQuery("SELECT g.id, g.level_id, g.name, "
                    + (level.subjectInfo ? "g.sem, g.type, " : "")
                    + (level.spanTypes ? "g.span_type, " : "")
                    + "t.name FROM hor_group g LEFT JOIN hor_teacher t ON t.id = g.teach_id "
                    + "WHERE g.level_id = ?1 AND g.active = ?2 ORDER BY g.name ASC")
                    .setParam(1, level.id).setParam(2, active).getRecords(ep);
        }
        List<MySQLCol> cols = new ArrayList<>();
        cols.add(new MySQLCol(MySQLCol.TYPE_KEY));
        cols.add(new MySQLCol(MySQLCol.TYPE_KEY));
        cols.add(new MySQLCol(MySQLCol.TYPE_TEXT, 50, "Nombre"));
        if (level != null && level.subjectInfo)
        {
            cols.add(new MySQLCol(MySQLCol.TYPE_TEXT, 30, "Semestre"));
            cols.add(new MySQLCol(MySQLCol.TYPE_TEXT, 30, "Modalidad"));
        }
        if (level != null && level.spanTypes)
        {
            // getEnumOptions supplies the labels shown for the stored mo and af codes.
            cols.add(new MySQLCol(MySQLCol.TYPE_ENUM, 30, "Jornada", getEnumOptions("span_type")));
        }
        // The teacher column heading depends on subjectInfo: Facilitador when it is set, Director
        // otherwise.
        cols.add(new MySQLCol(MySQLCol.TYPE_TEXT, 50, level != null && level.subjectInfo ? "Facilitador" : "Director"));
        tab.setData(data, cols.toArray(new MySQLCol[cols.size()]));
        tab.setEnabled(pars);
    }

    /**
     * Prepare chooser only taking in account the selected Level
     */
    public void prepareChooserByLevel(EndPoints ep, MySQLChooser cmb, int levelId) throws Exception
    {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM hor_group WHERE id = ");
        // Lists only active groups of the level.
        cmb.setListQuery("SELECT id, " + TO_STR_FLDS + " FROM hor_group WHERE level_id = " + levelId + " AND active "
                + "ORDER BY " + TO_STR_FLDS + " ASC");
        cmb.setEmptyLabel("[Seleccione un Grupo]");
        cmb.fireActionListeners();
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception
    {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM hor_group WHERE id = ");
        cmb.setListQuery("SELECT id, " + TO_STR_FLDS + " FROM hor_group ORDER BY " + TO_STR_FLDS + " ASC");
        cmb.setEmptyLabel("[Seleccione un Grupo]");
        cmb.fireActionListeners();
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception
    {
        // Returns the first column of the record, the group's name, as text.
        return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM hor_group WHERE id = " + id).getRecord(ep)[0].toString();
    }

    @Override
    public String getEnumOptions(String fieldName)
    {
        // Any other field name gives null, so span_type is the only field with listed options
        // here.
        if (fieldName.equals("span_type"))
        {
            // Same values as hor_span.type, which SchedPanel matches against.
            return "mo=Mañana&af=Tarde";
        }
        return null;
    }

}
