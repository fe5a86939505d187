/*
 * Maps rows of the sys_cfg table, whose only data column is an integer app_name, to SysCfg objects
 * and back. Static builders produce the SQL for select, insert and update, getFromRow reads a
 * fetched row by position, and delete removes a row by id. prepareChooser and toString both label
 * entries by app_name, taken from TO_STR_FLDS.
 */
package forms.system.cfg;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

public class SysCfg extends MySQLDataClass {

    public int id;
    public int appName;

    /**
     * getSelectQuery appends id after this column, so rows arrive as [app_name, id].
     */
    private final static String SEL_FLDS = "`app_name`";

    private final static String SET_FLDS = "sys_cfg SET "
                        + "`app_name` = ?1";

    /**
     * Single source for the column that labels entries in the chooser and in toString.
     */
    private final static String TO_STR_FLDS = "app_name";

    private static void setFields(SysCfg obj, MySQLQuery q) {
        q.setParam(1, obj.appName);
    }
    
    /**
     * For getSelectQuery(1), a row [5, 1] gives appName 5 and id 1; id is always read from the
     * last position.
     */
    public static SysCfg getFromRow(Object[] row) throws Exception {
        if (row == null || row.length == 0)
            return null;

        SysCfg obj = new SysCfg();

        obj.appName = MySQLQuery.getAsInteger(row[0]);
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);

        return obj;
    }

    @Override
    public SysCfg select(int id, EndPoints ep) throws Exception {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception {
        SysCfg obj = (SysCfg) pobj;
        // The new key is stored on the object so that update can find the row later.
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception {
        new MySQLQuery(getUpdateQuery((SysCfg) pobj)).executeUpdate(ep);
    }
    
    public static String getSelectQuery(int id) {
        return "SELECT " + SEL_FLDS + ", id FROM sys_cfg WHERE id = " + id;
    }

    public static String getInsertQuery(SysCfg obj) {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }

    public static String getUpdateQuery(SysCfg obj) {
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }
    
    @Override
    public void delete(int id, EndPoints ep) throws Exception {
        new MySQLQuery("DELETE FROM sys_cfg WHERE id = " + id).executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception {
        prepareTable(ep, tab, true, args);
    }

    @Override
    public void prepareTable(EndPoints ep, final MySQLPanel tab, boolean active, Object... args) throws Exception {
        // args[0] only switches the table on; its value never reaches the query, which lists every
        // sys_cfg row.
        boolean pars = args != null && args.length > 0 && args[0] != null;

        Object[][] data = null;
        
        if (pars) {
            data = new MySQLQuery("SELECT id, app_name FROM sys_cfg  ").getRecords(ep);
        }

        tab.setData(data, new MySQLCol[]{new MySQLCol(MySQLCol.TYPE_KEY), new MySQLCol(MySQLCol.TYPE_INTEGER, 50, "null")});

        tab.setEnabled(pars);
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
        cmb.setEp(ep);
        // The query ends at "id = ", like toString's query, which appends the id itself.
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM sys_cfg WHERE id = ");
        cmb.setListQuery("SELECT id, " + TO_STR_FLDS + " FROM sys_cfg ORDER BY " + TO_STR_FLDS + " ASC");
        cmb.setEmptyLabel("[Seleccione un configuración]");
        // Runs last, once the endpoint, queries and empty label are in place.
        cmb.fireActionListeners();
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception {
        // Returns the first column of the fetched row, the app_name value, as text.
        return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM sys_cfg WHERE id = " + id).getRecord(ep)[0].toString();
    }

    @Override
    public String getEnumOptions(String fieldName) {
        return null;
    }
    
}
