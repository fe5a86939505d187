package Utils.controls;

import java.math.BigInteger;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Campo para números enteros de cualquier tamaño.
 */
public class BigIntegerTextField extends PlaceholderText {

    public BigIntegerTextField() {
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String string, AttributeSet attributes) throws BadLocationException {
                // Only digits, and a minus sign at the start.
                String lead = offset == 0 && string.startsWith("-") && !getText(0, getLength()).startsWith("-") ? "-" : "";
                super.insertString(offset, lead + string.replaceAll("[^0-9]", ""), attributes);
            }
        });
    }

    /**
     * Devuelve el contenido como número, o null si el campo está vacío.
     */
    public BigInteger getValue() throws Exception {
        if (getText().isEmpty()) {
            return null;
        }
        try {
            return new BigInteger(getText());
        } catch (NumberFormatException ex) {
            throw new Exception("No es un número válido.");
        }
    }

    /**
     * Muestra el número indicado, o deja el campo vacío si es null.
     */
    public void setValue(BigInteger num) {
        setText(num != null ? num.toString() : "");
    }
}
