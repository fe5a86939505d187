/*
 * Data class for sys_template rows with id, name and module, plus the SQL that reads and writes
 * them through MySQLQuery. select, insert and update build their statements with the static
 * helpers. These share SEL_FLDS for column order, and SET_FLDS with numbered parameters that
 * setFields fills. getFromRow reads name and module by position and the id from the last column,
 * so each SELECT here lists id after SEL_FLDS. prepareTableTemplate fills a MySQLTable with one
 * module's templates and an attachment flag.
 */
package forms.system.templates;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

public class SysTemplate extends MySQLDataClass{

    public Integer id;
    public String name;    
    public Integer module;
    
    //SQL
    private static final String SEL_FLDS="`name`, `module`";
    /**
     * ?1 and ?2 are filled by setFields from name and module; the same SET text serves both INSERT
     * and UPDATE, since MySQL accepts the SET form for both.
     */
    private static final String SET_FLDS="sys_template SET `name` = ?1, `module` = ?2";
    private static void setFields(SysTemplate obj,MySQLQuery q){
        q.setParam(1,obj.name);        
        q.setParam(2,obj.module);
    }
    public static SysTemplate getFromRow(Object[] row) throws Exception{
        // A null or empty row gives null instead of an object.
        if(row==null || row.length==0) return null;
        SysTemplate obj=new SysTemplate();
        obj.name=MySQLQuery.getAsString(row[0]);
        obj.module=MySQLQuery.getAsInteger(row[1]);
        // The id is read from the last column, which matches every query in this class because
        // each one selects id after SEL_FLDS.
        obj.id=MySQLQuery.getAsInteger(row[row.length-1]);
        return obj;
    }
    public static SysTemplate[] getAll(EndPoints ep) throws Exception{
        Object[][] data=new MySQLQuery("SELECT "+SEL_FLDS+", id FROM sys_template").getRecords(ep);
        // One element per returned record; an empty result gives an empty array.
        SysTemplate[] rta=new SysTemplate[data.length];
        for (int i = 0; i < data.length; i++) {
            rta[i]=getFromRow(data[i]);
        }
        return rta;
    }
    @Override
    public SysTemplate select(int id,EndPoints ep) throws Exception{
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }
    @Override
    public int insert(MySQLDataClass pobj,EndPoints ep) throws Exception{
        SysTemplate obj=(SysTemplate) pobj;
        int nId=new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        // The generated id is written back into the passed object as well as returned.
        obj.id=nId;
        return nId;
    }
    @Override
    public void update(MySQLDataClass pobj,EndPoints ep) throws Exception{
        new MySQLQuery(getUpdateQuery((SysTemplate) pobj)).executeUpdate(ep);
    }

    public static String getSelectQuery(int id){
        return "SELECT "+SEL_FLDS+", id FROM sys_template WHERE id = "+id;
    }
    public static String getInsertQuery(SysTemplate obj){
        MySQLQuery q=new MySQLQuery("INSERT INTO "+SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }
    public static String getUpdateQuery(SysTemplate obj){
        // The WHERE clause uses obj.id, so it must be set, as it is after select or insert.
        MySQLQuery q=new MySQLQuery("UPDATE "+SET_FLDS+" WHERE id = "+obj.id);
        setFields(obj, q);
        return q.getQuery();
    }
    @Override
    public void delete(int id,EndPoints ep) throws Exception{
        new MySQLQuery("DELETE FROM sys_template WHERE id = "+id).executeDelete(ep);
    }
    @Override
    public String getEnumOptions(String fieldName) {
        return null; //If table has no enumeration, return null
    }

    @Override
    public void prepareTable(EndPoints ep,MySQLPanel tab, Object... args) throws Exception {
        throw new RuntimeException("No implementado");
    }
    
    public void prepareTableTemplate(EndPoints ep,MySQLTable tab, Integer module,Integer attach) throws Exception {
        // The left join keeps templates that have no attachment; the third column is true only
        // when a bfile row exists with owner_id equal to the template id and owner_type equal to
        // attach.
        String q="SELECT at.id, at.name,rw.`id` IS NOT NULL FROM sys_template  AS at "
                + "LEFT JOIN bfile rw ON rw.owner_id = at.id AND rw.owner_type = "+attach+" "
                + "WHERe at.module = "+module+" ";
        // The columns map in order to the select list: id as the key, name as text, and the join
        // test as a boolean.
        tab.setQuery(ep, q, new MySQLCol[]{
                    new MySQLCol(MySQLCol.TYPE_KEY),
                    new MySQLCol(MySQLCol.TYPE_TEXT, 50, "Nombre"),
                    new MySQLCol(MySQLCol.TYPE_BOOLEAN, 10, "Adjunto")
                }); 
    }
    
    @Override
    public void prepareTable(EndPoints ep,MySQLPanel tab, boolean active, Object... args) throws Exception{
    }
    
    @Override
    public void prepareChooser(EndPoints ep,MySQLChooser cmb, Object... args) throws Exception{
        throw new RuntimeException("No implementado");
    }
    
    @Override
    public String toString(int id, EndPoints ep) throws Exception{
        throw new RuntimeException("No implementado");
    }
}
