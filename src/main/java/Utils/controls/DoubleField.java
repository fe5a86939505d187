/*
 * Edits a double as text: when unfocused it shows the value in the default locale's format with
 * grouping, at most 15 integer and 5 fraction digits. On focus the grouping is stripped and the
 * document's filter is switched on, accepting only digits and a single decimal separator.
 * focusLost switches the filter off before writing formatted text, since grouping characters would
 * fail the filter.
 */
package Utils.controls;

import Utils.Numbers;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DoubleField extends PlaceholderText implements FocusListener {

    private final String ds = Numbers.getDecimalSeparator();
    private final NumberFormat df = DecimalFormat.getNumberInstance();
    private final DecimalDocument dc = new DecimalDocument();

    public DoubleField() {
        df.setMinimumIntegerDigits(1);
        df.setMaximumIntegerDigits(15);
        df.setMinimumFractionDigits(0);
        df.setMaximumFractionDigits(5);
        setDocument(dc);
        addFocusListener(this);
        dc.setActive(false);
    }

    public Double getValue() {
        if (getText().length() == 0) {
            return 0d;
        } else {
            // Keeps digits and the separator, then swaps the separator for '.'; in a locale with
            // comma decimals "1.234,5" reads as 1234.5.
            return new Double(getText().replaceAll("[^0-9//" + ds + "]", "").replaceAll("\\" + ds, "."));
        }
    }

    public void setValue(Double value) {
        setText(df.format(value));
    }

    @Override
    public void focusGained(FocusEvent e) {
        dc.setActive(true);
        // The filter is on before this setText, so the stripped text is itself checked.
        setText(getText().replaceAll("[^0-9//" + ds + "]", ""));
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Turned off first, because the grouped output of the format would not pass the active
        // filter.
        dc.setActive(false);
        setText(df.format(getValue()));
    }

    class DecimalDocument extends PlainDocument {

        private String ds = Numbers.getDecimalSeparator();
        private Pattern pattern = Pattern.compile("[0-9//" + ds + "]{1,}");
        private boolean active = false;

        @Override
        public void insertString(int offs, String str, AttributeSet a)
                throws BadLocationException {
            if (active) {
                // While editing, ',' and '.' both become the locale separator, which the text may
                // hold only once.
                str = str.replaceAll(",", ds);
                str = str.replaceAll("[//.]", ds);
                final Matcher matcher = pattern.matcher(str);
                // Separators are counted on the existing text plus the new piece, whatever the
                // insert offset.
                String text = getText(0, getLength()) + str;
                if (matcher.matches() && text.indexOf(ds) == text.lastIndexOf(ds)) {
                    super.insertString(offs, str, a);
                }
            } else {
                // Inactive: text goes in unchecked.
                super.insertString(offs, str, a);
            }
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }
}
