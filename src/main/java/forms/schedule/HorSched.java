/*
 * Stores hor_sched rows, each placing a teacher, group and subject in a span on a week day. Before
 * insert or update writes a row, it runs two lookups for an existing row in the same span and day:
 * one for the same group and one for the same teacher. A match in either aborts with an exception
 * naming the clashing subject or group. update runs the same checks but leaves out the row being
 * edited. The file also lists a group's rows for the table and week days for the chooser, and maps
 * classroom type codes to labels.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

public class HorSched extends MySQLDataClass {
  
  // mysql structure
  
  public int id;
  public int teachId;
  public int grpId;
  public int subId;
  public int spanId;
  public int weekDay;
  
  // sql queries
  
  private static final String selFlds =
    "`teach_id`, `grp_id`, `sub_id`, `span_id`, `week_day`";
  /**
   * Shared by insert and update; ?1 to ?5 follow the binding order of setFields.
   */
  private static final String setFlds =
    "hor_sched SET `teach_id` = ?1, `grp_id` = ?2, `sub_id` = ?3, `span_id` = ?4, `week_day` = ?5";
  private static final String toStrFlds =
    "week_day";
  
  // java data interface
  
  private void setFields(HorSched obj, MySQLQuery q) {
    q.setParam(1, obj.teachId);
    q.setParam(2, obj.grpId);
    q.setParam(3, obj.subId);
    q.setParam(4, obj.spanId);
    q.setParam(5, obj.weekDay);
  }
  
  @Override
  public HorSched select(int id, EndPoints ep) throws Exception {
    HorSched obj = new HorSched();
    MySQLQuery q = new MySQLQuery("SELECT " + selFlds + " FROM hor_sched WHERE id = " + id);
    Object row[] = q.getRecord(ep);
    obj.teachId = MySQLQuery.getAsInteger(row[0]);
    obj.grpId   = MySQLQuery.getAsInteger(row[1]);
    obj.subId   = MySQLQuery.getAsInteger(row[2]);
    obj.spanId  = MySQLQuery.getAsInteger(row[3]);
    obj.weekDay = MySQLQuery.getAsInteger(row[4]);
    obj.id      = id;
    return obj;
  }
  
  @Override
  public int insert(MySQLDataClass data, EndPoints ep) throws Exception {
    HorSched obj = (HorSched) data;
    // Group clash: a row of the same group in the same span and week day, counted only when that
    // group's teach_id is not null. A null result means no such row; otherwise the subject name
    // found is added to the message.
    String collisionSub = new MySQLQuery(
      "SELECT hor_subject.name "
      + "FROM hor_sched INNER JOIN hor_group ON hor_sched.grp_id = hor_group.id INNER JOIN hor_subject ON hor_sched.sub_id = hor_subject.id "
      + "WHERE hor_group.teach_id IS NOT NULL AND grp_id = " + obj.grpId + " AND span_id = " + obj.spanId + " AND week_day = "+ obj.weekDay).getAsString(ep);
    if (collisionSub != null) throw new Exception("El grupo ya tiene una asignación en esa franja.\r\n" + collisionSub);
    // Teacher clash: a row of the same teacher in the same span and week day whose hor_teacher row
    // has visible = 1. Its group name goes into the message, and a teacher whose visible is not 1
    // never blocks the insert.
    String collisionGrp = new MySQLQuery(
      "SELECT hor_group.name "
      + "FROM hor_sched INNER JOIN hor_group ON hor_sched.grp_id = hor_group.id INNER JOIN hor_subject ON hor_sched.sub_id = hor_subject.id INNER JOIN hor_teacher ON hor_sched.teach_id = hor_teacher.id "
      + "WHERE hor_teacher.visible = 1 AND hor_sched.teach_id = " + obj.teachId + " AND span_id = " + obj.spanId + " AND week_day = "+ obj.weekDay).getAsString(ep);
    if (collisionGrp != null) throw new Exception("El profesor ya tiene una asignación en esa franja.\r\n" + collisionGrp);
    // Reached only when both lookups found nothing; returns the generated key without storing it
    // in obj.id.
    MySQLQuery q = new MySQLQuery("INSERT INTO " + setFlds);
    setFields(obj, q);
    return q.executeInsert(ep);
  }
  
  @Override
  public void update(MySQLDataClass data, EndPoints ep) throws Exception {
    HorSched obj = (HorSched) data;
    // Same group check as insert, except that hor_sched.id <> obj.id keeps the row being updated
    // from clashing with its own stored values.
    String collisionSub = new MySQLQuery("SELECT hor_subject.name "
      + "FROM hor_sched INNER JOIN hor_group ON hor_sched.grp_id = hor_group.id INNER JOIN hor_subject ON hor_sched.sub_id = hor_subject.id "
      + "WHERE hor_sched.id <> " + obj.id + " AND hor_group.teach_id IS NOT NULL AND grp_id = " + obj.grpId + " AND span_id = " + obj.spanId + " AND week_day = "+ obj.weekDay).getAsString(ep);
    if (collisionSub != null) throw new Exception("El grupo ya tiene una asignación en esa franja.\r\n" + collisionSub);
    // Same teacher check as insert, again leaving out the row's own id.
    String collisionGrp = new MySQLQuery("SELECT hor_group.name "
      + "FROM hor_sched INNER JOIN hor_group ON hor_sched.grp_id = hor_group.id INNER JOIN hor_subject ON hor_sched.sub_id = hor_subject.id INNER JOIN hor_teacher ON hor_sched.teach_id = hor_teacher.id "
      + "WHERE hor_teacher.visible = 1 AND hor_sched.id <> " + obj.id + " AND hor_sched.teach_id = " + obj.teachId + " AND span_id = " + obj.spanId + " AND week_day = "+ obj.weekDay).getAsString(ep);
    if (collisionGrp != null) throw new Exception("El profesor ya tiene una asignación en esa franja.\r\n" + collisionGrp);
    MySQLQuery q = new MySQLQuery("UPDATE " + setFlds + " WHERE id = " + obj.id);
    setFields(obj, q);
    q.executeUpdate(ep);
  }
  
  @Override
  public void delete(int id, EndPoints ep) throws Exception {
    MySQLQuery q = new MySQLQuery("DELETE FROM hor_sched WHERE id = " + id);
    q.executeDelete(ep);
  }
  
  @Override
  public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception {
    prepareTable(ep, tab, true, args);
  }
  
  @Override
  public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception {
    boolean pars = (args != null && args.length > 0 && args[0] != null);
    String q = null;
    
    // args[0] is the group whose schedule rows are listed.
    if (pars) q =
      new MySQLQuery("SELECT id, week_day FROM hor_sched WHERE grp_id = ?1").setParam(1, args[0]).getQuery();
    
    // Column definitions follow the SELECT: id as the key, then week_day shown as an integer.
    tab.setQuery(ep, q, new MySQLCol[] {
      new MySQLCol(MySQLCol.TYPE_KEY),
      new MySQLCol(MySQLCol.TYPE_INTEGER, 50, "Día de la Semana"),
    });
    
    tab.setEnabled(pars);
  }
  
  @Override
  public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
    cmb.setEp(ep);
    cmb.setLabelQuery("SELECT " + toStrFlds + " FROM hor_sched WHERE id = ");
    // The chooser shows the raw week_day number, with rows in ascending order of that number.
    cmb.setListQuery("SELECT id, " + toStrFlds + " FROM hor_sched ORDER BY " + toStrFlds + " ASC");
    cmb.setEmptyLabel("[Seleccione un Horario]");
    cmb.fireActionListeners();
  }
  
  @Override
  public String toString(int id, EndPoints ep) throws Exception {
    return new MySQLQuery("SELECT " + toStrFlds + " FROM hor_sched WHERE id = " + id).getRecord(ep)[0].toString();
  }
  
  @Override
  public String getEnumOptions(String fieldName) {
    return null;
  }
  
  /**
   * Maps null to an empty string and the codes virtual and onsite to their labels; any other
   * value, an empty string included, throws a RuntimeException.
   */
  public static String getClassromTypeDesc(Object data) {
    if (data == null) return "";
    if (data.equals("virtual")) return "[Virtual]";
    if (data.equals("onsite" )) return "[Presencial]";
    throw new RuntimeException("Unknown classroom type " + data);
  }
}
