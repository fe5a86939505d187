/*
 * Logs in as a seeded schedule user, opens the main frame and drives the schedule panel's group
 * and teacher grids through synthetic mouse events. Double-clicking a cell opens an edit form, and
 * right-clicking opens a popup that copies, marks or removes an entry. Each step is checked by
 * counting hor_sched rows and by waiting until the grids and labels show the change. Both tests
 * share the static frame, the panel and the rows they leave behind. teacherGrid counts only rows
 * of teacher 702, which groupGrid never uses.
 */
package Utils.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Gui.answer;
import static testutil.Gui.button;
import static testutil.Gui.choose;
import static testutil.Gui.disposeAll;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.get;
import static testutil.Gui.mainFrame;
import static testutil.Gui.noMessage;
import static testutil.Gui.open;
import static testutil.Gui.until;
import static testutil.Gui.window;

import Utils.EndPoints;
import Utils.MD5;
import Utils.ModProf;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLTable;

import forms.FrmMain;
import forms.PnlMain;
import forms.general.Menu;
import forms.general.Profile;
import forms.schedule.FrmCopyHorSched;
import forms.schedule.FrmCountGrpHours;
import forms.schedule.FrmHorSchedGroup;
import forms.schedule.FrmHorSchedTeacher;
import forms.schedule.HorSched;
import forms.schedule.PnlHorSchedsTeacher;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

/**
 * H1-H6 from the Horarios panel as PnlMain loads it for employee 71, who has profile 3 (Horarios)
 * and hor_perm on level 700 only. Level 700: spans Primera, Segunda, Descanso (rest), Tercera;
 * subjects Física (3 h for 9A) and Química (1 h for 9A); teachers Pedro and Marta; groups 9A, 9B.
 */
public class SchedPanelTest
{

    /**
     * Built once in setUp and shared by both tests.
     */
    private static FrmMain frm;
    private static SchedPanel pnl;

    @BeforeClass
    public static void setUp() throws Exception
    {
        TestEnv.start();
        try (Connection con = TestEnv.db())
        {
            Statement st = con.createStatement();
            // MD5() stores the password's hash, which matches the client-side hash of the same
            // bytes sent at login below.
            st.execute("INSERT INTO employee (id, first_name, last_name, document, login, password, last_password_change) VALUES "
                    + "(71, 'Hora', 'Rios', '71000', 'hor71', MD5('Clave71a'), NOW())");
            st.execute("INSERT INTO login (employee_id, profile_id) VALUES (71, 3)");
            st.execute("INSERT INTO hor_level (id, name, label, span_types, subject_info, footer) VALUES (700, 'Pruebas', 'Periodo', 0, 0, '')");
            st.execute("INSERT INTO hor_perm (level_id, employee_id) VALUES (700, 71)");
            // Spans 701 to 704 run in time order; 703 is the only rest span, which copying down
            // and up skips.
            st.execute("INSERT INTO hor_span (id, level_id, beg_time, end_time, rest, label) VALUES "
                    + "(701, 700, '07:00', '07:50', 0, 'Primera'), (702, 700, '07:50', '08:40', 0, 'Segunda'), "
                    + "(703, 700, '08:40', '09:00', 1, 'Descanso'), (704, 700, '09:00', '09:50', 0, 'Tercera')");
            // Same ids 701 and 702 as the teachers, so counts tell subjects and teachers apart by
            // column, not by value.
            st.execute("INSERT INTO hor_subject (id, level_id, name) VALUES (701, 700, 'Física'), (702, 700, 'Química')");
            st.execute("INSERT INTO hor_teacher (id, level_id, name) VALUES (701, 700, 'Pedro Ruiz'), (702, 700, 'Marta Díaz')");
            st.execute("INSERT INTO hor_group (id, name, teach_id, level_id) VALUES (701, '9A', 701, 700), (702, '9B', 702, 700)");
            // Group 9A (701) requires 3 hours of Física and 1 of Química, 4 in all, which lblCount
            // reports against.
            st.execute("INSERT INTO hor_req (grp_id, sub_id, hours) VALUES (701, 701, 3), (701, 702, 1)");
        }
        EndPoints ep = new EndPoints();
        // Profile and menu are filled in by hand for profile 3 before the frame is built from
        // them.
        ModProf mp = ep.login("hor71", MD5.getInstance().hashData("Clave71a".getBytes()), "0");
        mp.prof = new Profile().select(3, ep);
        mp.mod = new Menu().select(mp.prof.menuId, ep);
        frm = mainFrame(ep, mp);
        // the tab is added later on the event thread: wait until count and selection agree
        until(() -> frm.getTabs().getTabCount() == 1 && frm.getCurrentPanel() != null && ((PnlMain) frm.getCurrentPanel()).getMainPanel() instanceof SchedPanel
                && ((PnlMain) frm.getCurrentPanel()).getMainPanel().isVisible());
        pnl = get(() -> (SchedPanel) ((PnlMain) frm.getCurrentPanel()).getMainPanel());
        // Level Pruebas is level 700, the only level this user may see.
        choose(field(pnl, "cmbLevel"), "Pruebas");
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        disposeAll();
        TestEnv.reload();
    }

    @Test
    public void groupGrid() throws Exception
    {
        JTable tbl = field(pnl, "tblGroup");
        JTabbedPane tab = field(pnl, "tab");
        // Tab 0 holds the group grid and tab 1 the teacher grid.
        edt(() -> tab.setSelectedIndex(0));
        choose(field(pnl, "cmbGroup"), "9A");
        // Segunda, Lunes: Física with Pedro.
        FrmHorSchedGroup form = cell(tbl, 1, 1, FrmHorSchedGroup.class);
        choose(field(form, "cmbSub"), "Física");
        choose(field(form, "cmbTeach"), "Pedro Ruiz");
        edt(() -> button(form, "Aceptar").doClick());
        // The grid refreshes after the save, so the text is polled rather than read once.
        until(() -> tbl.getValueAt(1, 1).toString().contains("Pedro Ruiz"));
        assertEquals(1, count("grp_id = 701 AND sub_id = 701 AND teach_id = 701 AND span_id = 702 AND week_day = 0"));
        // the row reads as its week day, and the schedule table of a group lists only its rows
        EndPoints ep = field(pnl, "ep");
        try (Connection con = TestEnv.db())
        {
            ResultSet rs = con.createStatement().executeQuery("SELECT id FROM hor_sched WHERE grp_id = 701");
            rs.next();
            // A schedule row reads as its week day number, "0" for the Monday row.
            assertEquals("0", new HorSched().toString(rs.getInt(1), ep));
        }
        MySQLPanel scheds = get(MySQLPanel::new);
        edt(() -> new HorSched().prepareTable(ep, scheds, 701));
        // For group 701, prepareTable shows only that group's single row.
        assertEquals(1, get(scheds::getShownData).length);

        // Pedro cannot be in 9B at the same time.
        choose(field(pnl, "cmbGroup"), "9B");
        FrmHorSchedGroup clash = cell(tbl, 1, 1, FrmHorSchedGroup.class);
        choose(field(clash, "cmbSub"), "Química");
        choose(field(clash, "cmbTeach"), "Pedro Ruiz");
        // The refusal shows a modal message, so the click goes through open; the message ends with
        // the clashing group 9A after a CRLF.
        open(() -> button(clash, "Aceptar").doClick());
        assertEquals("El profesor ya tiene una asignación en esa franja.\r\n9A", answer("Aceptar"));
        edt(clash::dispose);
        // Nothing is written for teacher 701 in 9B after the refused save.
        assertEquals(0, count("grp_id = 702 AND teach_id = 701"));

        choose(field(pnl, "cmbGroup"), "9A");
        // Up goes to Primera; down skips Descanso and lands on Tercera.
        popup(pnl, tbl, 1, 1, "btnCopyUp", false);
        popup(pnl, tbl, 1, 1, "btnCopyDown", false);
        assertEquals(3, count("grp_id = 701 AND sub_id = 701 AND teach_id = 701 AND week_day = 0 AND span_id IN (701, 702, 704)"));
        // The copy form is accepted with its default day, and the copy lands in column 2, week day
        // 1.
        popup(pnl, tbl, 1, 1, "btnCopyDay", true);
        FrmCopyHorSched copy = window(FrmCopyHorSched.class);
        edt(() -> button(copy, "Aceptar").doClick());
        until(() -> tbl.getValueAt(1, 2).toString().contains("Pedro Ruiz"));
        assertEquals(1, count("grp_id = 701 AND span_id = 702 AND week_day = 1"));
        // Marking the copied cell virtual sets classroom_type and adds [Virtual] to the cell text.
        popup(pnl, tbl, 1, 2, "btnVirtual", false);
        assertEquals(1, count("span_id = 702 AND week_day = 1 AND classroom_type = 'virtual'"));
        assertTrue(get(() -> tbl.getValueAt(1, 2).toString().contains("[Virtual]")));
        // The edit changes only the subject, so the teacher stays 701.
        FrmHorSchedGroup edit = cell(tbl, 1, 2, FrmHorSchedGroup.class);
        choose(field(edit, "cmbSub"), "Química");
        edt(() -> button(edit, "Aceptar").doClick());
        assertEquals(1, count("grp_id = 701 AND sub_id = 702 AND teach_id = 701 AND span_id = 702 AND week_day = 1"));
        // Removes Primera on Monday, which needs the confirmation answered with Sí.
        popup(pnl, tbl, 0, 1, "btnRemove", true);
        assertEquals("¿Quitar?", answer("Sí"));
        until(() -> tbl.getValueAt(0, 1).equals(""));
        assertEquals(0, count("grp_id = 701 AND span_id = 701"));

        // Two Física classes and one Química placed, of 3 + 1 required hours.
        JLabel lbl = field(pnl, "lblCount");
        // After the removal, Física is placed on Monday at Segunda and Tercera and Química on
        // Tuesday at Segunda: 2 + 1 = 3 of the 4 required hours.
        until(() -> lbl.getText().equals("<html><font color=red>Horas: 3 de 4</font></html>"));
        // Clicking the label opens a window with one row per subject: name, required hours, placed
        // hours.
        open(() -> lbl.dispatchEvent(new MouseEvent(lbl, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        FrmCountGrpHours hours = window(FrmCountGrpHours.class);
        MySQLTable counts = field(hours, "tbl");
        Object[][] rows = get(counts::getShownData);
        assertEquals("Física", rows[0][0]);
        assertEquals(3, ((Number) rows[0][1]).intValue());
        // Placed Física hours are compared with the live database count rather than a fixed
        // number.
        assertEquals(count("grp_id = 701 AND sub_id = 701"), ((Number) rows[0][2]).intValue());
        assertEquals("Química", rows[1][0]);
        assertEquals(1, ((Number) rows[1][2]).intValue());
        edt(hours::dispose);
    }

    @Test
    public void teacherGrid() throws Exception
    {
        PnlHorSchedsTeacher tch = field(pnl, "pnlHorSchedsTeacher1");
        JTable tbl = field(tch, "tblTeacher");
        JTabbedPane tab = field(pnl, "tab");
        edt(() -> tab.setSelectedIndex(1));
        // a sorted view hears of the rows a chosen teacher brings, with no error box
        edt(() -> tbl.setAutoCreateRowSorter(true));
        // Choosing teacher 702 loads that teacher's rows into the sorted view, and noMessage
        // checks that no error box appeared.
        choose(field(tch, "cmbTeacher"), "Marta Díaz");
        noMessage();
        // Tercera, Viernes: 9B Química.
        FrmHorSchedTeacher form = cell(tbl, 3, 5, FrmHorSchedTeacher.class);
        choose(field(form, "cmbGrp"), "9B");
        choose(field(form, "cmbSub"), "Química");
        edt(() -> button(form, "Aceptar").doClick());
        until(() -> tbl.getValueAt(3, 5).toString().contains("9B"));
        assertEquals(1, count("teach_id = 702 AND grp_id = 702 AND sub_id = 702 AND span_id = 704 AND week_day = 4"));

        // Copy up from Tercera skips Descanso and lands on Segunda (702) the same Friday.
        popup(tch, tbl, 3, 5, "btnCopyUp", false);
        assertEquals(1, count("teach_id = 702 AND span_id = 702 AND week_day = 4"));
        popup(tch, tbl, 3, 5, "btnCopyDay", true);
        FrmCopyHorSched copy = window(FrmCopyHorSched.class);
        JComboBox<?> day = field(copy, "cmbDay");
        // Day index 2 gives week day 2, which the grid shows in column 3.
        edt(() -> day.setSelectedIndex(2));
        edt(() -> button(copy, "Aceptar").doClick());
        until(() -> tbl.getValueAt(3, 3).toString().contains("9B"));
        FrmHorSchedTeacher edit = cell(tbl, 3, 3, FrmHorSchedTeacher.class);
        choose(field(edit, "cmbSub"), "Física");
        edt(() -> button(edit, "Aceptar").doClick());
        assertEquals(1, count("teach_id = 702 AND grp_id = 702 AND sub_id = 701 AND span_id = 704 AND week_day = 2"));
        popup(tch, tbl, 3, 3, "btnOnSite", false);
        JLabel lbl = field(tch, "lblSpans");
        // Of the three rows (Friday Segunda and Tercera, Wednesday Tercera), the Wednesday one is
        // now on site.
        until(() -> lbl.getText().contains("<b>Presencial:</b> 1. <b>Total:</b> 3"));
        // Copy down from Friday Segunda lands on Friday Tercera, where 9B already has a class, so
        // a modal refusal is expected.
        popup(tch, tbl, 1, 5, "btnCopyDown", true);
        assertTrue(answer("Aceptar").startsWith("El grupo ya tiene una asignación en esa franja."));
        // Removing Friday Segunda leaves this teacher with 2 rows.
        popup(tch, tbl, 1, 5, "btnRemove", true);
        answer("Sí");
        until(() -> lbl.getText().contains("<b>Total:</b> 2"));
        assertEquals(2, count("teach_id = 702"));
    }

    /** Double-clicks a cell of the grid and returns the form it opens. */
    private static <T extends Window> T cell(JTable tbl, int row, int col, Class<T> cls) throws Exception
    {
        // The point clicked is 2 pixels inside the cell's top-left corner.
        Rectangle r = get(() -> tbl.getCellRect(row, col, true));
        // Only a release with click count 2 is sent, and open waits for the form it raises.
        open(() -> tbl.dispatchEvent(new MouseEvent(tbl, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1)));
        return window(cls);
    }

    /** Right-clicks a cell as X11 does (trigger on press, not on release) and picks an item of the popup that shows. */
    private static void popup(Object owner, JTable tbl, int row, int col, String item, boolean modal) throws Exception
    {
        Rectangle r = get(() -> tbl.getCellRect(row, col, true));
        // popupTrigger is true on the press, so the popup shows before the release.
        edt(() -> tbl.dispatchEvent(new MouseEvent(tbl, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3)));
        edt(() -> tbl.dispatchEvent(new MouseEvent(tbl, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON3)));
        JMenuItem it = field(owner, item);
        until(it::isShowing);
        // The popup is hidden before the click so it does not stay open; doClick(0) skips the
        // pressed-state delay.
        edt(() -> it.getParent().setVisible(false));
        // Quitar, Copiar Otro Día and a refused copy open a modal window.
        if (modal)
        {
            open(() -> it.doClick(0));
        }
        else
        {
            edt(() -> it.doClick(0));
        }
    }

    /**
     * The caller's WHERE text is appended as it is, so it must be a valid hor_sched condition.
     */
    private static int count(String where) throws Exception
    {
        try (Connection con = TestEnv.db())
        {
            ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM hor_sched WHERE " + where);
            rs.next();
            return rs.getInt(1);
        }
    }
}
