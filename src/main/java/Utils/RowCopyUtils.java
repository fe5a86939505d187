/*
 * Duplicates MySQL rows within the same table, either by running an INSERT ... SELECT or by
 * returning an INSERT script as text. Each method first reads the column list with SHOW FIELDS and
 * leaves out the id column so new keys come from the table. It then writes the column list and the
 * value list in that same column order. copyRows and copyRowsQuery copy every row that shares a
 * foreign key value and replace that column. copyMultyRows pairs two id lists and calls copyRows
 * for each pair.
 */
package Utils;

import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLQuery;

public class RowCopyUtils {

    public static int copy(String tbl, int id, EndPoints ep) throws Exception {
        // Each result row describes one column, with its name in the first cell, in table order.
        // That order drives both the column list and the value list below.
        MySQLQuery qFields = new MySQLQuery("SHOW FIELDS FROM " + tbl + ";");
        Object[][] flds = qFields.getRecords(ep);

        StringBuilder sb = new StringBuilder("INSERT INTO " + tbl + " (");
        for (Object[] fld : flds) {
            String fldName = "`" + MySQLQuery.getAsString(fld[0]) + "`";
            if (!fldName.equals("`id`")) {
                sb.append(fldName).append(",");
            }
        }
        // Drops the trailing comma after the last column name.
        sb.setLength(sb.length() - 1);
        sb.append(") (SELECT ");

        for (Object[] fld : flds) {
            String fldName = "`" + MySQLQuery.getAsString(fld[0]) + "`";
            if (!fldName.equals("`id`")) {
                // Any column whose name contains "name" (case-sensitive, such as name or
                // short_name) gets " Copia" appended, so "Ventas" becomes "Ventas Copia". Other
                // columns are copied as they are.
                sb.append(fldName.contains("name") ? "CONCAT(" + fldName + " , ' Copia')" : fldName).append(",");
            }
        }

        sb.setLength(sb.length() - 1);

        sb.append(" FROM ").append(tbl).append(" WHERE id = ").append(id).append(")");

        MySQLQuery q = new MySQLQuery(sb.toString());

        // The result of executeInsert is handed back unchanged.
        return q.executeInsert(ep);
    }

    /**
     * Builds the same single-row INSERT as copy, but as text with literal values read from the
     * row, and does not run it.
     */
    public static String copyQuery(String tbl, int id, EndPoints ep) throws Exception {
        MySQLQuery qFields = new MySQLQuery("SHOW FIELDS FROM " + tbl + ";");
        Object[][] flds = qFields.getRecords(ep);
        StringBuilder sb = new StringBuilder("INSERT INTO " + tbl + " (");

        for (Object[] fld : flds) {
            String fldName = "`" + MySQLQuery.getAsString(fld[0]) + "`";
            if (!fldName.equals("`id`")) {
                sb.append(fldName).append(",");
            }
        }
        sb.setLength(sb.length() - 1);
        sb.append(") values ");

        MySQLQuery q = new MySQLQuery("select * from " + tbl + " where id = " + id + ";");
        Object[] data = q.getRecord(ep);

        // This trims the trailing space of ") values ", not a comma. The id column's turn then
        // writes " ( ", which relies on id being visited before the other columns. For example,
        // table (id, name, qty) gives "INSERT INTO t (`name`,`qty`) values ( <name>, <qty> );".
        // Values are taken by position, so select * must return columns in the SHOW FIELDS order.
        sb.setLength(sb.length() - 1);
        for (int i = 0; i < flds.length; i++) {
            String fldName = MySQLQuery.getAsString(flds[i][0]);
            if (!fldName.equals("id")) {
                // Every non-null value is written as its SQL literal, as MySQLQuery.toSQL writes
                // it. Everything else (null) is written through string concatenation as null.
                if (data[i] != null) {
                    sb.append(" " + MySQLQuery.toSQL(data[i]) + ",");
                } else {
                    sb.append(data[i] + ",");
                }
            } else {
                sb.append(" ( ");
            }
        }

        sb.setLength(sb.length() - 1);
        // Replaces the last value's comma with the closing parenthesis.
        sb.append(" );");

        return sb.toString();
    }

    /**
     * La función copia todas las filas en una tabla a parir de un FK
     *
     * @param tbl
     * @param oldId
     * @param newId
     * @return
     * @throws Exception
     */
    public static int copyRows(String tbl, String fkCol, int oldId, int newId, EndPoints ep) throws Exception {
        // Copies every row whose fkCol equals oldId as new rows that carry newId in fkCol instead.
        MySQLQuery qFields = new MySQLQuery("SHOW FIELDS FROM " + tbl + ";");
        Object[][] flds = qFields.getRecords(ep);

        StringBuilder sb = new StringBuilder("INSERT INTO " + tbl + " (");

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
                // Matches the foreign key column by exact, case-sensitive name.
                if (!fldName.equals("`" + fkCol + "`")) {
                    sb.append(fldName);
                } else {
                    sb.append(newId);
                }
                sb.append(",");
            }
        }

        sb.setLength(sb.length() - 1);

        // Example: copyRows("item", "order_id", 3, 9, ep) builds "INSERT INTO item
        // (`order_id`,`qty`) (SELECT 9,`qty` FROM item WHERE order_id = 3)".
        sb.append(" FROM ").append(tbl).append(" WHERE ").append(fkCol).append(" = ").append(oldId).append(")");

        MySQLQuery q = new MySQLQuery(sb.toString());
        return q.executeUpdate(ep);
    }

    public static String copyRowsQuery(String tbl, String fkCol, int oldId, int newId, EndPoints ep) throws Exception {
        MySQLQuery qFields = new MySQLQuery("SHOW FIELDS FROM " + tbl + ";");
        Object[][] flds = qFields.getRecords(ep);
        StringBuilder sb = new StringBuilder("");
        StringBuilder sbFields = new StringBuilder("INSERT INTO " + tbl + " ( ");
        for (Object[] fld : flds) {
            String fldName = "`" + MySQLQuery.getAsString(fld[0]) + "`";
            if (!fldName.equals("`id`")) {
                sbFields.append(fldName).append(",");
            }
        }
           
        sbFields.setLength(sbFields.length() - 1);
        sbFields.append(") values ");
        
        MySQLQuery q = new MySQLQuery("select * from " + tbl + " where `" + fkCol + "` = " + oldId + ";");
        Object[][] data = q.getRecords(ep);
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < flds.length; j++) {
                String fldName = MySQLQuery.getAsString(flds[j][0]);
                if (!fldName.equals("id")) {
                    if (fldName.equals(fkCol)) {
                        sb.append("@cube_id,");
                    } else if(data[i][j] != null  ) {
                         sb.append(" " + MySQLQuery.toSQL(data[i][j]) + ",");
                    } else {
                        sb.append(data[i][j] + ",");
                    }
                }else{
                    // The id column marks the start of a row. For the first row it opens the first
                    // INSERT. For later rows it swaps the previous row's trailing comma for ");",
                    // adds a line separator and opens the next INSERT. As in copyQuery, id must
                    // precede the other columns.
                    if(i == 0){
                        sb.append(sbFields+" ( ");                       
                    }else{
                        sb.setLength(sb.length() - 1); 
                        sb.append(");" + System.lineSeparator() + " "+sbFields+" ( ");
                    }
                }
            }
        }
    
        // When no row matches, sb is empty and so is the script.
        if (sb.length() == 0) {
            return "";
        }
        // Closes the last row's value list.
        sb.setLength(sb.length() - 1);
        sb.append(");");

        return sb.toString();
    }

    /**
     * Runs the same query twice, with parameter 1 set to oldId and then to newId, to get two lists
     * of ids. The i-th old id's rows are copied under the i-th new id, so both lists must come
     * back in matching order.
     */
    public static void copyMultyRows(String query, String targetTable, String fkCol, int oldId, int newId, EndPoints ep) throws Exception {
        MySQLMultiQuery mq = new MySQLMultiQuery();
        mq.addQuery(query).setParam(1, oldId);
        mq.addQuery(query).setParam(1, newId);
        mq.getResults(ep);

        //Ids que abran que copiar
        Object[][] OldsIds = mq.getResult();
        //Ids donde se copiaran
        Object[][] NewsIds = mq.getResult();

        // A null or empty old list copies nothing. The loop follows the new list, so every new id
        // needs an old id at the same position.
        if (OldsIds != null && OldsIds.length > 0) {
            for (int i = 0; i < NewsIds.length; i++) {
                RowCopyUtils.copyRows(targetTable, fkCol, MySQLQuery.getAsInteger(OldsIds[i][0]), MySQLQuery.getAsInteger(NewsIds[i][0]), ep);
            }
        }

    }
}
