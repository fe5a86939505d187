package Utils.controls;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Campo telefónico
 */
public class PhonesField extends PlaceholderText{
    private int maxLenght = 1000;
    /**
     * Instancia un nuevo campo para cualquier tipo de número
     */
    public PhonesField() {
        setPlaceHolderText("Números[0-9] y Caracteres[-,]");        
        setDocument(new PlainDocument(){
            
            @Override
            public void insertString(int i, String string, AttributeSet as) throws BadLocationException {
                String lastString = getText(0, getLength());
                int size = lastString.length() + string.length();
                if(string.equals("-") || string.equals(",")){
                    if(size == 1){
                        return;
                    }
                    else{
                        String lastCharacter = lastString.substring(getLength() - 1, getLength());
                        if(lastCharacter.equals("-") || lastCharacter.equals(",")){
                            return;
                        }
                    }
                }
                string = string.replaceAll("[^0-9-,]", "");
                if(size <= maxLenght){
                    string = string.replaceAll("\\s", "");
                    super.insertString(i, string, as);
                }
                else{
                    super.insertString(i, "", as);
                }
            }
        });
    }

    /**
     * Devuelve el contenido tal como se escribió (números y separadores - y ,), o null si el campo
     * está vacío.
     */
    public String getValue() throws Exception {
        if (getText().isEmpty()) {
            return null;
        } else {
            return getText();
        }
    }

    /**
     * Muestra el número indicado, o deja el campo vacío si es null.
     */
    public void setValue(String num) {
        if (num != null) {
            setText(num.toString());
        } else {
            this.setText("");
        }
    }
    
    /**
     * Indica el tamaño máximo que puede ocupar 
     * @param maxLenght Longitud máxima.
     */
    public void setMaxLength(int maxLenght){
        this.maxLenght = maxLenght;
    }
}
