/*
 * Caps the document length by cutting each insertion down to the room left, so typing stops at the
 * limit and a paste keeps only its leading characters.
 */
package Utils.controls;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Campo de texto sin transformaciones, solo con longitud máxima.
 */
public class SimpleTextField extends PlaceholderText {

    private int maxLenght = 2048;

    public SimpleTextField() {
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String string, AttributeSet attributes) throws BadLocationException {
                if (string != null && string.length() + getLength() > maxLenght) {
                    // With 2045 characters held and the default limit, pasting ten keeps three;
                    // Math.max keeps the cut at zero when the limit is below the current length.
                    string = string.substring(0, Math.max(0, maxLenght - getLength()));
                }
                super.insertString(offset, string, attributes);
            }
        });
    }

    public void setMaxLength(int maxLenght) {
        // Only later insertions are checked; existing text is not trimmed.
        this.maxLenght = maxLenght;
    }
}
