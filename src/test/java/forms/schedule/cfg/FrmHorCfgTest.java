/*
 * Opens the Horarios configuration as the administrator, checks the seeded label, changes it and
 * confirms the new value is stored in hor_cfg row 1.
 */
package forms.schedule.cfg;

import static org.junit.Assert.assertEquals;
import static testutil.Gui.button;
import static testutil.Gui.disposeAll;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.menuRow;

import Utils.EndPoints;
import Utils.controls.TitleTypeTextField;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.Test;

import testutil.TestEnv;

/**
 * H13 from the Configuración option of the Horarios bar.
 */
public class FrmHorCfgTest
{

    @AfterClass
    public static void tearDown() throws Exception
    {
        disposeAll();
        // The label is changed in the database, so the seed is reloaded for later test classes.
        TestEnv.reload();
    }

    @Test
    public void editsLabel() throws Exception
    {
        EndPoints ep = TestEnv.admin();
        FrmHorCfg frm = menuRow(FrmHorCfg.class, ep, "Configuración");
        TitleTypeTextField txt = field(frm, "txtLabel");
        // Seeded label, read before any change.
        assertEquals("Horarios", txt.getText());
        edt(() ->
        {
            txt.setText("Horarios Jornada Única");
            button(frm, "Aceptar").doClick();
        });
        try (Connection con = TestEnv.db())
        {
            // The label is kept in row 1 of hor_cfg.
            ResultSet rs = con.createStatement().executeQuery("SELECT label FROM hor_cfg WHERE id = 1");
            rs.next();
            assertEquals("Horarios Jornada Única", rs.getString(1));
        }
    }
}
