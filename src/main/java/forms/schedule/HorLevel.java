/*
 * Maps rows of the hor_level table to HorLevel objects and back, and supplies the listings for the
 * table and the chooser. Reads go through getSelectQuery, whose column list ends with id, and then
 * getFromRow. Inserts and updates share one SET clause that setFields fills, so column order,
 * placeholder numbers and row indexes must stay in step. Deleting a level first clears the rows in
 * other scheduling tables that depend on it. Listings are limited to levels the current employee
 * has a hor_perm row for, except for employee id 1.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

public class HorLevel extends MySQLDataClass{
  
  // mysql structure
  
  public int id;
  public String name;
  public String label;
  public boolean spanTypes;
  public boolean subjectInfo;
  public String footer;
  
  // sql queries
  
  private static final String SEL_FLDS = "`name`, `label`, `span_types`, `subject_info`, `footer`";
  /**
   * Used after both INSERT INTO and UPDATE, which relies on MySQL's INSERT ... SET form;
   * placeholders ?1 to ?5 are numbered to match setFields.
   */
  private static final String SET_FLDS = "hor_level SET `name` = ?1, `label` = ?2, `span_types` = ?3, `subject_info` = ?4, `footer` = ?5";
  private static final String TO_STR_FLDS = "name";
  
  // java data interface
  
  private static void setFields(HorLevel obj, MySQLQuery q) {
    q.setParam(1, obj.name);
    q.setParam(2, obj.label);
    q.setParam(3, obj.spanTypes);
    q.setParam(4, obj.subjectInfo);
    q.setParam(5, obj.footer);
  }
  
  /**
   * Expects the columns of getSelectQuery: the five SEL_FLDS values at indexes 0 to 4 and the id
   * last, so for a six-column row the id comes from row[5]. A null or empty row yields null
   * instead of an object.
   */
  public static HorLevel getFromRow(Object row[]) throws Exception {
    if (row == null || row.length == 0) return null;
    HorLevel obj = new HorLevel();
    obj.name        = MySQLQuery.getAsString(row[0]);
    obj.label       = MySQLQuery.getAsString(row[1]);
    obj.spanTypes   = MySQLQuery.getAsBoolean(row[2]);
    obj.subjectInfo = MySQLQuery.getAsBoolean(row[3]);
    obj.footer      = MySQLQuery.getAsString(row[4]);
    
    obj.id         = MySQLQuery.getAsInteger(row[row.length - 1]);
    return obj;
  }
  
  @Override
  public HorLevel select(int id, EndPoints ep) throws Exception {
    // If the record comes back null or empty, getFromRow makes this return null.
    return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
  }
  
  @Override
  public int insert(MySQLDataClass data, EndPoints ep) throws Exception {
    HorLevel obj = (HorLevel) data;
    // The generated key is written back into the object, so the same object can be passed to
    // update afterwards without selecting it again.
    int newId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
    obj.id = newId; // actualiza el id del objeto
    return newId;
  }
  
  @Override
  public void update(MySQLDataClass data, EndPoints ep) throws Exception {
    new MySQLQuery(getUpdateQuery((HorLevel) data)).executeUpdate(ep);
  }
  
  public static String getSelectQuery(int id) {
    return "SELECT " + SEL_FLDS + ", id FROM hor_level WHERE id = " + id;
  }
  
  public static String getInsertQuery(HorLevel obj) {
    MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
    setFields(obj, q);
    return q.getQuery();
  }
  
  public static String getUpdateQuery(HorLevel obj) {
    // The id goes into the WHERE clause while the five values are bound; an id of 0 or one not in
    // the table changes no row.
    MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
    setFields(obj, q);
    return q.getQuery();
  }
  
  @Override
  public void delete(int id, EndPoints ep) throws Exception {
    // Dependent rows go first and the level last: schedules of the level's groups, requirements of
    // its subjects, then groups, teachers, subjects, spans and permissions. The inner SELECT is
    // wrapped in a derived table because MySQL rejects a DELETE whose subquery reads the same table
    // directly.
    new MySQLQuery("DELETE FROM hor_sched WHERE id IN (SELECT * FROM (SELECT s.id FROM hor_sched s INNER JOIN hor_group g ON s.grp_id = g.id AND g.level_id = ?1) as l)").
      setParam(1, id).executeDelete(ep);
    
    new MySQLQuery("DELETE FROM hor_req WHERE id IN (SELECT * FROM (SELECT r.id FROM hor_req r INNER JOIN hor_subject s ON r.sub_id = s.id AND s.level_id = ?1) AS l)").
      setParam(1, id).executeDelete(ep);
    
    new MySQLQuery("DELETE FROM hor_group WHERE level_id = ?1").setParam(1, id).executeDelete(ep);
    
    new MySQLQuery("DELETE FROM hor_teacher WHERE level_id = ?1").setParam(1, id).executeDelete(ep);
    
    new MySQLQuery("DELETE FROM hor_subject WHERE level_id = ?1").setParam(1, id).executeDelete(ep);
    
    new MySQLQuery("DELETE FROM hor_span WHERE level_id = ?1").setParam(1, id).executeDelete(ep);
    
    new MySQLQuery("DELETE FROM hor_perm WHERE level_id = ?1").setParam(1, id).executeDelete(ep);
    
    new MySQLQuery("DELETE FROM hor_level WHERE id = ?1").setParam(1, id).executeDelete(ep);
  }
  
  @Override
  public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception {
    prepareTable(ep, tab, true, args);
  }
  
  @Override
  public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception {
    Object data[][];
    // Employee id 1 gets every level sorted by name; any other employee only gets levels linked to
    // them through hor_perm, with no ORDER BY.
    if (ep.getEmployeeId() == 1) {
      data = new MySQLQuery("SELECT id, name FROM hor_level ORDER BY name ASC").getRecords(ep);
    } else {
      data = new MySQLQuery("SELECT id, name FROM hor_level WHERE id IN "
        + "(SELECT level_id FROM hor_perm WHERE employee_id = " + ep.getEmployeeId() + ")").getRecords(ep);
    }
    // Column definitions follow the SELECT order: id as the key column, then the name.
    tab.setData(data, new MySQLCol[] {
      new MySQLCol(MySQLCol.TYPE_KEY),
      new MySQLCol(MySQLCol.TYPE_TEXT, 50, "Nombre"),
    });
  }
  
  @Override
  public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
    cmb.setEp(ep);
    // Left ending in 'WHERE id = ', so it is only a complete query once an id is appended.
    cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM hor_level WHERE id = ");
    // Same permission split as prepareTable, but neither list is ordered.
    if (ep.getEmployeeId() == 1) {
      cmb.setListQuery("SELECT id, " + TO_STR_FLDS + " FROM hor_level");
    } else {
      cmb.setListQuery("SELECT id, " + TO_STR_FLDS + " FROM hor_level WHERE id IN "
        + "(SELECT level_id FROM hor_perm WHERE employee_id = " + ep.getEmployeeId() + ")");
    }
    cmb.setEmptyLabel("[Seleccione un Nivel]");
    cmb.fireActionListeners();
  }
  
  @Override
  public String toString(int id, EndPoints ep) throws Exception {
    // Returns the first column of the level's row as text; TO_STR_FLDS names a single column.
    return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM hor_level WHERE id = " + id).getRecord(ep)[0].toString();
  }
  
  @Override
  public String getEnumOptions(String fieldName) {
    return null;
  }
}
