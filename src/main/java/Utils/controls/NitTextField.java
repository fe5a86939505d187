/*
 * Text field for an identifier made of digits with at most one hyphen, enforced by a document that
 * silently drops disallowed input; setValidDocument only recolours the text black or red.
 */
package Utils.controls;

import java.awt.Color;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NitTextField extends PlaceholderText {

    private int maxLenght = 128;
    final Pattern pattern = Pattern.compile("-[0-9]");

    public NitTextField() {
        super();
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offs, String string, AttributeSet attrs) throws BadLocationException {
                final String lastString = getText(0, getLength());
                final int size = lastString.length() + string.length();
                // A typed single hyphen is refused as the first character, when a hyphen is
                // already present, or right after another hyphen.
                if (string.equals("-")) {
                    if (size == 1) {
                        return;
                    }
                    if (lastString.contains("-")) {
                        return;
                    }
                    final String lastCharacter = lastString.substring(getLength() - 1, getLength());
                    if (lastCharacter.equals("-")) {
                        return;
                    }
                }
                // Once the text holds a hyphen followed by a digit, every further insert is
                // refused, so only one character can follow the hyphen.
                if (pattern.matcher(lastString).find()) {
                    return;
                }
                // Characters other than digits and hyphens are removed from the inserted piece, so
                // a paste keeps only its allowed characters.
                string = string.replaceAll("[^0-9-]", ""); //only allow digits and hyphens to be inserted
                // Inserts that would take the text past maxLenght characters are dropped; the
                // limit starts at 128 and is changed with setMaxLength.
                if (size <= maxLenght) {
                    string = string.replaceAll("\\s", "");//remove all spaces in input data
                    super.insertString(offs, string, attrs);
                } else {
                    super.insertString(offs, "", attrs);
                }

            }
        });
    }

    public void setMaxLength(int maxLenght) {
        this.maxLenght = maxLenght;
    }

    public void setValidDocument(boolean isValidDocument) {
        if (isValidDocument) {
            setForeground(Color.black);
        } else {
            setForeground(Color.red);
        }

    }

}
