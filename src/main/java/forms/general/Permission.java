/*
 * Maps rows of the permission table to Permission objects and back. SEL_FLDS fixes the column
 * order that getFromRow reads, and every select appends id after those columns. SET_FLDS and
 * setFields build both the INSERT and the UPDATE text, so the two statements keep the same ?1 and
 * ?2 numbering. getPermsByProfile lists all rows of one profile, while select, insert, update and
 * delete work on a single row by id. insert writes the generated key back into the object it
 * saved.
 */
package forms.general;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

/**
 * Esta clase es sincronizada con la tabla <b>permission</b> de la base de datos: el acceso de un
 * perfil a una entrada del menú. read_only, agency_check y level quedan con sus valores por defecto.
 */
public class Permission extends MySQLDataClass
{

    /**
     * Primary key. It stays zero on a new object until insert assigns the generated key or
     * getFromRow reads it from a row.
     */
    public int id;

    public int menuId;

    public int profileId;

    private static final String SEL_FLDS = "`menu_id`, `profile_id`";

    /**
     * INSERT and UPDATE share this text, so ?1 and ?2 must keep matching setFields.
     */
    private static final String SET_FLDS = "permission SET `menu_id` = ?1, `profile_id` = ?2";

    private static void setFields(Permission obj, MySQLQuery q)
    {
        q.setParam(1, obj.menuId);
        q.setParam(2, obj.profileId);
    }

    /**
     * Expects the SEL_FLDS columns followed by id. The id is taken from the last element, so it is
     * read correctly whatever columns come before it. A null or empty row gives null instead of an
     * object.
     */
    public static Permission getFromRow(Object[] row) throws Exception
    {
        if (row == null || row.length == 0)
        {
            return null;
        }
        Permission obj = new Permission();
        obj.menuId = MySQLQuery.getAsInteger(row[0]);
        obj.profileId = MySQLQuery.getAsInteger(row[1]);
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }

    /**
     * Every permission row of the profile.
     */
    public static Permission[] getPermsByProfile(int profileId, EndPoints ep) throws Exception
    {
        Object[][] data = new MySQLQuery("SELECT " + SEL_FLDS + ", id FROM permission WHERE profile_id = ?1")
                .setParam(1, profileId).getRecords(ep);
        // Builds one Permission per returned row, in the order the query returns them. A profile
        // with no rows gives an empty array.
        Permission[] rta = new Permission[data.length];
        for (int i = 0; i < data.length; i++)
        {
            rta[i] = getFromRow(data[i]);
        }
        return rta;
    }

    @Override
    public Permission select(int id, EndPoints ep) throws Exception
    {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        Permission obj = (Permission) pobj;
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        // Copies the new key into obj, so the same object can later be passed to update or delete.
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        new MySQLQuery(getUpdateQuery((Permission) pobj)).executeUpdate(ep);
    }

    public static String getSelectQuery(int id)
    {
        return "SELECT " + SEL_FLDS + ", id FROM permission WHERE id = " + id;
    }

    public static String getInsertQuery(Permission obj)
    {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }

    public static String getUpdateQuery(Permission obj)
    {
        // The WHERE clause uses obj.id, so obj must come from select or insert; with id 0 the
        // statement targets id 0.
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception
    {
        new MySQLQuery("DELETE FROM permission WHERE id = " + id).executeDelete(ep);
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
        throw new RuntimeException("No implementado.");
    }

    @Override
    public String getEnumOptions(String fieldName)
    {
        return null;
    }

}
