/*
 * Checks the template import dialog, opened from its menu row. setUp adds a hand-made sys_template
 * row. The test presses Generar, confirms the question and acknowledges the success box, then
 * waits for the form to close. Finally it compares the whole table with the four imported
 * templates, so the hand-made row must be gone.
 */
package forms.system.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testutil.Gui.answer;
import static testutil.Gui.button;
import static testutil.Gui.disposeAll;
import static testutil.Gui.get;
import static testutil.Gui.menuRow;
import static testutil.Gui.open;

import java.sql.Connection;
import java.sql.ResultSet;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Utils.EndPoints;
import testutil.TestEnv;

/**
 * A16 from the "Importar Plantillas" menu row: sys_template is rebuilt from the seeded analysis
 * types, and a template entered by hand is dropped.
 */
public class FrmImportSysTemplateTest
{

    private static EndPoints ep;

    @BeforeClass
    public static void setUp() throws Exception
    {
        ep = TestEnv.admin();
        try (Connection con = TestEnv.db())
        {
            // It shares module 522 with imported rows, so its absence from the result shows the
            // import replaced the table rather than only adding to it.
            con.createStatement().execute("INSERT INTO sys_template (name, module) VALUES ('Manual', 522)");
        }
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        disposeAll();
        TestEnv.reload();
    }

    @Test
    public void importsAllTypes() throws Exception
    {
        FrmImportSysTemplate frm = menuRow(FrmImportSysTemplate.class, ep, "Importar Plantillas");
        // Generar shows a modal question, so the click is queued with open.
        open(() -> button(frm, "Generar").doClick());
        // answer returns each box's text after pressing the named button: first the question, then
        // the success notice.
        assertEquals("Desea realmente importar todas las plantillas?", answer("Sí"));
        assertEquals("Se importó correctamente", answer("Aceptar"));
        // the form closes, sends the same statements once more, and then enables itself again
        for (int i = 0; i < 200 && (get(frm::isShowing) || !get(frm::isEnabled)); i++)
        {
            Thread.sleep(50);
        }
        assertFalse(get(frm::isShowing));
        try (Connection con = TestEnv.db())
        {
            ResultSet rs = con.createStatement().executeQuery("SELECT GROUP_CONCAT(CONCAT(module, ':', name) ORDER BY id) FROM sys_template");
            rs.next();
            // ORDER BY id fixes the expected order of the four rows.
            assertEquals("522:Fisicoquímico,522:Microbiológico,391:Desempeño,391:Competencias", rs.getString(1));
        }
    }
}
