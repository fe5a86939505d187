/*
 * Maps rows of the login table to objects holding a profile id and an employee id. select reads
 * one row by id, insert and update bind both ids through setFields, and delete removes a row by
 * id. prepareTable and prepareChooser give a table panel and a chooser their queries over the same
 * table, and toString returns one row's label.
 */
package forms.general;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

public class Login extends MySQLDataClass
{

    private Integer id;
    private  Integer profileId;
    private Integer employeeId;

    /**
     * Column order must match the row indexes read in select: row[0] is profile_id, row[1] is
     * employee_id.
     */
    private static final String selFlds = "`profile_id`, `employee_id`";
    /**
     * Shared by INSERT INTO and UPDATE, which both accept this SET form; ?1 and ?2 match the
     * setParam indexes in setFields.
     */
    private static final String setFlds = "login SET `profile_id` = ?1, `employee_id` = ?2";
    /**
     * Label expression, e.g. profile 3 and employee 17 give "3 17".
     */
    private static final String toStrFlds = "CONCAT(profile_id, ' ', employee_id)";
    
    private void setFields(Login obj, MySQLQuery q)
    {
                q.setParam(1, obj.getProfileId());
        q.setParam(2, obj.getEmployeeId());}
    
    @Override
    public Login select(int id, EndPoints ep) throws Exception
    {
        Login obj = new Login();
        MySQLQuery q = new MySQLQuery("SELECT " + selFlds + " FROM login WHERE id = " + id);
        Object row[] = q.getRecord(ep);
        // A SQL NULL stays a null Integer instead of being cast.
        obj.setProfileId( row[0] != null ? (Integer)row[0] : null );
        obj.setEmployeeId( row[1] != null ? (Integer)row[1] : null );
        // The id is not among the selected columns, so it is copied from the argument.
        obj.setId(id);
        return obj;
    }
    
    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        Login obj = (Login)pobj;
        MySQLQuery q = new MySQLQuery("INSERT INTO " + setFlds);
        setFields(obj, q);
        return q.executeInsert(ep);
    }
    
    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        Login obj = (Login)pobj;
        // The WHERE clause uses getId, so the object's id must be set before calling update.
        MySQLQuery q = new MySQLQuery("UPDATE " + setFlds + " WHERE id = " + obj.getId());
        setFields(obj, q);
        q.executeUpdate(ep);
    }
    
    @Override
    public void delete(int id, EndPoints ep) throws Exception
    {
        MySQLQuery q = new MySQLQuery("DELETE FROM login WHERE id = " + id);
        q.executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception
    {
        prepareTable(ep, tab, true, args);
    }
    
    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception
    {
        // True only when args has a non-null first element; its value never enters the query, and
        // otherwise the query stays null and the table is disabled.
        boolean pars = args != null && args.length > 0 && args[0] != null;
        String q = null;
        if( pars )
            q = "SELECT id" + " FROM login  ";
        tab.setQuery(ep, q, new MySQLCol[]{new MySQLCol(MySQLCol.TYPE_KEY)});
        tab.setEnabled(pars);
    }
    
    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception
    {
        cmb.setEp(ep);
        // The label query ends at the open comparison and carries no id itself.
        cmb.setLabelQuery("SELECT " + toStrFlds + " FROM login WHERE id = ");
        // List entries are sorted by the same label expression shown for each row.
        cmb.setListQuery("SELECT id, " + toStrFlds + " FROM login ORDER BY " + toStrFlds + " ASC");
        cmb.setEmptyLabel("[Seleccione un Singular]");
        cmb.fireActionListeners();
    }
    
    @Override
    public String toString(int id, EndPoints ep) throws Exception
    {
        // Only the first column of the record is used, converted with toString.
        return new MySQLQuery("SELECT " + toStrFlds + " FROM login WHERE id = " + id).getRecord(ep)[0].toString();
    }
    
    @Override
    public String getEnumOptions(String fieldName)
    {
        // Returns null for every field name.
        return null;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProfileId() {
        return profileId;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }
}
