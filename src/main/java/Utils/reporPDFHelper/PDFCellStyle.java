package Utils.reporPDFHelper;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;

import java.awt.Color;

/**
 * Builds centred table cells that share a style: border (on by default), bold, background and
 * vertical alignment. Fonts come from PDFFontsHelper.
 */
public class PDFCellStyle {

    private static final float SIZE = 9;

    private boolean border = true;
    private boolean bold = false;
    private Color backgroundColor = null;
    private int vAlignment = 0;

    public void setBorder(boolean border) {
        this.border = border;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * 0 top, 1 middle, 2 bottom.
     */
    public void setvAlignment(int vAlignment) {
        this.vAlignment = vAlignment;
    }

    /**
     * Null gives an empty cell; any other value is shown through toString.
     */
    public PdfPCell getCell(Object text) throws Exception {
        return getCell(text != null ? text.toString() : "", 1, 1);
    }

    public PdfPCell getCell(String text, int colspan, int rowspan) throws Exception {
        Font font = new Font(bold ? PDFFontsHelper.getBaseBold() : PDFFontsHelper.getBaseRegular(), SIZE);
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setBorder(border ? Rectangle.BOX : Rectangle.NO_BORDER);
        if (backgroundColor != null) {
            cell.setBackgroundColor(backgroundColor);
        }
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_TOP + vAlignment);
        cell.setColspan(colspan);
        cell.setRowspan(rowspan);
        return cell;
    }
}
