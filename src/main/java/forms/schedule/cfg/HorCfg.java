/*
 * Maps the hor_cfg table to plain objects, reading and writing one label column plus the id. Reads
 * go through getSelectQuery or getCfg, whose column list puts id last, and getFromRow turns the
 * returned row into an object. Writes build SQL text from the shared SET clause: getInsertQuery
 * and getUpdateQuery fill parameter 1 from the label via setFields. insert and update run that
 * text, and insert also stores the generated id back into the object.
 */
package forms.schedule.cfg;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

/**
 * NO SIRVE PARA SELECCIONAR. SOLO PARA OBTENER O ESCRIBIR "hor_cfg"
 */
public class HorCfg  extends MySQLDataClass {
    //<editor-fold defaultstate="collapsed" desc="campos">
                public int id;
            public String label;
            
        //</editor-fold>
//<editor-fold defaultstate="collapsed" desc="sel_flds,set_fields,getNewFromRow,">
    private final static String SEL_FLDS = "`label`";
    /**
     * Shared by insert and update, since the MySQL INSERT ... SET form takes the same assignment
     * list as UPDATE; a new column must be added here, in SEL_FLDS, in setFields and in
     * getFromRow.
     */
    private final static String SET_FLDS = "hor_cfg SET `label` = ?1";
    private static void setFields(HorCfg obj,MySQLQuery q){
            // Binds the placeholder ?1 in SET_FLDS; each ?n there needs a matching setParam call.
            q.setParam(1,obj.label);
        }
    public static HorCfg getFromRow(Object[] row) throws Exception {
        // A missing row yields null rather than an exception, so callers must handle an absent
        // record.
        if (row == null || row.length == 0) return null;
            HorCfg obj = new HorCfg();
        obj.label = MySQLQuery.getAsString(row[0]);
        // The id is read from the last column because the selects append it after SEL_FLDS; with
        // only label selected the row has two cells, so id comes from index 1.
        obj.id = MySQLQuery.getAsInteger(row[row.length -1]);
    return obj;
    }

//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="select,insert,update, select(query), getSelectQuery, getInsertQuery, getUpdateQuery,delete">
//<editor-fold defaultstate="collapsed" desc="select">
    @Override
    public HorCfg select(int id, EndPoints ep) throws Exception {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }
//</editor-fold>
    public static String getSelectQuery(int id){
        // The int id is concatenated into the SQL text, so id 1 gives SELECT `label`, id FROM
        // hor_cfg WHERE id = 1.
        return "SELECT "+SEL_FLDS + ", id FROM hor_cfg WHERE id = "+id;
    }
    //<editor-fold defaultstate="collapsed" desc="insert & InsertQuery">
    @Override
    public int insert(MySQLDataClass dataObj, EndPoints ep) throws Exception {
        HorCfg obj = (HorCfg) dataObj;
        // Stores the generated key on the passed object so that a later update targets the new
        // row.
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        obj.id = nId;
        return nId;
    }
    @Override
    public void update(MySQLDataClass dataObj, EndPoints ep) throws Exception {
        // The object's id must already be set, since it forms the WHERE clause; a fresh object
        // with id 0 produces WHERE id = 0.
        new MySQLQuery(getUpdateQuery((HorCfg) dataObj)).executeUpdate(ep);
    }
//</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="select(query),getSelectQuery">
            public HorCfg getCfg(EndPoints ep) throws Exception {
                // Runs the same query as select(1, ep), with the configuration row fixed at id 1.
                return getFromRow(new MySQLQuery("SELECT "+ SEL_FLDS + ", id FROM hor_cfg WHERE id = 1").getRecord(ep));
            }
            //</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="getInsertQuery & getUpdateQuery &">
            public static String getInsertQuery(HorCfg obj) {
                MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
                setFields(obj, q);
                return q.getQuery();
            }

            public static String getUpdateQuery(HorCfg obj) {
                MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + 
                                " WHERE id = " + obj.id);
                // Parameters are bound after the WHERE clause is appended, so only the label goes
                // through setParam while the id is written directly as text.
                setFields(obj, q);
                return q.getQuery();
            }
            //</editor-fold>
@Override
    public void delete(int id,EndPoints ep) throws Exception {
    throw new RuntimeException("No implementado.");
    }
        //<editor-fold defaultstate="collapsed" desc="prepareTable">
    @Override
    public void prepareTable(EndPoints ep,MySQLPanel tab,Object... args) throws Exception {
            prepareTable(ep,tab, true, args);
        }

        @Override
        public void prepareTable(EndPoints ep,MySQLPanel tab, boolean active, Object... args) throws Exception {
                    throw new RuntimeException("No implementado.");
        }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="prepareChooser">
            @Override
            public void prepareChooser(EndPoints ep,MySQLChooser cmb,Object... args) throws Exception {
        throw new RuntimeException("No implementado.");
            }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="toString">
        @Override
        public String toString(int id,EndPoints ep) throws Exception {
        throw new RuntimeException("No implementado.");
        }
        //</editor-fold>
//<editor-fold defaultstate="collapsed" desc="getEnumOptions">
    @Override
    public String getEnumOptions(String fieldName) {
        return null;
    }
    //</editor-fold>
//</editor-fold>
        
}
