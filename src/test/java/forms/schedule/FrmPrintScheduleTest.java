/*
 * Prints the teacher and group schedules of level 1 through the form and reads each generated PDF
 * page back as text to check names, headers, times and totals. The print helper picks the report
 * type and an optional teacher or group, presses Generar, waits for the progress bar to stop while
 * dismissing the no-viewer message, then opens the file the form keeps in its fin field. A null id
 * prints every teacher or group, one per page.
 */
package forms.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Gui.edt;
import static testutil.Gui.field;
import static testutil.Gui.get;
import static testutil.Gui.menuRow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import Utils.EndPoints;
import Utils.buttons.OkCancelWait;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;
import testutil.Gui;
import testutil.TestEnv;

/**
 * H12 over the seeded level 1 (teachers 1-3, groups 10A and 11A, 4 placed classes). The form
 * writes a temporary Horarios*.pdf and then hands it to the desktop viewer; where there is none
 * (Xvfb) it shows the error, which is dismissed here. Each page's text is read back from the PDF.
 */
public class FrmPrintScheduleTest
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
        Gui.disposeAll();
    }

    @Test
    public void printsTeachersAndGroups() throws Exception
    {
        FrmPrintSchedule frm = menuRow(FrmPrintSchedule.class, ep, "Imprimir Horarios");
        MySQLChooser level = field(frm, "cmbLevel");
        // Every report below is drawn from seeded level 1.
        edt(() -> level.setId(1));

        List<String> pages = print(frm, "optTeacher", "cmbTeacher", null);
        // With no teacher chosen each of the three teachers gets a page, Ana Gómez first.
        assertEquals(3, pages.size());
        String ana = pages.get(0);
        assertTrue(ana, ana.contains("DOCENTE: ANA GÓMEZ") && ana.contains("HORARIO INDIVIDUAL DE CLASES"));
        assertTrue(ana, ana.contains("Primera") && ana.contains("07:00 AM - 07:50 AM") && ana.contains("10A") && ana.contains("Matemáticas"));
        assertTrue(ana, ana.contains("ESCUELA NORMAL SUPERIOR DE PASTO") && ana.contains("BACHILLERATO") && ana.contains("Coordinación Académica"));
        String carlos = pages.get(1);
        // Carlos Pérez's page holds Español and Inglés, and its total is 2.
        assertTrue(carlos, carlos.contains("Español") && carlos.contains("11A") && carlos.contains("Inglés") && carlos.contains("Total: 2"));

        // Teacher id 3 alone yields one page, that of Luisa Martínez.
        pages = print(frm, "optTeacher", "cmbTeacher", 3);
        assertEquals(1, pages.size());
        assertTrue(pages.get(0), pages.get(0).contains("LUISA MARTÍNEZ") && pages.get(0).contains("11A") && pages.get(0).contains("Ciencias"));

        pages = print(frm, "optGroup", "cmbGroup", null);
        // One page per group, 10A first.
        assertEquals(2, pages.size());
        String g10 = pages.get(0);
        // The group header names Ana Gómez as DINAMIZADOR of 10A.
        assertTrue(g10, g10.contains("GRADO: 10A SEMESTRE 1") && g10.contains("MODALIDAD: PRESENCIAL") && g10.contains("DINAMIZADOR: ANA GÓMEZ"));
        assertTrue(g10, g10.contains("Matemáticas") && g10.contains("Ana Gómez") && g10.contains("Español") && g10.contains("Carlos Pérez") && g10.contains("Horas: 2"));

        pages = print(frm, "optGroup", "cmbGroup", 2);
        assertEquals(1, pages.size());
        assertTrue(pages.get(0), pages.get(0).contains("GRADO: 11A") && pages.get(0).contains("Ciencias") && pages.get(0).contains("Luisa Martínez") && pages.get(0).contains("Inglés"));
        edt(frm::dispose);
    }

    /** Picks the type and the teacher or group, presses Generar and returns the text of each page written. */
    private static List<String> print(FrmPrintSchedule frm, String opt, String chooser, Integer id) throws Exception
    {
        JRadioButton rb = field(frm, opt);
        MySQLChooser cmb = field(frm, chooser);
        edt(() ->
        {
            // The radio button is clicked before the id is set; a null id is passed as is, which
            // the test shows prints all entries.
            rb.doClick();
            cmb.setId(id);
        });
        edt(() -> Gui.button(frm, "Generar").doClick());
        // The bar of the form's OkCancelWait runs indeterminate while the PDF is being produced.
        JProgressBar bar = ((OkCancelWait) field(frm, "okCancelWait1")).getPgBar();
        // Without a viewer (Xvfb) the program says so, naming the file it has just written; the bar stops when it is done.
        for (int i = 0; i < 200 && get(bar::isIndeterminate); i++)
        {
            // Each pass, 50 ms apart and at most 200 times (about 10 seconds), looks for a shown
            // message; the no-viewer error must name the very file held in fin.
            JOptionPane box = Gui.shownMessage();
            if (box != null)
            {
                String msg = String.valueOf(box.getMessage());
                assertTrue(msg, msg.contains(((File) field(frm, "fin")).getName()));
                Gui.userPause();
                edt(SwingUtilities.getWindowAncestor(box)::dispose);
            }
            Thread.sleep(50);
        }
        // Fails if the bar is still running after the 10 seconds.
        assertFalse(get(bar::isIndeterminate));
        File pdf = field(frm, "fin");
        // Removed when the JVM exits rather than now, because the reader below still has to open
        // it.
        pdf.deleteOnExit();
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        PdfTextExtractor ex = new PdfTextExtractor(reader);
        List<String> pages = new ArrayList<>();
        // PdfReader numbers pages from 1, so the loop runs from 1 to the page count inclusive.
        for (int i = 1; i <= reader.getNumberOfPages(); i++)
        {
            pages.add(ex.getTextFromPage(i));
        }
        return pages;
    }
}
