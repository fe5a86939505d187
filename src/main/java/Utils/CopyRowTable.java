/*
 * Copies MySQL table rows by building SQL from the column list of SHOW FIELDS, always leaving out
 * the id column. copy and copyRows run an INSERT ... SELECT on the server. copy2 and copyRows2
 * instead return an INSERT ... VALUES script that holds the current values as literals.
 * copyMultyRows calls copyRows for pairs of parent ids.
 */
package Utils;

import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLQuery;

public class CopyRowTable {

    /**
     * Runs INSERT INTO tbl (all columns but id) (SELECT those columns FROM tbl WHERE id = id)
     * through executeInsert and returns its result. For columns id, name and price and id 5, the
     * select list becomes CONCAT(`name` , ' Copia'),`price`.
     */
    public static int copy(String tbl,int id,EndPoints ep ) throws Exception{
        Object[][] flds = new MySQLQuery("SHOW FIELDS FROM " + tbl + ";").getRecords(ep);
        StringBuilder sb = new StringBuilder("INSERT INTO "+ tbl + " (");
        for (Object[] fld : flds) {
            String fldName = "`" + MySQLQuery.getAsString(fld[0]) + "`";
            if (!fldName.equals("`id`")) {
                sb.append(fldName).append(",");
            }            
        }
        // Drops the comma after the last column name.
        sb.setLength(sb.length() - 1);
        sb.append(") (SELECT ");        
        for (Object[] fld : flds) {
            String fldName = "`" + MySQLQuery.getAsString(fld[0]) + "`";
            if (!fldName.equals("`id`")) {
                // The test is case-sensitive and matches anywhere in the name, so `first_name`
                // gets the suffix too.
                sb.append(fldName.contains("name")? "CONCAT(" +fldName + " , ' Copia')" : fldName).append(",");
            }            
        }
        
        sb.setLength(sb.length() - 1);
        sb.append(" FROM ").append(tbl).append(" WHERE id = ").append(id).append(")");
        return new MySQLQuery(sb.toString()).executeInsert(ep);
    }
    
    
    /**
     * Returns, without running it, an INSERT holding the values of the row with this id. Value i
     * lines up with field i because SELECT * and SHOW FIELDS both follow the table's column order.
     */
    public static String copy2(String tbl,int id,EndPoints ep ) throws Exception{
        Object[][] flds = new MySQLQuery("SHOW FIELDS FROM " + tbl + ";").getRecords(ep);
        StringBuilder sb = new StringBuilder("INSERT INTO "+ tbl + " (");
        for (Object[] fld : flds) {
            String fldName = "`" + MySQLQuery.getAsString(fld[0]) + "`";
            if (!fldName.equals("`id`")) {
                sb.append(fldName).append(",");
            }            
        }
        sb.setLength(sb.length() - 1);
        sb.append(") values ");
        
        Object[] data = new Utils.mysqlTable.MySQLQuery("select * from " + tbl + " where id = " + id + ";").getRecord(ep);
        
        sb.setLength(sb.length() - 1);
        for (int i =0;i<flds.length;i++){
            String fldName = MySQLQuery.getAsString(flds[i][0]);
            // The opening parenthesis of the value list is written where the id column comes, and
            // the id value itself is skipped.
            if (!fldName.equals("id")) {
                // Every non-null value is written as its SQL literal (see quote); a null becomes the
                // literal null.
                if (data[i] != null)
                    sb.append(" ").append(quote(data[i])).append(",");
                else
                    sb.append(data[i] + ",");
            } else 
                sb.append(" ( ");
        }
        sb.setLength(sb.length()-1);
        sb.append(" );");
        return sb.toString();
    }
    
    /**
     * Copies every row whose fkCol equals oldId in one INSERT ... SELECT run through
     * executeUpdate, writing newId into fkCol as a constant. With oldId 3 and newId 8, the rows of
     * parent 3 are copied under parent 8.
     */
    public static int copyRows(String tbl,String fkCol,int oldId,int newId,EndPoints ep) throws Exception{
        Object[][] flds = new MySQLQuery("SHOW FIELDS FROM " + tbl + ";").getRecords(ep);
        StringBuilder sb = new StringBuilder("INSERT INTO "+ tbl + " (");
        for (Object[] fld : flds) {
            String fldName = "`" + MySQLQuery.getAsString(fld[0]) + "`";
            if (!fldName.equals("`id`")) {
                sb.append(fldName).append(",");
            }            
        }
        sb.setLength(sb.length() - 1);
        sb.append(") (SELECT ");       
        for (Object[] fld : flds) {
            String fldName = "`" + MySQLQuery.getAsString(fld[0]) + "`";
            if (!fldName.equals("`id`")) {
                if (!fldName.equals("`" + fkCol + "`"))
                    sb.append(fldName);
                else 
                    sb.append(newId);                            
                
                sb.append(",");
            }           
        }
        sb.setLength(sb.length() - 1);
        sb.append(" FROM ").append(tbl).append(" WHERE `").append(fkCol).append("` = ").append(oldId).append(");");
        return new MySQLQuery(sb.toString()).executeUpdate(ep);
    }
    
    public static String copyRows2(String tbl,String fkCol,int oldId,int newId,EndPoints ep) throws Exception{
        Object[][] flds = new MySQLQuery("SHOW FIELDS FROM " + tbl + ";").getRecords(ep);
        StringBuilder sb = new StringBuilder("");
        StringBuilder sbFields = new StringBuilder("INSERT INTO "+ tbl + " ( ");
        for (Object[] fld : flds) {
            String fldName = "`" + MySQLQuery.getAsString(fld[0]) + "`";
            if (!fldName.equals("`id`")) {
                sbFields.append(fldName).append(",");
            }            
        }
        sbFields.setLength(sbFields.length() - 1);
        sbFields.append(") values ");
        
        Object[][] data = new Utils.mysqlTable.MySQLQuery("select * from " + tbl + " where `" + fkCol + "` = " + oldId + ";").getRecords(ep);
        
        for (int i = 0;i<data.length;i++){
            for (int j =0;j<flds.length;j++){
                String fldName = MySQLQuery.getAsString(flds[j][0]);
                if (!fldName.equals("id")) {

                    // Every non-null value is written as its SQL literal (see quote), and a null
                    // becomes null.
                    if (fldName.equals(fkCol))
                        sb.append("@cube_id,");
                    else
                    if (data[i][j] != null)
                        sb.append(" ").append(quote(data[i][j])).append(",");
                    else
                        sb.append(data[i][j] + ",");
                } else {
                    // The id column starts each statement. For the first row it writes the INSERT
                    // header and "(". For each later row it first trims the previous statement's
                    // last comma and closes that statement with ");".
                    if (i == 0)
                        sb.append(sbFields + " ( ");
                    else {
                        sb.setLength(sb.length()-1);
                        sb.append(");" + System.lineSeparator() + " " + sbFields + " ( ");
                    }     
                }
            }
            
        }
        
        // With no source rows sb is empty, and so is the script.
        if (sb.length() == 0)
            return "";
        sb.setLength(sb.length()-1);
        sb.append(");");
        return sb.toString();        
    }    

    /**
     * The SQL literal of value, as MySQLQuery.toSQL writes it: numbers as they are, text in
     * single quotes with backslashes and quotes doubled (it's becomes 'it''s' and a\b becomes
     * 'a\\b'), dates as 'yyyy-MM-dd HH:mm:ss' and text read as bytes in hexadecimal.
     */
    private static String quote(Object value) {
        return MySQLQuery.toSQL(value);
    }

    /**
     * Runs query with oldId and then newId as its single parameter, and reads the two results in
     * that order. Old id i is paired with new id i for copyRows, so the query must list the
     * matching children of both parents in the same order.
     */
    public static void copyMultyRows(String query, String targetTable, String fkCol,int oldId,int newId,EndPoints ep) throws Exception{
      
        MySQLMultiQuery mq = new MySQLMultiQuery();
        
        mq.addQuery(query).setParam(1, oldId);
        
        mq.addQuery(query).setParam(1, newId);
        
        mq.getResults(ep);
        
        Object[][] OldsIds = mq.getResult();
        Object[][] NewsIds = mq.getResult();
        
        // With no old ids, nothing is copied.
        if (OldsIds != null && OldsIds.length > 0){

            for (int i = 0;i<NewsIds.length; i++){

                copyRows(targetTable, fkCol, MySQLQuery.getAsInteger(OldsIds[i][0]),MySQLQuery.getAsInteger(NewsIds[i][0]), ep); 
                 
            }                
        }        
    }
    
}
