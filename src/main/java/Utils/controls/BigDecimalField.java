/*
 * Edits a BigDecimal amount as text, switching between two DecimalFormat patterns that
 * setDecimalPlaces builds together: df groups thousands for display, and sdf leaves grouping out
 * for editing. Gaining focus rewrites the text from df form to sdf form, and losing focus rewrites
 * it back. getValue and setValue pick the format from the current focus state, so both patterns
 * must keep the same fraction digits. The nested document filters what can be typed.
 */
package Utils.controls;

import Utils.Numbers;
import Utils.mysqlTable.MySQLQuery;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class BigDecimalField extends PlaceholderText implements FocusListener {

    private final DecimalDocument dc = new DecimalDocument();
    private DecimalFormat df;
    /**
     * Same fraction digits as df but with no grouping separator; used while the field has focus.
     */
    private DecimalFormat sdf;
    public int decimalPlaces;

    public BigDecimalField() {
        setDecimalPlaces(2);
        setDocument(dc);
        setText(df.format(BigDecimal.ZERO));
        addFocusListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The field takes focus only when it is both enabled and editable, so a read-only field
        // never switches to its editing format.
        setFocusable(isEnabled() && isEditable());
    }

    @Override
    public void setEditable(boolean b) {
        super.setEditable(b);
        setFocusable(isEnabled() && isEditable());
    }

    public void setValue(Number d) {
        setText((hasFocus() ? sdf : df).format(d != null ? d : BigDecimal.ZERO));
    }

    public BigDecimal getValue() {
        if (!getText().isEmpty()) {
            try {
                // Parses with the format that matches the focus state, then rounds half-even to
                // df's fraction digits. For example, with two places and comma grouping, an
                // unfocused "1,234.5" becomes 1234.50; text that does not parse yields zero.
                return MySQLQuery.getAsBigDecimal((hasFocus() ? sdf.parse(getText()) : df.parse(getText())), true).setScale(df.getMaximumFractionDigits(), RoundingMode.HALF_EVEN);
            } catch (ParseException ex) {
                return BigDecimal.ZERO;
            }
        } else {
            return BigDecimal.ZERO;
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        try {
            setText(sdf.format(df.parse(getText())));
            // A zero value is selected after the focus change completes, so the first keystroke
            // replaces it.
            if (getValue().compareTo(BigDecimal.ZERO) == 0) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        selectAll();
                    }
                });
            }
        } catch (Exception ex) {
            Logger.getLogger(BigDecimalField.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @Override
    public void focusLost(FocusEvent e) {
        try {
            if (!getText().isEmpty()) {
                // Empty or unparseable text is shown as a formatted zero.
                setText(df.format(sdf.parse(getText())));
            } else {
                setText(df.format(BigDecimal.ZERO));
            }
        } catch (ParseException ex) {
            setText(df.format(BigDecimal.ZERO));
            Logger.getLogger(BigDecimalField.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    class DecimalDocument extends PlainDocument {

        private final String ds;
        private final Pattern pattern;

        public DecimalDocument() {
            super();
            ds = Numbers.getDecimalSeparator();
            pattern = Pattern.compile("[0-9//.,//-]{1,}");
        }

        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (hasFocus()) {
                // While editing, both '.' and ',' become the locale decimal separator.
                str = str.replaceAll("[//.,]", ds);
            }

            final Matcher matcher = pattern.matcher(str);
            // The whole inserted string must match the pattern or it is dropped silently, so a
            // paste with any letter is rejected entirely.
            if (matcher.matches()) {
                super.insertString(offs, str, a);
            }
        }
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        String dec;
        if (decimalPlaces > 0) {
            dec = ".";
            // For example, 3 places gives the patterns "#,##0.000" and "##0.000"; zero or fewer
            // places gives integer patterns.
            for (int i = 0; i < decimalPlaces; i++) {
                dec += "0";
            }
        } else {
            dec = "";
        }
        df = new DecimalFormat("#,##0" + dec);
        sdf = new DecimalFormat("##0" + dec);
        try {
            // Reformats the current text under the new patterns; on the constructor's call the
            // text is still empty, so this writes zero.
            setValue(getValue());
        } catch (Exception ex) {
            Logger.getLogger(BigDecimalField.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
