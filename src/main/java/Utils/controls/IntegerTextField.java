package Utils.controls;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Campo para números enteros.
 */
public class IntegerTextField extends PlaceholderText {

    public IntegerTextField() {
        setDocument(new WholeNumberDocument());
    }

    /**
     * Documento que acepta solo dígitos, y un signo menos al comienzo.
     */
    static class WholeNumberDocument extends PlainDocument {

        @Override
        public void insertString(int offset, String string, AttributeSet attributes) throws BadLocationException {
            String lead = offset == 0 && string.startsWith("-") && !getText(0, getLength()).startsWith("-") ? "-" : "";
            super.insertString(offset, lead + string.replaceAll("[^0-9]", ""), attributes);
        }
    }

    /**
     * Devuelve el contenido como número, o null si el campo está vacío.
     */
    public Integer getValue() throws Exception {
        if (getText().isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(getText());
        } catch (NumberFormatException ex) {
            throw new Exception("No es un número válido.");
        }
    }

    /**
     * Muestra el número indicado, o deja el campo vacío si es null.
     */
    public void setValue(Integer num) {
        setText(num != null ? num.toString() : "");
    }
}
