package Utils.controls;

import java.math.BigInteger;

/**
 * Campo para números enteros de cualquier tamaño.
 */
public class BigIntegerTextField extends PlaceholderText {

    public BigIntegerTextField() {
        setDocument(new IntegerTextField.WholeNumberDocument());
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
