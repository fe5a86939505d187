/*
 * Text field that stores upper-case text, capped at a maximum length, with '?' and '#' removed as
 * they are inserted. Reading collapses whitespace runs, trims and passes the result through
 * NotesTextField.scape. Losing focus rewrites the raw text through Strings.toTitleType and then
 * back to upper case.
 */
package Utils.controls;

import Utils.Strings;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class UpperCaseTextField extends PlaceholderText implements FocusListener, MouseListener {

    /**
     * Default cap; setMaxLength affects later inserts only, not text already present.
     */
    private int maxLenght = 2048;

    public UpperCaseTextField() {
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String string, AttributeSet attributes) throws BadLocationException {
                // Characters are stripped before the length check, so removed ones do not count
                // toward the cap.
                string = string.replaceAll("[?#]", "");
                int len = UpperCaseTextField.this.getText().length();
                // Example with cap 10 and 8 characters present: inserting ABCD would reach 12, so
                // only AB is inserted, bringing the text to exactly 10.
                if (string.length() + len < maxLenght) {
                    super.insertString(offset, string.toUpperCase(), attributes);
                } else {
                    super.insertString(offset, string.substring(0, maxLenght - len).toUpperCase(), attributes);
                }
            }
        });
        addFocusListener(this);
        addMouseListener(this);
    }

    @Override
    public String getText() {
        return NotesTextField.scape(
                super.getText().toUpperCase().replaceAll("\\s{2,}", " ").trim());
    }

    @Override
    public void setText(String t) {
        super.setText(t != null ? t.toUpperCase() : "");
        setCaretPosition(0);
    }

    public boolean hasText() {
        // Uses the raw text, skipping the normalization in getText.
        return !super.getText().trim().isEmpty();
    }

    public int getMaxLength() {
        return maxLenght;
    }

    public void setMaxLength(int maxLenght) {
        this.maxLenght = maxLenght;
    }

    @Override
    public void focusGained(FocusEvent e) {
        super.grabFocus();
        setCaretPosition(0);
    }

    @Override
    public void focusLost(FocusEvent e) {
        // setText upper-cases the title-type result again.
        setText(Strings.toTitleType(super.getText()));
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Triggers on a third or later click in a series.
        if (e.getClickCount() > 2) {
            selectAll();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
