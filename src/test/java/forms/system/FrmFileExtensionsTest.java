/*
 * Adds and removes allowed file extensions through the list form and its entry dialog, checking
 * both the rows shown and the comma-delimited allowed_files value of sys_cfg row 1. shown reads
 * the list row by row, add returns the dialog's error or null when it closed, and stored reads the
 * database.
 */
package forms.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testutil.Gui.answer;
import static testutil.Gui.button;
import static testutil.Gui.disposeAll;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.get;
import static testutil.Gui.menuRow;
import static testutil.Gui.open;
import static testutil.Gui.type;
import static testutil.Gui.window;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLTable;
import testutil.TestEnv;

/**
 * A15 from the "Extensiones de Archivo" menu row over the seeded list ",pdf,".
 */
public class FrmFileExtensionsTest
{

    private static EndPoints ep;

    @BeforeClass
    public static void setUp() throws Exception
    {
        ep = TestEnv.admin();
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        disposeAll();
        TestEnv.reload();
    }

    private static List<Object> shown(FrmFileExtensions frm) throws Exception
    {
        MySQLTable tbl = field(frm, "tbl");
        List<Object> rta = new ArrayList<>();
        // The row count is read on the event thread on each pass.
        for (int i = 0; i < get(tbl::getRowCount); i++)
        {
            int row = i;
            rta.add(get(() ->
            {
                // A row is read by selecting it, so the selection ends on the last row.
                tbl.setSelectedIndex(row);
                return tbl.getSelectedRow()[0];
            }));
        }
        return rta;
    }

    /** "+" and then the extension; returns the error shown, or null when the dialog closed. */
    private static String add(FrmFileExtensions frm, String ext) throws Exception
    {
        open(() -> button(frm, "Agregar").doClick());
        FrmFilelExtension dlg = window(FrmFilelExtension.class);
        type(dlg, "txtExt", ext);
        open(() -> button(dlg, "Aceptar").doClick());
        // An empty task on the event thread lets pending events run first, so isShowing tells
        // whether Aceptar closed the dialog.
        edt(() -> {});
        if (!get(dlg::isShowing))
        {
            return null;
        }
        // On refusal the dialog stays open behind the message; it is closed here so the next add
        // starts clean.
        String msg = answer("Aceptar");
        edt(dlg::dispose);
        return msg;
    }

    private static String stored() throws Exception
    {
        try (Connection con = TestEnv.db())
        {
            ResultSet rs = con.createStatement().executeQuery("SELECT allowed_files FROM sys_cfg WHERE id = 1");
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    public void addsAndDeletesExtensions() throws Exception
    {
        FrmFileExtensions frm = menuRow(FrmFileExtensions.class, ep, "Extensiones de Archivo");
        assertEquals("Extensiones de Archivo", get(frm::getTitle));
        assertEquals(Arrays.asList("pdf"), shown(frm));
        assertEquals(null, add(frm, "docx"));
        assertEquals(null, add(frm, "xlsx"));
        assertEquals("El registro ya existe", add(frm, "pdf"));
        // A lone space counts as no extension.
        assertEquals("Escriba una Extensión", add(frm, " "));
        // Accepted extensions are appended in the order added, between commas; refused ones are
        // not stored.
        assertEquals(",pdf,docx,xlsx,", stored());
        // the list shows them in order
        assertEquals(Arrays.asList("docx", "pdf", "xlsx"), shown(frm));

        MySQLTable tbl = field(frm, "tbl");
        // Index 0 is docx, first in the sorted list.
        edt(() -> tbl.setSelectedIndex(0));
        open(() -> button(frm, "Eliminar").doClick());
        assertEquals("Se eliminará el registro. ¿Continuar?", answer("Sí"));
        edt(frm::dispose);
        // Deleting docx rewrites the stored list to ,pdf,xlsx,.
        assertEquals(",pdf,xlsx,", stored());
        // A fresh form reads the stored list again, showing the deletion was saved.
        FrmFileExtensions again = menuRow(FrmFileExtensions.class, ep, "Extensiones de Archivo");
        assertEquals(Arrays.asList("pdf", "xlsx"), shown(again));
        edt(again::dispose);
        assertFalse(get(again::isShowing));
    }
}
