package //pack;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Esta clase es sincronizada con la tabla <b>//tabName</b> de la base de datos
 * y tiene por tanto sus mismos atributos
 */
//inners
public class //className extends MySQLDataClass
{

//vars
    private static final String SEL_FLDS = "//selFlds";

    private static final String SET_FLDS = "//flds";

    private static final String TO_STR_FLDS = "//toStrFlds";

    private static void setFields(//className obj, MySQLQuery q)
    {
//setFlds    }

    public static //className getFromRow(Object[] row) throws Exception
    {
        if (row == null || row.length == 0)
        {
            return null;
        }
        //className obj = new //className();
//readSelect        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }

    @Override
    public //className select(int id, EndPoints ep) throws Exception
    {
        return getFromRow(new MySQLQuery("SELECT " + SEL_FLDS + ", id FROM //tabName WHERE id = " + id).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        //className obj = (//className) pobj;
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        obj.id = q.executeInsert(ep);
        return obj.id;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        //className obj = (//className) pobj;
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        q.executeUpdate(ep);
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception
    {
        new MySQLQuery("DELETE FROM //tabName WHERE id = " + id).executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception
    {
        prepareTable(ep, tab, true, args);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception
    {
        tab.setQuery(ep, "SELECT //tabFlds FROM //tabName //prepareActive //prepareSort", new MySQLCol[] {
//tabCols
        });
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception
    {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM //tabName WHERE id = ");
        cmb.setListQuery("SELECT id, " + TO_STR_FLDS + " FROM //tabName //prepareSort");
        cmb.setEmptyLabel("[Seleccione //singular]");
        cmb.fireActionListeners();
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception
    {
        return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM //tabName WHERE id = " + id).getAsString(ep);
    }

    @Override
    public String getEnumOptions(String fieldName)
    {
        //enumOpts
        return null;
    }
}
