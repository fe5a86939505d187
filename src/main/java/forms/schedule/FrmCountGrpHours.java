package forms.schedule;

import Utils.EndPoints;
import Utils.buttons.Close;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Compares, per subject, the hours a group requires (hor_req) with the hours scheduled for it
 * (hor_sched rows). SchedPanel loads the counts with addQueries and readQueries in its own batch,
 * shows the summary through prepareLabel and opens this window with the same list.
 */
public class FrmCountGrpHours extends ModalWindow {

    /**
     * One subject of the group: the hours it requires and the hours it has in the schedule.
     */
    public static class Sub {

        public int subId;
        public String name;
        public int reqHours;
        public int schedHours;
    }

    /**
     * Adds one query to mq; readQueries must read it back in the same position.
     */
    public static void addQueries(MySQLMultiQuery mq, int grpId) {
        mq.addQuery("SELECT su.id, su.name, "
                + "IFNULL((SELECT SUM(r.hours) FROM hor_req r WHERE r.grp_id = ?1 AND r.sub_id = su.id), 0), "
                + "(SELECT COUNT(*) FROM hor_sched s WHERE s.grp_id = ?1 AND s.sub_id = su.id) "
                + "FROM hor_subject su "
                + "WHERE su.id IN (SELECT sub_id FROM hor_req WHERE grp_id = ?1) "
                + "OR su.id IN (SELECT sub_id FROM hor_sched WHERE grp_id = ?1) "
                + "ORDER BY su.name ASC");
        mq.setParam(1, grpId);
    }

    /**
     * Reads the next result of mq with the cursor, so the caller's own results before it are left
     * alone. Never returns null.
     */
    public static List<Sub> readQueries(MySQLMultiQuery mq) throws Exception {
        Object[][] data = mq.getResult();
        List<Sub> counts = new ArrayList<>();
        for (Object[] row : data) {
            Sub sub = new Sub();
            sub.subId = MySQLQuery.getAsInteger(row[0]);
            sub.name = MySQLQuery.getAsString(row[1]);
            sub.reqHours = MySQLQuery.getAsInteger(row[2]);
            sub.schedHours = MySQLQuery.getAsInteger(row[3]);
            counts.add(sub);
        }
        return counts;
    }

    /**
     * Shows the scheduled hours against the required ones. The text turns red when any subject has
     * missing or excess hours; the label's own colour is left as it is.
     */
    public static void prepareLabel(List<Sub> counts, JLabel lbl) {
        int req = 0;
        int sched = 0;
        boolean diff = false;
        if (counts != null) {
            for (Sub sub : counts) {
                req += sub.reqHours;
                sched += sub.schedHours;
                diff |= sub.reqHours != sub.schedHours;
            }
        }
        String text = "Horas: " + sched + " de " + req;
        lbl.setText("<html>" + (diff ? "<font color=red>" + text + "</font>" : text) + "</html>");
    }

    /**
     * levelId is not needed to show the counts. With null counts (no load has succeeded yet) the
     * group is read again.
     */
    public FrmCountGrpHours(Window parent, EndPoints ep, int grpId, int levelId, List<Sub> counts) throws Exception {
        super(parent, ep);
        initComponents();
        setTitle("Horas de " + new MySQLQuery("SELECT name FROM hor_group WHERE id = ?1").setParam(1, grpId).getAsString(ep()));
        if (counts == null) {
            MySQLMultiQuery mq = new MySQLMultiQuery();
            addQueries(mq, grpId);
            mq.getResults(ep());
            counts = readQueries(mq);
        }
        Object[][] data = new Object[counts.size()][];
        for (int i = 0; i < counts.size(); i++) {
            Sub sub = counts.get(i);
            data[i] = new Object[]{sub.subId, sub.name, sub.reqHours, sub.schedHours};
        }
        tbl.setData(data, new MySQLCol[]{
            new MySQLCol(MySQLCol.TYPE_KEY),
            new MySQLCol(MySQLCol.TYPE_TEXT, 50, "Materia"),
            new MySQLCol(MySQLCol.TYPE_INTEGER, 20, "Requeridas"),
            new MySQLCol(MySQLCol.TYPE_INTEGER, 20, "Programadas")
        });
        prepareLabel(counts, lblTotal);
    }

    private void initComponents() {

        tbl = new MySQLTable();
        lblTotal = new JLabel();
        close1 = new Close();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Horas del Grupo");
        setLocationByPlatform(true);

        lblTotal.setText("[Total]");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tbl, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(lblTotal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(close1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tbl, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(lblTotal)
                    .addComponent(close1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }

    private Close close1;
    private JLabel lblTotal;
    private MySQLTable tbl;
}
