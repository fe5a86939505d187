/*
 * Stores hor_req rows, each giving the hours a subject needs in a group. Select, insert, update
 * and delete work by id and are built from one shared column list and SET clause. copy replaces
 * one group's requirements with those of another in a single batch. The table listing shows the
 * requirements of the group passed as the first argument, joined to subject names.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

public class HorReq extends MySQLDataClass {
  
  // mysql structure
  
  public int id;
  public int grpId;
  public int subId;
  public int hours;
  
  // sql queries
  
  private static final String selFlds = 
    "`grp_id`, `sub_id`, `hours`";
  /**
   * Shared by insert and update; ?1 to ?3 match the order in which setFields binds the values.
   */
  private static final String setFlds = 
    "hor_req SET `grp_id` = ?1, `sub_id` = ?2, `hours` = ?3";
  
  // java data interface
  
  private void setFields(HorReq obj, MySQLQuery q) {
    q.setParam(1, obj.grpId);
    q.setParam(2, obj.subId);
    q.setParam(3, obj.hours);
  }
  
  @Override
  public HorReq select(int id, EndPoints ep) throws Exception {
    HorReq obj = new HorReq();
    MySQLQuery q = new MySQLQuery("SELECT " + selFlds + " FROM hor_req WHERE id = " + id);
    Object row[] = q.getRecord(ep);
    obj.grpId = MySQLQuery.getAsInteger(row[0]);
    obj.subId = MySQLQuery.getAsInteger(row[1]);
    obj.hours = MySQLQuery.getAsInteger(row[2]);
    obj.id    = id;
    return obj;
  }
  
  /**
   * Both statements go in one batch, with the DELETE queued before the INSERT, so the destination
   * ends with just the origin's rows. The inner SELECT yields grpDestId, sub_id and hours,
   * matching the grp_id, sub_id, hours order of selFlds. For origin 3 and destination 7, each row
   * of group 3 is inserted again with grp_id 7.
   */
  public static void copy(int grpOrigId, int grpDestId, EndPoints ep) throws Exception {
    MySQLBatch mb = new MySQLBatch();
    mb.addQuery("DELETE FROM hor_req WHERE `grp_id` = " + grpDestId);
    mb.addQuery("INSERT INTO hor_req (" + selFlds + ")(SELECT " + grpDestId + ", `sub_id`, `hours` FROM hor_req WHERE grp_id = " + grpOrigId + ")");
    mb.sendData(ep);
  }
  
  @Override
  public int insert(MySQLDataClass data, EndPoints ep) throws Exception {
    HorReq obj = (HorReq) data;
    MySQLQuery q = new MySQLQuery("INSERT INTO " + setFlds);
    setFields(obj, q);
    // Returns the generated key without storing it in obj.id.
    return q.executeInsert(ep);
  }
  
  @Override
  public void update(MySQLDataClass data, EndPoints ep) throws Exception {
    HorReq obj = (HorReq) data;
    MySQLQuery q = new MySQLQuery("UPDATE " + setFlds + " WHERE id = " + obj.id);
    setFields(obj, q);
    q.executeUpdate(ep);
  }
  
  @Override
  public void delete(int id, EndPoints ep) throws Exception {
    MySQLQuery q = new MySQLQuery("DELETE FROM hor_req WHERE id = " + id);
    q.executeDelete(ep);
  }
  
  @Override
  public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception {
    prepareTable(ep, tab, true, args);
  }
  
  @Override
  public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception {
    // Without a non-null group in args[0], q stays null and the table is disabled.
    boolean pars = (args != null && args.length > 0 && args[0] != null);
    String q = null;
    
    if (pars) q = 
      "SELECT hor_req.id, hor_subject.name, hours "
      + "FROM hor_req INNER JOIN hor_subject ON hor_subject.id = hor_req.sub_id "
      + "WHERE hor_req.grp_id = " + args[0];
    
    tab.setQuery(ep, q, new MySQLCol[] {
      new MySQLCol(MySQLCol.TYPE_KEY),
      new MySQLCol(MySQLCol.TYPE_TEXT, 50, "Materia"),
      new MySQLCol(MySQLCol.TYPE_INTEGER, 50, "Horas"),
    });
    
    tab.setEnabled(pars);
  }
  
  @Override
  public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
    throw new RuntimeException("No implementado.");
  }
  
  @Override
  public String toString(int id, EndPoints ep) throws Exception {
    throw new RuntimeException("No implementado.");
  }
  
  @Override
  public String getEnumOptions(String fieldName) {
    return null;
  }
}
