/*
 * Multi-line notes field built from a JTextPane inside an always-scrolling pane, with a thin strip
 * panel layered over its top edge. The strip paints a remaining-characters counter while the text
 * has focus and, optionally, an expand icon. The text pane's document checks every insertion
 * against maxLenght and repaints the strip after each insert or removal, so the counter follows
 * the edits. Focus listeners on the pane and on the scroll pane repaint the strip when focus
 * changes. Clicking the icon opens NotesTextFieldFull on this field. getText returns the trimmed
 * text passed through scape, while setText stores text unchanged and moves the caret to the start.
 */
package Utils.controls;

import Utils.Dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Campo que permite escribir textos largos con información relevante.
 */
public class NotesTextField extends JPanel {
    private static String[] special =new String[]{"\\\\", "\"", "'"};
    /**
     * Contiene el texto.
     */
    protected JTextPane txtObs;
    /**
     * Contiene los botones y componentes flotantes.
     */
    private JPanel over;
    /**
     * Longitud máxima del campo.
     */
    private int maxLenght = 2048;
    /**
     * Imagen que abre el campo de texto completo.
     */
    private final Image expand = new ImageIcon(getClass().getResource("/icons/expand.png")).getImage();
    /**
     * Determina si el campo abre el campo de texto completo.
     */
    private boolean jumpButton;
    /**
     * Posición del ícono en pixeles.
     */
    private final int iconTop = 4, iconRight = 34;
    /**
     * Hint drawn in gray inside the text pane while it holds no text; an empty value turns it off,
     * and paint calls isEmpty on it, so it is expected to be non-null.
     */
    private String placeHolderText = "";

    /**
     * Crea una instancia de NotesTExtField.
     */
    public NotesTextField() {
        // Defaults to showing the expand icon.
        this(true);
    }

    /**
     * Obtiene el panel flotante.
     *
     * @return
     */
    private JPanel getOverPanel() {
        // Builds the strip that covers the top 18 pixels of the scroll pane; it fills its whole
        // area with the text pane's background so text scrolled beneath does not show through,
        // matching the 20-pixel top margin of the text pane.
        JPanel panel = new JPanel() {

            @Override
            public void paint(Graphics g) {
                g.setColor(txtObs.isEditable() ? SystemColor.text : SystemColor.control);
                g.setColor(txtObs.getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
                // The counter only appears while the text pane owns focus, and the focus listeners
                // repaint this strip so it shows and hides; with maxLenght 2048 and 48 characters
                // typed it reads Quedan 2000 carácteres.
                if (txtObs.hasFocus()) {
                    g.setColor(Color.GRAY);
                    String str = "Quedan " + (maxLenght - txtObs.getText().length()) + " carácteres";
                    // Right-aligns the counter: its measured width, the icon width and a 6-pixel
                    // gap are subtracted from the strip width, and it is drawn on baseline 12.
                    int w = (int) getFontMetrics(getFont()).getStringBounds(str, g).getWidth();
                    g.setFont(getFont());
                    g.drawString(str, getWidth() - w - expand.getWidth(null) - 6, 12);
                }
                if (jumpButton) {
                    // The icon sits flush with the strip's right edge, iconTop pixels down.
                    g.drawImage(expand, getWidth() - expand.getWidth(null), iconTop, this);
                }
            }
        };
        // Cursor and click handling are attached only when the expand icon is shown.
        if (jumpButton) {
            panel.addMouseMotionListener(new MouseMotionAdapter() {

                @Override
                public void mouseMoved(MouseEvent e) {
                    // Inside the adapter, getWidth and setCursor resolve to the enclosing
                    // NotesTextField, so the hit box starts iconRight pixels left of the field's
                    // full width and spans the icon's width and height from iconTop.
                    int x1 = getWidth() - iconRight,
                            x2 = x1 + expand.getWidth(null),
                            y2 = iconTop + expand.getHeight(null);
                    if ((x1 <= e.getX() && e.getX() <= x2) && (iconTop <= e.getY() && e.getY() <= y2)) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    } else {
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            });
            panel.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    int x1 = getWidth() - iconRight,
                            x2 = x1 + expand.getWidth(null),
                            y2 = iconTop + expand.getHeight(null);
                    // Any click on the strip passes focus to the text when it is editable, since
                    // the strip covers the top of the text area.
                    if (txtObs.isEditable()) {
                        txtObs.grabFocus();
                    }
                    if ((x1 <= e.getX() && e.getX() <= x2) && (iconTop <= e.getY() && e.getY() <= y2)) {
                        // Opens the large editor bound to this field, which copies the text in and
                        // writes it back through setText when closed; the caret is then put back
                        // at the start.
                        new NotesTextFieldFull(Dialogs.getParentWindow(NotesTextField.this), NotesTextField.this).setVisible(true);
                        txtObs.setCaretPosition(0);
                    }
                }
            });
        }
        return panel;
    }

    /**
     * Devuelve el componente que muestra el texto.
     *
     * @return
     */
    private JTextPane getTextPane() {
        // Every insertion, typed or pasted, passes through this override, so this is where the
        // length limit and the removal of '#' are enforced.
        JTextPane txt = new JTextPane(new DefaultStyledDocument() {

            @Override
            public void insertString(int i, String string, AttributeSet as) throws BadLocationException {
                // '#' is removed before any length check, so it never reaches the document.
                string = string.replaceAll("[#]", "");
                String fullText = txtObs.getText();
                // Counts line breaks in the incoming text; each one is charged as an extra
                // character when deciding how much of a paste fits.
                Matcher m = Pattern.compile("\n").matcher(string);
                int breakLines = 0;
                while (m.find()) {
                    breakLines++;
                }
                // Gate for inserting anything: the current length plus 1, or plus 2 for a lone
                // newline, must not exceed maxLenght, so a full field drops single keystrokes and
                // Enter needs two free slots.
                int lenghtText = fullText.length() + (string.equals("\n") ? 2 : 1);
                if (lenghtText <= maxLenght) {
                    // Multi-character inserts that would overflow are cut to fit: with maxLenght
                    // 10, text abcdef (6) and a paste of xy, newline, zw (5 characters, 1 break),
                    // the gate gives 7 and the total 6+5+1 = 12 exceeds 10, so substring(0, 10 -
                    // 7) keeps xy and the newline; Math.max keeps the end index from going
                    // negative.
                    if (string.length() > 1 && (fullText + string).length() + breakLines > maxLenght) {
                        string = string.substring(0, Math.max(0, maxLenght - (fullText.length() + breakLines)));
                    }
                    super.insertString(i, string, as);
                    // Repaints the strip so the remaining count follows the edit; a rejected
                    // insert skips this.
                    over.repaint();
                }
            }

            @Override
            public void remove(int offs, int len) throws BadLocationException {
                // Deletions are not limited, only reported to the strip for the counter.
                super.remove(offs, len);
                over.repaint();
            }
        }) {
            @Override
            public void paint(Graphics g) {
                super.paint(g);
                // The placeholder is painted over the empty pane at the left margin, 12 pixels
                // below the top margin, so it lands just under the strip.
                if(getText().isEmpty()){
                    if(! placeHolderText.isEmpty()){
                        g.setColor(Color.gray);
                        g.drawString(placeHolderText,getMargin().left, getMargin().top + 12);                
                    }
                }
            }                        
        };

        // Focus changes on the text pane show or hide the counter, so the strip must repaint on
        // both.
        txt.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                over.repaint();
            }

            @Override
            public void focusLost(FocusEvent e) {
                over.repaint();
            }
        });
        // Makes Tab and Shift+Tab move focus to the next or previous component instead of
        // inserting a tab character into the notes.
        Set<KeyStroke> strokes = new HashSet<>(Arrays.asList(KeyStroke.getKeyStroke("pressed TAB")));
        txt.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, strokes);
        strokes = new HashSet<>(Arrays.asList(KeyStroke.getKeyStroke("shift pressed TAB")));
        txt.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, strokes);
        // The 20-pixel top margin keeps the first line below the 18-pixel strip.
        txt.setMargin(new Insets(20, 3, 3, 22));
        return txt;
    }

    /**
     *
     * @param jumpButton Determina si el campo abra el campo de texto completo.
     */
    public NotesTextField(boolean jumpButton) {
        // jumpButton must be set before getOverPanel runs, because that method decides whether the
        // mouse handlers are attached.
        this.jumpButton = jumpButton;
        txtObs = getTextPane();
        over = getOverPanel();
        JScrollPane scroll = new JScrollPane();
        // JLayeredPane has no layout manager, so on each resize the scroll pane is stretched to
        // fill the field and the strip is placed at (1,1), 18 pixels high and 22 pixels narrower
        // than the field so it stops short of the always-present vertical scrollbar.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                scroll.setBounds(0, 0, getWidth(), getHeight());
                scroll.updateUI();
                over.setBounds(1, 1, getWidth() - 22, 18);
            }
        });
        JLayeredPane layers = new JLayeredPane();
        setLayout(new BorderLayout());
        scroll.setViewportView(txtObs);
        // The strip goes on the palette layer, above the scroll pane on the default layer, so it
        // paints over the top of the text.
        layers.add(scroll, JLayeredPane.DEFAULT_LAYER);
        layers.add(over, JLayeredPane.PALETTE_LAYER);
        add(layers, BorderLayout.CENTER);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Also repaints the strip when focus lands on or leaves the scroll pane itself.
        scroll.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                over.repaint();
            }

            @Override
            public void focusLost(FocusEvent e) {
                over.repaint();
            }
        });
        setPreferredSize(new Dimension(100, 88));
    }
    
    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }

    /**
     * Devuelve el texto sin espacios en los extremos y con las comillas y barras escapadas.
     */
    public String getText() {
        // Trims before escaping, so surrounding whitespace is dropped and quotes and backslashes
        // come back escaped, while the text pane keeps the raw text.
        return scape(txtObs.getText().trim());
    }

    /**
     * Asigna el texto y lleva el cursor al inicio.
     */
    public void setText(String text) {
        // Null becomes an empty field; the caret goes to the start so the beginning of the text is
        // shown.
        txtObs.setText(text != null ? text : "");
        txtObs.setCaretPosition(0);
    }

    /**
     * Habilita o deshabilita la edición del texto.
     */
    public void setEnabled(boolean enabled) {
        // Only the text pane's editability changes, and the panel's own enabled flag is left as
        // is; the strip's click-to-focus follows isEditable.
        txtObs.setEditable(enabled);
    }

    /**
     * Escapa comillas y barras invertidas; las secuencias ya escapadas se conservan.
     */
    public static String scape(String str) {
        // Builds the result one character at a time: a backslash already followed by a backslash
        // or a quote is copied as a pair and i++ skips the second character, so existing escapes
        // are not doubled; any other or trailing backslash becomes two, and a lone quote gets a
        // backslash in front. Example: it's C:\x becomes it\'s C:\\x, while a\"b stays a\"b.
        String rta = "";
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\\':
                    if(i < str.length() - 1){
                        char c1 = str.charAt(i + 1);                        
                        switch (c1) {                            
                            case '\\':
                            case '"':
                            case '\'':
                                rta += c;
                                rta += c1;
                                i ++;
                                break;                            
                            default:
                                rta += "\\\\";
                                break;
                        }
                    }
                    else{
                        rta += "\\\\";
                    }
                    break;
                case '"':
                case '\'':
                    rta += "\\" + c;
                    break;
                default:
                    rta += c;
                    break;
            }
        }
        return rta;
    }

    /**
     * Captura el enfoque.
     */
    public void grabFocus() {
        txtObs.grabFocus();
    }

    /**
     * @return the maxLenght
     */
    public int getMaxLenght() {
        return maxLenght;
    }

    /**
     * @param maxLenght the maxLenght to set
     */
    public void setMaxLength(int maxLenght) {
        // Only affects later insertions; text already longer than the new limit is kept.
        this.maxLenght = maxLenght;
    }

    /**
     * @return the placeHolderText
     */
    public String getPlaceHolderText() {
        return placeHolderText;
    }
    
    /**
     * @param placeHolderText the placeHolderText to set
     */
    public void setPlaceHolderText(String placeHolderText) {
        this.placeHolderText = placeHolderText;
    }
    
}
