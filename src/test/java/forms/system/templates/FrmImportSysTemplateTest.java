package forms.system.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testutil.Gui.answer;
import static testutil.Gui.button;
import static testutil.Gui.get;
import static testutil.Gui.open;
import static testutil.Gui.window;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Utils.EndPoints;
import testutil.TestEnv;

/**
 * A16 from the "Importar Plantillas" menu row: sys_template is rebuilt from the analysis types.
 */
public class FrmImportSysTemplateTest
{

    private static EndPoints ep;

    @BeforeClass
    public static void setUp() throws Exception
    {
        Locale.setDefault(new Locale("es", "ES"));
        ep = TestEnv.admin();
        try (Connection con = TestEnv.db())
        {
            con.createStatement().execute("INSERT INTO cal_analysis_type (name) VALUES ('Fisicoquímico'), ('Microbiológico')");
            con.createStatement().execute("INSERT INTO per_analysis_type (name) VALUES ('Desempeño')");
            con.createStatement().execute("INSERT INTO sys_template (name, module) VALUES ('Manual', 522)");
        }
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        TestEnv.reload();
    }

    @Test
    public void importsAllTypes() throws Exception
    {
        open(() ->
        {
            try
            {
                FrmImportSysTemplate frm = new FrmImportSysTemplate(null, ep);
                frm.setTitle("Importar Plantillas");
                frm.setVisible(true);
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
        });
        FrmImportSysTemplate frm = window(FrmImportSysTemplate.class);
        open(() -> button(frm, "Generar").doClick());
        assertEquals("Desea realmente importar todas las plantillas?", answer("Sí"));
        assertEquals("Se importó correctamente", answer("Aceptar"));
        // the form then sends the same statements once more; wait until the window is enabled again
        while (!get(frm::isEnabled))
        {
            Thread.sleep(50);
        }
        assertFalse(get(frm::isShowing));
        try (Connection con = TestEnv.db())
        {
            ResultSet rs = con.createStatement().executeQuery("SELECT GROUP_CONCAT(CONCAT(module, ':', name) ORDER BY id) FROM sys_template");
            rs.next();
            assertEquals("522:Fisicoquímico,522:Microbiológico,391:Desempeño", rs.getString(1));
        }
    }
}
