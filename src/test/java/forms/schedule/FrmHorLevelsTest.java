/*
 * Drives the level list and its edit form the way a user would, then checks each outcome by
 * reading the hor_level tables directly over a separate database connection. The first test adds,
 * edits, copies and deletes levels as the administrator. The second makes the copy fail with a
 * trigger and compares table counts before and after. The third creates employee 73 with one
 * permitted level and checks what that user may see and change. The seed is reloaded after all
 * tests because they leave rows and a user behind.
 */
package forms.schedule;

import static org.junit.Assert.assertEquals;
import static testutil.Gui.answer;
import static testutil.Gui.button;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.get;
import static testutil.Gui.menuRow;
import static testutil.Gui.window;

import Utils.EndPoints;
import Utils.MD5;
import Utils.controls.NotesTextField;
import Utils.controls.TitleTypeTextField;
import Utils.mysqlTable.MySQLTable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import javax.swing.JCheckBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.Gui;
import testutil.TestEnv;

/**
 * H7 and H8 from the Niveles option: as the administrator (employee 1, the only one the list lets
 * add and delete) on a new level and on a copy of the seeded level 1; as employee 73 (profile 3)
 * on its level 730.
 */
public class FrmHorLevelsTest
{

    /**
     * Administrator session shared by the first two tests; the third logs in its own session for
     * employee 73.
     */
    private static EndPoints ep;

    @BeforeClass
    public static void setUp() throws Exception
    {
        ep = TestEnv.admin();
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        Gui.disposeAll();
        // Reloading the seed removes what the tests leave: the level named Primaria, employee 73,
        // level 730 and its permission.
        TestEnv.reload();
    }

    @Test
    public void newEditCopyDelete() throws Exception
    {
        FrmHorLevels lst = menuRow(FrmHorLevels.class, ep, "Niveles");
        // The list keeps its MySQLTable inside a field that is itself named tbl, hence the two
        // reads.
        MySQLTable tbl = field(field(lst, "tbl"), "tbl");

        // Gui.open wraps clicks that bring up a new window, which window then returns as the
        // FrmHorLevel.
        Gui.open(() -> button(lst, "Agregar").doClick());
        FrmHorLevel frm = window(FrmHorLevel.class);
        TitleTypeTextField name = field(frm, "txtName");
        NotesTextField label = field(frm, "txtLabel");
        NotesTextField footer = field(frm, "txtFooter");
        JCheckBox sem = field(frm, "chkSubjectInfo");
        // All field changes and the Aceptar click run together on the event thread, so the form
        // saves exactly the values set here.
        edt(() ->
        {
            name.setText("Primaria");
            label.setText("Año 2026");
            footer.setText("Rectoría");
            sem.setSelected(true);
            button(frm, "Aceptar").doClick();
        });
        // level() joins name, label, footer, span_types and subject_info with '|', so the ticked
        // chkSubjectInfo is the trailing 1 and the untouched span types the 0.
        assertEquals("Primaria|Año 2026|Rectoría|0|1", level("name = 'Primaria'"));

        // The new id is read back by name so the edit below selects that exact row.
        int id = Integer.parseInt(query("SELECT id FROM hor_level WHERE name = 'Primaria'"));
        edt(() -> tbl.setSelectedKey(id));
        Gui.open(() -> button(lst, "Editar").doClick());
        FrmHorLevel edit = window(FrmHorLevel.class);
        NotesTextField editLabel = field(edit, "txtLabel");
        edt(() ->
        {
            editLabel.setText("Año 2027");
            button(edit, "Aceptar").doClick();
        });
        // Only the label changed; name, footer and both flags must come through the edit
        // unchanged.
        assertEquals("Primaria|Año 2027|Rectoría|0|1", level("id = " + id));

        // The copy of level 1 brings its spans, subjects, teachers, groups, hours and classes.
        edt(() -> tbl.setSelectedKey(1));
        // Copying opens no form; the result is reported in a message, whose text answer returns
        // while pressing Aceptar.
        Gui.open(() -> button(lst, "Copiar").doClick());
        assertEquals("La copia terminó con éxito", answer("Aceptar"));
        // The copy is found by the name it receives, Bachillerato_1, and its label and footer
        // match those of level 1.
        int copy = Integer.parseInt(query("SELECT id FROM hor_level WHERE name = 'Bachillerato_1'"));
        assertEquals("Bachillerato_1|Horario de Clases|Coordinación Académica|0|1", level("id = " + copy));
        // Counts of 5 spans, 4 subjects and 3 teachers, then each group of the copy with its
        // teacher; the join requires t.level_id to be the copy, so a group still pointing at a
        // teacher of level 1 would drop out of the list.
        assertEquals("5|4|3|10A:Ana Gómez,11A:Carlos Pérez", query("SELECT CONCAT_WS('|', "
                + "(SELECT COUNT(*) FROM hor_span WHERE level_id = ?1), (SELECT COUNT(*) FROM hor_subject WHERE level_id = ?1), "
                + "(SELECT COUNT(*) FROM hor_teacher WHERE level_id = ?1), "
                + "(SELECT GROUP_CONCAT(g.name, ':', t.name ORDER BY g.name) FROM hor_group g JOIN hor_teacher t ON t.id = g.teach_id AND t.level_id = ?1 WHERE g.level_id = ?1))", copy));
        // Hours per group and subject, with the subject required to belong to the copy, so
        // requirements must point at the new subject rows.
        assertEquals("10A Español 3,10A Matemáticas 4,11A Ciencias 3,11A Inglés 2", query("SELECT GROUP_CONCAT(g.name, ' ', s.name, ' ', r.hours ORDER BY g.name, s.name) "
                + "FROM hor_req r JOIN hor_group g ON g.id = r.grp_id JOIN hor_subject s ON s.id = r.sub_id AND s.level_id = ?1 WHERE g.level_id = ?1", copy));
        // Each placed class as group, subject, teacher, span label and weekday, with subject,
        // teacher and span all required to belong to the level whose groups are listed.
        String classes = "SELECT GROUP_CONCAT(g.name, ' ', s.name, ' ', t.name, ' ', sp.label, ' ', sc.week_day ORDER BY g.name, sc.week_day, sp.beg_time) "
                + "FROM hor_sched sc JOIN hor_group g ON g.id = sc.grp_id JOIN hor_subject s ON s.id = sc.sub_id AND s.level_id = ?1 "
                + "JOIN hor_teacher t ON t.id = sc.teach_id AND t.level_id = ?1 JOIN hor_span sp ON sp.id = sc.span_id AND sp.level_id = ?1 WHERE g.level_id = ?1";
        // The same text for level 1 and for the copy means every class was reproduced against the
        // copy's own rows.
        assertEquals(query(classes, 1), query(classes, copy));
        // Equality alone would also hold if neither level had any class, so the four classes are
        // counted.
        assertEquals(4, query(classes, copy).split(",").length);

        edt(() -> tbl.setSelectedKey(copy));
        Gui.open(() -> button(lst, "Eliminar").doClick());
        answer("Sí");
        // The delete finishes without blocking the test, so the row is polled: up to 100 checks 50
        // ms apart, about 5 seconds; query returns null once no row matches.
        for (int i = 0; i < 100 && query("SELECT id FROM hor_level WHERE id = ?1", copy) != null; i++)
        {
            Thread.sleep(50);
        }
        // Deleting the level must also remove its groups and spans, giving 0|0|0.
        assertEquals("0|0|0", query("SELECT CONCAT_WS('|', (SELECT COUNT(*) FROM hor_level WHERE id = ?1), "
                + "(SELECT COUNT(*) FROM hor_group WHERE level_id = ?1), (SELECT COUNT(*) FROM hor_span WHERE level_id = ?1))", copy));
        edt(lst::dispose);
    }

    /** A copy whose last statement fails leaves no part of the new level behind. */
    @Test
    public void failedCopyLeavesNothing() throws Exception
    {
        // Snapshot of level, subject and group counts before the copy, compared again at the end.
        String before = query("SELECT CONCAT_WS('|', (SELECT COUNT(*) FROM hor_level), (SELECT COUNT(*) FROM hor_subject), (SELECT COUNT(*) FROM hor_group))");
        try (Connection con = TestEnv.db())
        {
            // Every insert into hor_sched now raises SQLSTATE 45000 with the message sin horarios,
            // so the copy fails at its class rows.
            con.createStatement().execute("CREATE TRIGGER no_sched BEFORE INSERT ON hor_sched FOR EACH ROW SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'sin horarios'");
        }
        try
        {
            FrmHorLevels lst = menuRow(FrmHorLevels.class, ep, "Niveles");
            MySQLTable tbl = field(field(lst, "tbl"), "tbl");
            edt(() -> tbl.setSelectedKey(1));
            Gui.open(() -> button(lst, "Copiar").doClick());
            // The trigger's message text reaches the user unchanged.
            assertEquals("sin horarios", answer("Aceptar"));
            edt(lst::dispose);
        }
        finally
        {
            // Dropped in finally so a failed assertion cannot leave hor_sched refusing inserts in
            // later tests.
            try (Connection con = TestEnv.db())
            {
                con.createStatement().execute("DROP TRIGGER no_sched");
            }
        }
        // Equal counts mean nothing written before the failure was kept.
        assertEquals(before, query("SELECT CONCAT_WS('|', (SELECT COUNT(*) FROM hor_level), (SELECT COUNT(*) FROM hor_subject), (SELECT COUNT(*) FROM hor_group))"));
    }

    /** Any other employee sees only its hor_perm levels and may edit only their label and footer. */
    @Test
    public void otherUsersEditTheirLevels() throws Exception
    {
        try (Connection con = TestEnv.db())
        {
            Statement st = con.createStatement();
            // Employee 73 logs in as hor73 with the MD5 of Clave73a stored as password, holds
            // profile 3, and is granted level 730 through hor_perm.
            st.execute("INSERT INTO employee (id, first_name, last_name, document, login, password, last_password_change) VALUES "
                    + "(73, 'Nivel', 'Rios', '73000', 'hor73', MD5('Clave73a'), NOW())");
            st.execute("INSERT INTO login (employee_id, profile_id) VALUES (73, 3)");
            st.execute("INSERT INTO hor_level (id, name, label, span_types, subject_info, footer) VALUES (730, 'Nocturna', 'Periodo', 1, 0, '')");
            st.execute("INSERT INTO hor_perm (level_id, employee_id) VALUES (730, 73)");
        }
        EndPoints other = new EndPoints();
        // The password is sent as the MD5 of its bytes, matching what was stored above.
        other.login("hor73", MD5.getInstance().hashData("Clave73a".getBytes()), "0");
        FrmHorLevels lst = menuRow(FrmHorLevels.class, other, "Niveles");
        MySQLTable tbl = field(field(lst, "tbl"), "tbl");
        // Only level 730 is listed, though seeded level 1 also exists.
        assertEquals(1, (int) get(tbl::getRowCount));
        // Order is Agregar, Editar, Eliminar, Copiar: this user may edit and copy but not add or
        // delete.
        assertEquals(Arrays.asList(false, true, false, true), get(() -> Arrays.asList(button(lst, "Agregar").isVisible(),
                button(lst, "Editar").isVisible(), button(lst, "Eliminar").isVisible(), button(lst, "Copiar").isVisible())));
        edt(() -> tbl.setSelectedKey(730));
        Gui.open(() -> button(lst, "Editar").doClick());
        FrmHorLevel edit = window(FrmHorLevel.class);
        TitleTypeTextField name = field(edit, "txtName");
        JCheckBox jornadas = field(edit, "chkSpanTypes");
        NotesTextField label = field(edit, "txtLabel");
        // For this user the name field is disabled and the span types checkbox hidden.
        assertEquals(Arrays.asList(false, false), get(() -> Arrays.asList(name.isEnabled(), jornadas.isVisible())));
        edt(() ->
        {
            label.setText("Periodo Nocturno");
            button(edit, "Aceptar").doClick();
        });
        // The empty footer stays an empty field between the bars, since CONCAT_WS skips only
        // NULLs; span_types 1 and subject_info 0 come through the edit untouched.
        assertEquals("Nocturna|Periodo Nocturno||1|0", level("id = 730"));
        edt(lst::dispose);
    }

    private static String level(String where) throws Exception
    {
        // The level id 0 is passed only to fill the signature; where carries the condition as
        // written.
        return query("SELECT CONCAT_WS('|', name, label, footer, span_types, subject_info) FROM hor_level WHERE " + where, 0);
    }

    private static String query(String sql) throws Exception
    {
        return query(sql, 0);
    }

    /** The first column of the first row, with ?1 replaced by the level id. */
    private static String query(String sql, int levelId) throws Exception
    {
        try (Connection con = TestEnv.db())
        {
            // Every ?1 is replaced as text, so one query may use the level id several times; being
            // an int it needs no quoting.
            ResultSet rs = con.createStatement().executeQuery(sql.replace("?1", String.valueOf(levelId)));
            // null when no row matches, which the delete polling relies on; a NULL first column
            // also comes back as null.
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
