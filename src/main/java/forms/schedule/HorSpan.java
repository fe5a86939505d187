/*
 * Maps rows of hor_span, which are time slots that belong to a level, to HorSpan objects and back.
 * SEL_FLDS and getFromRow share one column order, with id appended last. SET_FLDS numbers ?1 to ?6
 * in the order setFields binds them, so these strings and methods must change together. Select,
 * insert and update run SQL from the static query builders. prepareTable and the two chooser
 * methods fill UI widgets from queries on the same table, and TO_STR_FLDS gives the text users see
 * for a slot.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Esta clase es sincronizada con la tabla <b>hor_span</b> de la base de datos
 * y tiene por tanto sus mismos atributos
 */
public class HorSpan extends MySQLDataClass
{

    /**
     * Database key. It stays 0 until insert stores the generated id or getFromRow reads it from a
     * row.
     */
    public int id;

    public int levelId;

    public Date begTime;

    public Date endTime;

    public boolean rest;

    public String label;

    public String type;

    private static final String SEL_FLDS = "`level_id`, `beg_time`, `end_time`, `rest`, `label`, `type`";

    private static final String SET_FLDS = "hor_span SET `level_id` = ?1, `beg_time` = ?2, `end_time` = ?3, `rest` = ?4, `label` = ?5, `type` = ?6";

    /**
     * SQL expression for a slot's display text: the label, a period, then start and end in 12-hour
     * time with AM/PM. For example, label Primera from 07:00 to 07:50 gives Primera. 07:00 AM -
     * 07:50 AM.
     */
    private static final String TO_STR_FLDS = "CONCAT(label, '. ', DATE_FORMAT(beg_time, '%h:%i %p'), ' - ',DATE_FORMAT(end_time, '%h:%i %p'))";

    /**
     * Binds fields by placeholder number, so each index must match its ?n in SET_FLDS. INSERT and
     * UPDATE share this one binding.
     */
    private static void setFields(HorSpan obj, MySQLQuery q)
    {
        q.setParam(1, obj.levelId);
        q.setParam(2, obj.begTime);
        q.setParam(3, obj.endTime);
        q.setParam(4, obj.rest);
        q.setParam(5, obj.label);
        q.setParam(6, obj.type);
    }

    public static HorSpan getFromRow(Object[] row) throws Exception
    {
        if (row == null || row.length == 0)
        {
            return null;
        }
        HorSpan obj = new HorSpan();
        obj.levelId = MySQLQuery.getAsInteger(row[0]);
        obj.begTime = MySQLQuery.getAsDate(row[1]);
        obj.endTime = MySQLQuery.getAsDate(row[2]);
        obj.rest = MySQLQuery.getAsBoolean(row[3]);
        obj.label = MySQLQuery.getAsString(row[4]);
        obj.type = MySQLQuery.getAsString(row[5]);
        // id is read from the last column because getSelectQuery appends it after SEL_FLDS.
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }

    @Override
    public HorSpan select(int id, EndPoints ep) throws Exception
    {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        HorSpan obj = (HorSpan) pobj;
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        // Writes the generated key back so the caller's object can later be updated or deleted by
        // id.
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        new MySQLQuery(getUpdateQuery((HorSpan) pobj)).executeUpdate(ep);
    }

    public static String getSelectQuery(int id)
    {
        return "SELECT " + SEL_FLDS + ", id FROM hor_span WHERE id = " + id;
    }

    public static String getInsertQuery(HorSpan obj)
    {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }

    public static String getUpdateQuery(HorSpan obj)
    {
        // Targets the row by obj.id, so the object needs the id that select or insert set.
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception
    {
        new MySQLQuery("DELETE FROM hor_span WHERE id = " + id).executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception
    {
        // Delegates with active set to true.
        prepareTable(ep, tab, true, args);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception
    {
        // args[0] must be a HorLevel. Without it no query runs, the table gets null data, and it
        // is disabled.
        boolean pars = args != null && args.length > 0 && args[0] != null;
        Object[][] data = null;
        HorLevel level = null;
        if (pars)
        {
            level = (HorLevel) args[0];
            // The type column is selected only when the level uses span types. This keeps the
            // SELECT order aligned with the MySQLCol list built below: key, optional Jornada,
            // Etiqueta, Inicio, Fin.
            data = new MySQLQuery(
                    "SELECT id, " + (level.spanTypes ? "type, " : "") + "label, beg_time, end_time FROM hor_span "
                            + "WHERE level_id = " + level.id + "").getRecords(ep);
        }
        List<MySQLCol> cols = new ArrayList<>();
        cols.add(new MySQLCol(MySQLCol.TYPE_KEY));
        if (level != null && level.spanTypes)
        {
            cols.add(new MySQLCol(MySQLCol.TYPE_ENUM, 50, "Jornada", getEnumOptions("type")));
        }
        cols.add(new MySQLCol(MySQLCol.TYPE_TEXT, 50, "Etiqueta"));
        cols.add(new MySQLCol(MySQLCol.TYPE_HOUR, 50, "Inicio"));
        cols.add(new MySQLCol(MySQLCol.TYPE_HOUR, 50, "Fin"));
        tab.setSortAscBy(2);
        tab.setData(data, cols.toArray(new MySQLCol[cols.size()]));
        tab.setEnabled(pars);
    }

    /**
     * Prepare chooser only taking in account the selected Level
     */
    public void prepareChooserByLevel(EndPoints ep, MySQLChooser cmb, int levelId) throws Exception
    {
        cmb.setEp(ep);
        // The label query stops at WHERE id = and needs an id appended before it can run. The list
        // query shows only spans of levelId, sorted by display text.
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM hor_span WHERE id = ");
        cmb.setListQuery("SELECT id, " + TO_STR_FLDS + " FROM hor_span WHERE level_id = " + levelId + " ORDER BY "
                + TO_STR_FLDS + " ASC");
        cmb.setEmptyLabel("[Seleccione un Franja]");
        // Fired only after the endpoint, both queries and the empty label are set.
        cmb.fireActionListeners();
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception
    {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM hor_span WHERE id = ");
        cmb.setListQuery(
                "SELECT id, " + TO_STR_FLDS + " FROM hor_span ORDER BY " + TO_STR_FLDS + " ASC");
        cmb.setEmptyLabel("[Seleccione un Franja]");
        cmb.fireActionListeners();
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception
    {
        // Returns the TO_STR_FLDS text from the first column of the fetched row.
        return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM hor_span WHERE id = " + id).getRecord(ep)[0].toString();
    }

    @Override
    public String getEnumOptions(String fieldName)
    {
        if (fieldName.equals("type"))
        {
            // Options are code=label pairs joined by &, covering the stored codes mo and af. Any
            // other field name yields null.
            return "mo=Mañana&af=Tarde";
        }
        return null;
    }

}
