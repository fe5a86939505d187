/*
 * Table model for one teacher's week: the rows are a level's time spans in start-time order,
 * column 0 shows their label and columns 1 to 5 are the days from Monday to Friday. setLevelId
 * loads the spans and sizes an empty cell grid, then setTeacherId and update fill the grid from
 * hor_sched. The panel reads spans, cells and rest flags by row, and rows exist only while a
 * teacher is set.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLQuery;

import javax.swing.table.AbstractTableModel;

class TblModel extends AbstractTableModel {

    /**
     * One row per span: id, rest flag, label and formatted time range, as selected in setLevelId.
     */
    private Object[][] spanData;
    /**
     * Indexed as [span row][day 0 to 4]; a slot is null where the teacher has no entry.
     */
    private SchedCell[][] data;
    private final String[] weekDays = new String[]{"Lunes", "Martes", "Miercoles", "Jueves", "Viernes"};
    private final EndPoints ep;
    private Integer teacherId = null;
    /**
     * Number of the teacher's entries from the last update; it is cleared when the level is
     * cleared.
     */
    private Integer hours = null;

    public TblModel(EndPoints ep) throws Exception {
        this.ep = ep;
    }

    /**
     * Returns id, group, subject and classroom type of the schedule at the
     * given span and week day, or null if there is none.
     */
    private Object[] findData(Object[][] data, int spanId, int weekDay) {
        for (Object[] row : data) {
            // Entries without a span are skipped.
            if (row[3] != null) {
                int rowSpanId = MySQLQuery.getAsInteger(row[3]);
                int rowWeekDay = MySQLQuery.getAsInteger(row[4]);
                // The first matching entry wins, so a second entry in the same span and day is not
                // shown.
                if (rowSpanId == spanId && weekDay == rowWeekDay) {
                    Object[] rta = new Object[4];
                    // Copies id, group and subject, and puts the type in slot 3 to match the
                    // layout SchedCell expects.
                    System.arraycopy(row, 0, rta, 0, 3);
                    rta[3] = MySQLQuery.getAsString(row[5]);
                    return rta;
                }
            }
        }
        return null;
    }

    public void update() throws Exception {
        if (teacherId != null) {
            // Both queries run in one round: the teacher's entries with group and subject names,
            // and the count of those entries.
            MySQLMultiQuery mq = new MySQLMultiQuery();
            mq.addQuery("SELECT sc.id, t.`name`, su.`name`, sc.span_id, sc.week_day, sc.classroom_type "
                    + "FROM hor_sched AS sc "
                    + "INNER JOIN hor_group AS t ON sc.grp_id = t.id "
                    + "INNER JOIN hor_subject AS su ON sc.sub_id = su.id "
                    + "WHERE sc.teach_id = " + teacherId + " ");
            System.out.println("SELECT sc.id, t.`name`, su.`name`, sc.span_id, sc.week_day, sc.classroom_type "
                    + "FROM hor_sched AS sc "
                    + "INNER JOIN hor_group AS t ON sc.grp_id = t.id "
                    + "INNER JOIN hor_subject AS su ON sc.sub_id = su.id "
                    + "WHERE sc.teach_id = " + teacherId + " ");
            mq.addQuery("SELECT COUNT(*) FROM hor_sched WHERE teach_id = " + teacherId);
            mq.getResults(ep);
            Object[][] tblData = mq.getResult();
            hours = mq.getAsInteger();
            for (int i = 0; i < spanData.length; i++) {
                Integer spanId = MySQLQuery.getAsInteger(spanData[i][0]);
                // j is the day index matched against week_day, from 0 to 4.
                for (int j = 0; j < 5; j++) {
                    Object[] cellData = findData(tblData, spanId, j);
                    if (cellData != null && cellData.length > 0) {
                        data[i][j] = new SchedCell(cellData);
                    } else {
                        data[i][j] = null;
                    }
                }
            }
        }
        // The row count changes when the teacher is set or cleared, so the whole table is told.
        fireTableDataChanged();
    }

    /**
     * A null level leaves no spans and clears hours. The grid is always reallocated empty, so
     * entries appear only after the next update.
     */
    public void setLevelId(Integer levelId) throws Exception {
        if (levelId != null) {
            this.spanData = new MySQLQuery("SELECT id, rest, label, CONCAT(DATE_FORMAT(beg_time, '%h:%i %p'), ' - ',DATE_FORMAT(end_time, '%h:%i %p')) FROM hor_span WHERE level_id = " + levelId + " ORDER BY beg_time ASC").getRecords(this.ep);
        } else {
            this.spanData = new Object[][]{};
            hours = null;
        }
        this.data = new SchedCell[spanData.length][5];
        fireTableDataChanged();
    }

    public void setTeacherId(Integer teacherId) throws Exception {
        this.teacherId = teacherId;
        update();
    }

    /**
     * Zero rows while no teacher is set, so the table shows nothing.
     */
    public int getRowCount() {
        if (teacherId == null) {
            return 0;
        }
        return spanData.length;
    }

    @Override
    public int getColumnCount() {
        // The span label column plus five weekdays.
        return 6;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (MySQLQuery.getAsBoolean(spanData[rowIndex][1])) {
            // A rest row shows its label only in column 3, the middle day, and blanks everywhere
            // else.
            return columnIndex == 3 ? spanData[rowIndex][2] : "";
        }
        if (columnIndex == 0) {
            // For example, label "1" with a range of "07:00 AM - 07:45 AM" gives "1. 07:00 AM -
            // 07:45 AM".
            return spanData[rowIndex][2] + ". " + spanData[rowIndex][3];
        }
        SchedCell cell = data[rowIndex][columnIndex - 1];
        if (cell != null) {
            // The HTML markup lets the cell show subject and group on two lines.
            return "<html><body>" + cell.subject + "<br>" + cell.group + "</body></html>";
        }
        return "";
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Franja" : this.weekDays[column - 1];
    }

    public int getSpanId(int row) {
        return MySQLQuery.getAsInteger(this.spanData[row][0]);
    }

    /**
     * col is a table column; column 1 maps to day 0. Column 0, the span label, has no cell.
     */
    public SchedCell getCell(int row, int col) {
        return col > 0 ? data[row][col - 1] : null;
    }

    public boolean isRest(int row) {
        return MySQLQuery.getAsBoolean(spanData[row][1]);
    }

    public Integer getHours() {
        return hours;
    }
}
