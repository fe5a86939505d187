/*
 * Exercises the Grupos list for level 720 as employee 72. The test creates two groups, gives the
 * first one subject hours, copies them to the second, and then renames and deletes the second.
 * After each step it checks the tables through query. group, reqs and hours open the child dialogs
 * from the list's buttons and fill them on the event thread. ep is logged in once in setUp and
 * shared by the whole test.
 */
package forms.schedule;

import static org.junit.Assert.assertEquals;
import static testutil.Gui.answer;
import static testutil.Gui.button;
import static testutil.Gui.choose;
import static testutil.Gui.disposeAll;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.menuRow;
import static testutil.Gui.open;
import static testutil.Gui.window;

import Utils.EndPoints;
import Utils.MD5;
import Utils.controls.IntegerTextField;
import Utils.controls.TitleTypeTextField;
import Utils.mysqlTable.MySQLEnumCombo;
import Utils.mysqlTable.MySQLTable;

import forms.schedule.copySubj.FrmCopySubj;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestEnv;

/**
 * H9-H11 from the Grupos option as employee 72 (profile 3, hor_perm on level 720 only). Level 720
 * has jornadas and semesters, teacher Rosa and subjects Arte and Música.
 */
public class FrmHorGroupsTest
{

    /**
     * Logged in once as employee 72 and used to open the Grupos form.
     */
    private static EndPoints ep;

    @BeforeClass
    public static void setUp() throws Exception
    {
        TestEnv.start();
        try (Connection con = TestEnv.db())
        {
            Statement st = con.createStatement();
            st.execute("INSERT INTO employee (id, first_name, last_name, document, login, password, last_password_change) VALUES "
                    + "(72, 'Grupo', 'Rios', '72000', 'hor72', MD5('Clave72a'), NOW())");
            st.execute("INSERT INTO login (employee_id, profile_id) VALUES (72, 3)");
            st.execute("INSERT INTO hor_level (id, name, label, span_types, subject_info, footer) VALUES (720, 'Técnica', 'Periodo', 1, 1, '')");
            st.execute("INSERT INTO hor_perm (level_id, employee_id) VALUES (720, 72)");
            st.execute("INSERT INTO hor_teacher (id, level_id, name) VALUES (721, 720, 'Rosa Vela')");
            st.execute("INSERT INTO hor_subject (id, level_id, name) VALUES (721, 720, 'Arte'), (722, 720, 'Música')");
        }
        ep = new EndPoints();
        ep.login("hor72", MD5.getInstance().hashData("Clave72a".getBytes()), "0");
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        disposeAll();
        TestEnv.reload();
    }

    @Test
    public void groupsAndHours() throws Exception
    {
        FrmHorGroups lst = menuRow(FrmHorGroups.class, ep, "Grupos");
        // The MySQLTable sits two fields deep, inside the list's tbl field.
        MySQLTable tbl = field(field(lst, "tbl"), "tbl");
        // Choosing Técnica makes the list show level 720.
        choose(field(lst, "cmbLevel"), "Técnica");

        group(lst, "Sexto", "mo");
        group(lst, "Séptimo", "af");
        // Each group's row is joined as name|sem|type|teach_id|span_type|active in id order. For
        // Sexto this gives Sexto|1|Presencial|721|mo|1: teacher 721, jornada mo and active 1.
        assertEquals("Sexto|1|Presencial|721|mo|1,Séptimo|1|Presencial|721|af|1", query("SELECT GROUP_CONCAT(CONCAT_WS('|', name, sem, type, teach_id, span_type, active) ORDER BY id) FROM hor_group WHERE level_id = 720"));
        // Ids are read back by name because the database assigns them.
        int a = Integer.parseInt(query("SELECT id FROM hor_group WHERE level_id = 720 AND name = 'Sexto'"));
        int b = Integer.parseInt(query("SELECT id FROM hor_group WHERE level_id = 720 AND name = 'Séptimo'"));

        // Materias of Sexto: Arte 3 h, Música 2 h.
        FrmHorReqs reqs = reqs(lst, tbl, a);
        hours(reqs, "Arte", "3");
        hours(reqs, "Música", "2");
        edt(reqs::dispose);
        // Pairs are sub_id:hours: Arte 721 with 3 hours, Música 722 with 2 hours.
        assertEquals("721:3,722:2", query("SELECT GROUP_CONCAT(sub_id, ':', hours ORDER BY sub_id) FROM hor_req WHERE grp_id = " + a));

        // Materias of Séptimo copied from Sexto.
        FrmHorReqs reqsB = reqs(lst, tbl, b);
        open(() -> button(reqsB, "Copiar Desde").doClick());
        FrmCopySubj copy = window(FrmCopySubj.class);
        choose(field(copy, "cmbGrp"), "Sexto");
        edt(() -> button(copy, "Aceptar").doClick());
        // Séptimo now has the same pairs as Sexto.
        assertEquals("721:3,722:2", query("SELECT GROUP_CONCAT(sub_id, ':', hours ORDER BY sub_id) FROM hor_req WHERE grp_id = " + b));

        // Séptimo renamed, then deleted with its hours.
        edt(() -> tbl.setSelectedKey(b));
        open(() -> button(lst, "Editar").doClick());
        FrmHorGroup edit = window(FrmHorGroup.class);
        TitleTypeTextField name = field(edit, "txtName");
        edt(() ->
        {
            name.setText("Octavo");
            button(edit, "Aceptar").doClick();
        });
        assertEquals("Octavo", query("SELECT name FROM hor_group WHERE id = " + b));
        edt(() -> tbl.setSelectedKey(b));
        open(() -> button(lst, "Eliminar").doClick());
        // Confirms the deletion.
        answer("Sí");
        // Polls up to 100 times, 50 ms apart, until the group row is gone, relying on query
        // returning null when no row is found.
        for (int i = 0; i < 100 && query("SELECT id FROM hor_group WHERE id = " + b) != null; i++)
        {
            Thread.sleep(50);
        }
        // The group's hour rows were removed with it.
        assertEquals("0", query("SELECT COUNT(*) FROM hor_req WHERE grp_id = " + b));
        edt(lst::dispose);
    }

    /** A new group with its semester, modality, facilitator and jornada (required in this level). */
    private static void group(FrmHorGroups lst, String name, String spanType) throws Exception
    {
        open(() -> button(lst, "Agregar").doClick());
        FrmHorGroup frm = window(FrmHorGroup.class);
        TitleTypeTextField txtName = field(frm, "txtName");
        TitleTypeTextField sem = field(frm, "txtSem");
        TitleTypeTextField type = field(frm, "txtType");
        MySQLEnumCombo jornada = field(frm, "cmbSpanType");
        edt(() ->
        {
            txtName.setText(name);
            sem.setText("1");
            type.setText("Presencial");
        });
        choose(field(frm, "cmbTeach"), "Rosa Vela");
        // Only the first group tries to save without a jornada, which must be refused. The same
        // dialog, still open, then gets its jornada and is saved.
        if (spanType.equals("mo"))
        {
            open(() -> button(frm, "Aceptar").doClick());
            assertEquals("Seleccione una jornada", answer("Aceptar"));
        }
        edt(() ->
        {
            // The value is the code stored in span_type, as the row check in groupsAndHours shows.
            jornada.setValue(spanType);
            button(frm, "Aceptar").doClick();
        });
    }

    private static FrmHorReqs reqs(FrmHorGroups lst, MySQLTable tbl, int grpId) throws Exception
    {
        edt(() -> tbl.setSelectedKey(grpId));
        open(() -> button(lst, "Materias").doClick());
        return window(FrmHorReqs.class);
    }

    private static void hours(FrmHorReqs reqs, String subject, String hours) throws Exception
    {
        open(() -> button(reqs, "Agregar").doClick());
        FrmHorReq frm = window(FrmHorReq.class);
        choose(field(frm, "cmbSub"), subject);
        IntegerTextField txt = field(frm, "txtHours");
        edt(() ->
        {
            txt.setText(hours);
            button(frm, "Aceptar").doClick();
        });
    }

    private static String query(String sql) throws Exception
    {
        try (Connection con = TestEnv.db())
        {
            ResultSet rs = con.createStatement().executeQuery(sql);
            // Returns the first column of the first row, or null when there is no row.
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
