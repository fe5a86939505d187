/*
 * Builds a Swing text document that accepts only numeric input. Before each insertion, commas and
 * periods are turned into the default locale's decimal separator, and the whole inserted string is
 * then checked against a character pattern.
 */
package Utils;

import java.text.DecimalFormatSymbols;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class Numbers {

    public static PlainDocument getDecimalDocument() {
        return new PlainDocument() {

            String ds = getDecimalSeparator();
            // The class allows digits, the slash character and the locale separator. {1,} means an
            // empty insertion is rejected.
            private Pattern pattern = Pattern.compile("[0-9//" + ds + "]{1,}");

            @Override
            public void insertString(int offs, String str, AttributeSet attrs) throws BadLocationException {
                // For example, where the separator is a comma, typing "3.5" stores "3,5". A string
                // holding any other character is dropped whole, not trimmed.
                str = str.replaceAll(",", ds);
                str = str.replaceAll("[//.]", ds);
                Matcher matcher = pattern.matcher(str);
                if (matcher.matches()) {
                    super.insertString(offs, str, attrs);
                }
            }
        };
    }

    public static String getDecimalSeparator() {
        return new String(new char[]{DecimalFormatSymbols.getInstance().getDecimalSeparator()});
    }
}
