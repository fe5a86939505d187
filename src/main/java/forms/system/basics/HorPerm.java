/*
 * Maps rows of the hor_perm table, which links a level id to an employee id, to HorPerm objects
 * and back. Static builders produce the SQL text that select, insert and update run through
 * MySQLQuery, and getFromRow turns a fetched row into an object by position. prepareTable fills a
 * panel with level names joined from hor_level for one employee.
 */
package forms.system.basics;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

public class HorPerm extends MySQLDataClass {

    public int id;
    public int levelId;
    public int employeeId;
    
    /**
     * This column order fixes the row layout that getFromRow reads; getSelectQuery appends id
     * after these columns, so id is always the last column.
     */
    private final static String SEL_FLDS = "`level_id`, `employee_id`";

    /**
     * Shared by insert and update; setFields fills the ?1 and ?2 placeholders, so its setParam
     * numbers must match the ones here.
     */
    private final static String SET_FLDS = "hor_perm SET "
                        + "`level_id` = ?1, "
                        + "`employee_id` = ?2";

    private static void setFields(HorPerm obj, MySQLQuery q) {
        q.setParam(1, obj.levelId);
        q.setParam(2, obj.employeeId);
    }
    
    /**
     * Reads by position: for getSelectQuery(7), a row [3, 12, 7] gives levelId 3, employeeId 12
     * and id 7. A null or empty row gives null instead of an object.
     */
    public static HorPerm getFromRow(Object[] row) throws Exception {
        if (row == null || row.length == 0)
            return null;

        HorPerm obj = new HorPerm();

        obj.levelId = MySQLQuery.getAsInteger(row[0]);
        obj.employeeId = MySQLQuery.getAsInteger(row[1]);
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);

        return obj;
    }

    @Override
    public HorPerm select(int id, EndPoints ep) throws Exception {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception {
        HorPerm obj = (HorPerm) pobj;
        // The generated key is written back into the object so that a later update on it targets
        // the new row.
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception {
        new MySQLQuery(getUpdateQuery((HorPerm) pobj)).executeUpdate(ep);
    }
    
    public static String getSelectQuery(int id) {
        return "SELECT " + SEL_FLDS + ", id FROM hor_perm WHERE id = " + id;
    }

    public static String getInsertQuery(HorPerm obj) {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }

    public static String getUpdateQuery(HorPerm obj) {
        // The WHERE clause uses obj.id, so the object must carry the id it got from select or
        // insert.
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }
    
    @Override
    public void delete(int id, EndPoints ep) throws Exception {
        new MySQLQuery("DELETE FROM hor_perm WHERE id = " + id).executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception {
        prepareTable(ep, tab, true, args);
    }

    @Override
    public void prepareTable(EndPoints ep, final MySQLPanel tab, boolean active, Object... args) throws Exception {
        // args[0] is the employee id; without it no query runs, the panel gets null data and is
        // disabled.
        boolean pars = args != null && args.length > 0 && args[0] != null;

        Object[][] data = null;
        
        if (pars) {
            data = new MySQLQuery("SELECT p.id, l.name FROM hor_perm p INNER JOIN hor_level l ON l.id = p.level_id WHERE employee_id = " + args[0] + " ").getRecords(ep);
        }

        // The columns follow the query: p.id as the key column and l.name as the level text.
        tab.setData(data, new MySQLCol[]{new MySQLCol(MySQLCol.TYPE_KEY), new MySQLCol(MySQLCol.TYPE_TEXT, 50, "Nivel")});

        tab.setEnabled(pars);
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
        throw new RuntimeException("No implementado.");
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception {
        throw new RuntimeException("No implementado.");
    }

    @Override
    public String getEnumOptions(String fieldName) {
        return null;
    }
    
}
