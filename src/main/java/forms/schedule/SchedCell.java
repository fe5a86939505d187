/*
 * Holds one schedule entry for a table cell, built from a row of id, group, subject and classroom
 * type. Group and subject longer than 40 characters are cut to 40 plus "...", and the
 * classroom-type text is appended to the group.
 */
package forms.schedule;

import Utils.mysqlTable.MySQLQuery;

class SchedCell {

    int schedId;
    String group;
    String subject;

    public SchedCell(Object[] data) {
        schedId = MySQLQuery.getAsInteger(data[0]);
        group = MySQLQuery.getAsString(data[1]);
        subject = MySQLQuery.getAsString(data[2]);
        if (group.length() > 40) {
            group = group.substring(0, 40) + "...";
        }
        if (subject.length() > 40) {
            subject = subject.substring(0, 40) + "...";
        }
        group += " " + HorSched.getClassromTypeDesc(data[3]);
    }
}
