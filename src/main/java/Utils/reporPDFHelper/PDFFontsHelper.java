/*
 * Supplies the bundled regular and bold report fonts as cached iText BaseFonts. Each font resource
 * is copied into a temporary file and loaded from that path with CP1252 encoding, embedded in the
 * PDF. Static fields hold each font and its temp file, and each getter rebuilds both when the file
 * is missing.
 */
package Utils.reporPDFHelper;

import Utils.Dialogs;
import Utils.Reports;

import com.lowagie.text.pdf.BaseFont;

import forms.Main;

import java.io.File;
import java.io.FileOutputStream;

public class PDFFontsHelper {

    private static BaseFont regular = null;
    private static BaseFont bold = null;

    private static File regularFile = null;
    private static File boldFile = null;

    private static BaseFont getRegularBase() throws Exception {
        FileOutputStream fos = null;

        regularFile = File.createTempFile("MyriadWebPro", ".ttf");
        try {
            fos = new FileOutputStream(regularFile);
            fos.write(Reports.readInputStreamAsBytes(Main.class.getResourceAsStream("/Utils/fonts/MyriadWebPro.ttf")));
            // The font loads from the copied file's path; fos goes to Dialogs.tryClose in finally
            // whether writing or loading succeeds or fails.
            return BaseFont.createFont(regularFile.getAbsolutePath(), BaseFont.CP1252, BaseFont.EMBEDDED);
        } finally {
            Dialogs.tryClose(fos);
        }
    }

    private static BaseFont getBoldBase() throws Exception {
        FileOutputStream fos = null;

        boldFile = File.createTempFile("MyriadWebPro-Bold", ".ttf");
        try {
            fos = new FileOutputStream(boldFile);
            fos.write(Reports.readInputStreamAsBytes(Main.class.getResourceAsStream("/Utils/fonts/MyriadWebPro-Bold.ttf")));
            return BaseFont.createFont(boldFile.getAbsolutePath(), BaseFont.CP1252, BaseFont.EMBEDDED);
        } finally {
            Dialogs.tryClose(fos);
        }
    }

    public static BaseFont getBaseRegular() throws Exception {
        // On the first call, or after the temp file has been deleted, a new temp copy and font are
        // made; otherwise the cached font is returned.
        if( regularFile == null || regularFile.exists() == false ) regular = getRegularBase();
        return regular;
    }

    public static BaseFont getBaseBold() throws Exception {
        if( boldFile == null || boldFile.exists() == false ) bold = getBoldBase();
        return bold;
    }
}
