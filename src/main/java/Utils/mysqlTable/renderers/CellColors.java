/*
 * Holds the colors and borders shared by the table's renderers, builds their labels and paints
 * each cell's background, foreground and border from its row state. The colors are blends of the
 * system highlight color with white or black.
 */
package Utils.mysqlTable.renderers;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class CellColors {
    /**
     * Alternate-row tint: 10% highlight plus 90% white, so odd rows get a faint wash of the
     * highlight color.
     */
    private final Color bg=mix(SystemColor.textHighlight, Color.WHITE, .1f, .9f);
    private final Color over=new Color(255,238,205);
    private final Color sel=mix(SystemColor.textHighlight, Color.WHITE, 1f, 0f);
    private final Color focus=mix(SystemColor.textHighlight, Color.BLACK, .7f, .3f);
    private final Color border=mix(SystemColor.textHighlight, Color.BLACK, .5f, .5f);
    /**
     * A one-pixel line plus 3 pixels of padding gives the same 4-pixel horizontal inset as
     * eBorder, so text does not shift when focus moves.
     */
    private final CompoundBorder cBorder=new CompoundBorder(new LineBorder(border, 1), new EmptyBorder(0, 3, 0, 3));
    private final EmptyBorder eBorder = new EmptyBorder(0, 4, 0, 4);
    /**
     * Weights each RGB channel and truncates the sum; for a highlight red of 0 blended with white
     * at .1/.9, the red channel is 0*.1+255*.9 = 229.5, giving 229.
     */
    private static Color mix(Color c1, Color c2, float m1, float m2){
        int r=(int) (c1.getRed()*m1+c2.getRed()*m2);
        int g=(int) (c1.getGreen()*m1+c2.getGreen()*m2);
        int b=(int) (c1.getBlue()*m1+c2.getBlue()*m2);
        return new Color(r, g, b);
    }
    public JLabel getNewLabel(){
        JLabel label=new JLabel(){
            @Override
            public void setToolTipText(String text) {
                // Long tooltips are wrapped as HTML with a line break every few words
                if(text!=null && text.length()>40){
                    String [] parts=text.split(" ");
                    StringBuilder sb=new StringBuilder("<html>");
                    for(int i=0;i<parts.length;++i){
                        String word=parts[i];
                        sb.append(word).append(" ");
                        // The i>0 test skips a break after the first word, since 0%9 is 0; with 20
                        // words, breaks follow the 10th and 19th words.
                        if(i>0 && i%9==0)
                            sb.append("<br>");
                    }
                    sb.append("</html>");
                    super.setToolTipText(sb.toString());
                }else
                    super.setToolTipText(text);
            }
            
        };
        label.setBorder(new EmptyBorder(0, 4, 0, 4));
        label.setOpaque(true);
        return label;
    }    

    /**
     * Priority runs focus, then selected or table-selected row, then hover row, then odd row, then
     * even row; only the first match applies.
     */
    public void prepareLabel(boolean selected, boolean focus, int row, int over, int selRow, JComponent label) {
        if(focus)
            label.setBorder(cBorder);
        else
            label.setBorder(eBorder);
        if(focus){
            label.setBackground(this.focus);
            label.setForeground(SystemColor.textHighlightText);
        }else if(selected || row==selRow){
            label.setBackground(sel);
            label.setForeground(SystemColor.textHighlightText);
        }else if(row==over){
            label.setBackground(this.over);
            label.setForeground(SystemColor.textText);
        }else if(row%2!=0){
            label.setBackground(bg);
            label.setForeground(SystemColor.textText);
        }else {
            label.setBackground(SystemColor.text);
            label.setForeground(SystemColor.textText);
        }
    }
}
