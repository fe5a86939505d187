/*
 * Filters every insertion through its document, dropping all whitespace and lower-casing the rest,
 * so typed or pasted "Juan Pérez" is stored as "juanpérez".
 */
package Utils.controls;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Campo en minúsculas que no admite espacios.
 */
public class NoSpaceTFLowerCase extends PlaceholderText {

    public NoSpaceTFLowerCase() {
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String string, AttributeSet attributes) throws BadLocationException {
                super.insertString(offset, string.replaceAll("\\s", "").toLowerCase(), attributes);
            }
        });
    }
}
