/*
 * Keeps the raw typed text in a length-capped document, but reads and writes it title-cased
 * through Strings.toTitleType. On focus loss the converted text is written back into the document,
 * so the user sees the casing once they leave the field.
 */
package Utils.controls;

import Utils.Strings;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TitleTypeTextField extends PlaceholderText implements FocusListener {

    private int maxLenght = 2048;

    public TitleTypeTextField() {
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String string, AttributeSet attributes) throws BadLocationException {
                if (string != null && string.length() + getLength() > maxLenght) {
                    string = string.substring(0, Math.max(0, maxLenght - getLength()));
                }
                super.insertString(offset, string, attributes);
            }
        });
        addFocusListener(this);
    }

    @Override
    public String getText() {
        // Every read returns the converted form, even while the document still holds the raw
        // typing.
        return Strings.toTitleType(super.getText());
    }

    @Override
    public void setText(String text) {
        super.setText(Strings.toTitleType(text));
    }

    public void setMaxLength(int maxLenght) {
        this.maxLenght = maxLenght;
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Reading through getText and writing through setText is what rewrites the document into
        // title case.
        setText(getText());
    }
}
