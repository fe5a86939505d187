/*
 * Text field that passes its content through Strings.toTitleNoNumber when it is set, when it is
 * read and when focus leaves, so typed text is rewritten once focus moves elsewhere.
 */
package Utils.controls;

import Utils.Strings;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class TitleNoNumberTextField extends PlaceholderText implements FocusListener {

    public TitleNoNumberTextField() {
        addFocusListener(this);
    }

    @Override
    public String getText() {
        return Strings.toTitleNoNumber(super.getText());
    }

    @Override
    public void setText(String text) {
        super.setText(Strings.toTitleNoNumber(text));
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        setText(Strings.toTitleNoNumber(getText()));
    }

    /**
     * Checks the converted text, so input that the conversion reduces to blanks counts as empty.
     */
    public boolean hasText() {
        return !getText().trim().isEmpty();
    }
}
