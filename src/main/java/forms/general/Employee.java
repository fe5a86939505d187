/*
 * Maps rows of the employee table to public fields and back, building SQL text that MySQLQuery
 * runs against the given EndPoints. Reads go from getSelectQuery through getRecord to getFromRow,
 * which depends on the SEL_FLDS order plus the trailing id. Writes go through setFields, which
 * fills the numbered placeholders of SET_FLDS for both INSERT and UPDATE, and insert copies the
 * generated key back into id. toString returns first and last name joined by a space.
 */
package forms.general;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.util.Date;

/**
 * Esta clase es sincronizada con la tabla <b>employee</b> de la base de datos
 * y tiene por tanto sus mismos atributos.
 */
public class Employee extends MySQLDataClass
{

    /**
     * Primary key. It is zero until insert or getFromRow sets it, and getUpdateQuery uses it as
     * the WHERE key.
     */
    public int id;

    public String document;

    public String firstName;

    public String lastName;

    public String phone;

    public String mail;

    /**
     * active and guest go out as boolean parameters 6 and 7 and are read back through
     * getAsBoolean.
     */
    public boolean active;

    public boolean guest;

    public String shortName;

    /**
     * User name; null when the employee cannot log in.
     */
    public String login;

    /**
     * MD5 hash text of the password.
     */
    public String password;

    /**
     * A ServerNow is written as NOW().
     */
    public Date lastPasswordChange;

    /**
     * The four links are boxed Integer, so unlike id they can hold null.
     */
    public Integer contractorId;

    public Integer perEmployeeId;

    public Integer storeId;

    public Integer technicianId;

    /**
     * Column order fixes the indices read in getFromRow, with id appended last.
     */
    private static final String SEL_FLDS = "`document`, `first_name`, `last_name`, `phone`, `mail`, `active`, `guest`, "
            + "`short_name`, `login`, `password`, `last_password_change`, `contractor_id`, `per_employee_id`, "
            + "`store_id`, `technician_id`";

    /**
     * INSERT and UPDATE share this text, so ?1 to ?15 must keep matching setFields.
     */
    private static final String SET_FLDS = "employee SET `document` = ?1, `first_name` = ?2, `last_name` = ?3, "
            + "`phone` = ?4, `mail` = ?5, `active` = ?6, `guest` = ?7, `short_name` = ?8, `login` = ?9, "
            + "`password` = ?10, `last_password_change` = ?11, `contractor_id` = ?12, `per_employee_id` = ?13, "
            + "`store_id` = ?14, `technician_id` = ?15";

    /**
     * SQL expression read by toString: first_name 'A' and last_name 'B' give 'A B'.
     */
    private static final String TO_STR_FLDS = "CONCAT(first_name, ' ', last_name)";

    /**
     * Binds each field to the placeholder with the same number in SET_FLDS. The two are tied only
     * by these numbers, so adding a column means changing both.
     */
    private static void setFields(Employee obj, MySQLQuery q)
    {
        q.setParam(1, obj.document);
        q.setParam(2, obj.firstName);
        q.setParam(3, obj.lastName);
        q.setParam(4, obj.phone);
        q.setParam(5, obj.mail);
        q.setParam(6, obj.active);
        q.setParam(7, obj.guest);
        q.setParam(8, obj.shortName);
        q.setParam(9, obj.login);
        q.setParam(10, obj.password);
        q.setParam(11, obj.lastPasswordChange);
        q.setParam(12, obj.contractorId);
        q.setParam(13, obj.perEmployeeId);
        q.setParam(14, obj.storeId);
        q.setParam(15, obj.technicianId);
    }

    /**
     * Returns null for a null or empty row. Otherwise id is read from the last element.
     */
    public static Employee getFromRow(Object[] row) throws Exception
    {
        if (row == null || row.length == 0)
        {
            return null;
        }
        Employee obj = new Employee();
        // Indices 0 to 14 follow the SEL_FLDS order. A row shorter than 15 elements throws
        // ArrayIndexOutOfBoundsException here.
        obj.document = MySQLQuery.getAsString(row[0]);
        obj.firstName = MySQLQuery.getAsString(row[1]);
        obj.lastName = MySQLQuery.getAsString(row[2]);
        obj.phone = MySQLQuery.getAsString(row[3]);
        obj.mail = MySQLQuery.getAsString(row[4]);
        obj.active = MySQLQuery.getAsBoolean(row[5]);
        obj.guest = MySQLQuery.getAsBoolean(row[6]);
        obj.shortName = MySQLQuery.getAsString(row[7]);
        obj.login = MySQLQuery.getAsString(row[8]);
        obj.password = MySQLQuery.getAsString(row[9]);
        obj.lastPasswordChange = MySQLQuery.getAsDate(row[10]);
        obj.contractorId = MySQLQuery.getAsInteger(row[11]);
        obj.perEmployeeId = MySQLQuery.getAsInteger(row[12]);
        obj.storeId = MySQLQuery.getAsInteger(row[13]);
        obj.technicianId = MySQLQuery.getAsInteger(row[14]);
        // With the 16 columns from getSelectQuery, this reads row[15], the id appended after
        // SEL_FLDS.
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }

    @Override
    public Employee select(int id, EndPoints ep) throws Exception
    {
        // If the record comes back null or empty, getFromRow returns null, and so does select.
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        Employee obj = (Employee) pobj;
        // The INSERT text is complete before it runs, with all 15 columns bound and id left to the
        // database.
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        // Stores the generated key on the object.
        obj.id = nId;
        return nId;
    }

    /**
     * Writes every column, so obj should come from select.
     */
    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        new MySQLQuery(getUpdateQuery((Employee) pobj)).executeUpdate(ep);
    }

    public static String getSelectQuery(int id)
    {
        // id is joined in as an int, so only digits (and a minus sign) reach the SQL text.
        return "SELECT " + SEL_FLDS + ", id FROM employee WHERE id = " + id;
    }

    public static String getInsertQuery(Employee obj)
    {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }

    public static String getUpdateQuery(Employee obj)
    {
        // The row is picked by obj.id, so the object must carry the key set by select or insert.
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception
    {
        // Removes only the employee row; no other table is changed here.
        new MySQLQuery("DELETE FROM employee WHERE id = " + id).executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception
    {
        // Forwards with the active flag set to true.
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
        // Takes the first column of the single record returned and calls toString on it.
        return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM employee WHERE id = " + id).getRecord(ep)[0].toString();
    }

    @Override
    public String getEnumOptions(String fieldName)
    {
        // Returns null for every field name.
        return null;
    }

}
