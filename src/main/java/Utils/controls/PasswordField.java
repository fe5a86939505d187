/*
 * Password input that checks its contents and returns an MD5 hash of them through the MD5 helper.
 * The no-argument getMD5 applies fixed rules, while the other takes flags that select which
 * character classes are required. Both reject passwords shorter than 6 characters and report each
 * failure by throwing an Exception whose message is shown to the user. msg turns the found-class
 * flags into the first matching error.
 */
package Utils.controls;

import Utils.EndPoints;
import Utils.MD5;
import Utils.mysqlTable.MySQLQuery;

import java.security.NoSuchAlgorithmException;

import javax.swing.JPasswordField;

public class PasswordField extends JPasswordField {

    /**
     * Set once in the constructor; when the algorithm is unavailable the error is only logged and
     * this stays null.
     */
    private MD5 md;

    public PasswordField() {
        try {
            md = MD5.getInstance();
        } catch (NoSuchAlgorithmException ex) {
            EndPoints.log(ex);
        }
    }

    public boolean confirm(char[] pass) {
        // Compares the typed password as text with another one, such as the getPassword of a
        // confirmation field.
        return new String(getPassword()).equals(new String(pass));
    }

    public String getMD5() throws Exception {
        String pass = new String(getPassword());
        if (pass.length() < 6) {
            throw new Exception("La contraseña debe tener al menos 6 caracteres.");
        } else {
            // Accepts only letters, digits and underscore, with at least one digit, one lowercase
            // and one uppercase letter; Abc123 passes, while abc123 and Abc12! fail.
            if (pass.matches("^\\w*(?=\\w*\\d)(?=\\w*[a-z])(?=\\w*[A-Z])\\w*$")) {
                return md.hashData(pass.getBytes());
            } else {
                throw new Exception("La contraseña debe tener al menos:\nUna letra en minúsculas.\nUna letra de mayúsculas.\nUn número.");
            }
        }
    }
    /**
     * Recoge la contraseña evaluandola de acuerdo al array que le envíen.
     * @param types Una matriz cuya primera fila tiene 4 posiciones tipo boolean, con los tipos de siguientes letras:
     * 0 = mayusculas
     * 1 = minuculas
     * 2 = numeros
     * 3 = caracteres especiales
     * @return
     * @throws Exception 
     */
    public String getMD5(Object[][] types) throws Exception {
        String pass = new String(getPassword());
        if (pass.length() < 6) {
            throw new Exception("La contraseña debe tener al menos 6 caracteres.");
        } else {
            // Only row 0 is read, each cell converted with MySQLQuery.getAsBoolean, in the order
            // uppercase, lowercase, digit, special.
            boolean 
                    mayus = MySQLQuery.getAsBoolean(types[0][0]),
                    mins = MySQLQuery.getAsBoolean(types[0][1]),
                    num = MySQLQuery.getAsBoolean(types[0][2]),
                    esp = MySQLQuery.getAsBoolean(types[0][3]);
            boolean
                    pasedNums = false,
                    pasedMayus = false,
                    pasedMins = false,
                    pasedEsp = false;
            // Records which classes appear anywhere in the password; a special character is any
            // character that Character classes as neither a digit nor an upper or lower case
            // letter, such as a space or punctuation.
            for(int i = 0; i < pass.length(); i =  i + 1){
                pasedNums = Character.isDigit(pass.charAt(i)) ? true : pasedNums;
                pasedMayus = Character.isUpperCase(pass.charAt(i)) ? true : pasedMayus;
                pasedMins = Character.isLowerCase(pass.charAt(i)) ? true : pasedMins;
                pasedEsp = !(Character.isDigit(pass.charAt(i)) ||
                        Character.isUpperCase(pass.charAt(i)) ||
                        Character.isLowerCase(pass.charAt(i))) ? true : pasedEsp;
            }
            // When some class is not required, each required one is checked on its own; when all
            // four are required, msg gets the found flags directly, and either way the first
            // missing class in the order uppercase, lowercase, digit, special is thrown. Example:
            // flags true, false, true, false with abc123 throws the uppercase message.
            if((!mayus || !mins || !num || !esp)){
                if(mayus && !pasedMayus) msg(false, true, true, true);
                if(mins && !pasedMins) msg(true, false, true, true);
                if(num && !pasedNums) msg(true, true, false, true);
                if(esp && !pasedEsp) msg(true, true, true, false);
            }
            else msg(pasedMayus, pasedMins, pasedNums, pasedEsp);            
        }
        // Reached only when no rule threw.
        return md.hashData(pass.getBytes());
    }

    private void msg(boolean pasedmayus, boolean pasedmins, boolean pasednum, boolean pasedesp) throws Exception{
        if(!pasedmayus)
            throw new Exception("La contraseña debe contener por lo menos una letra mayúscula.");
        if(!pasedmins)
            throw new Exception("La contraseña debe contener por lo menos una letra minúscula.");
        if(!pasednum)
            throw new Exception("La contraseña debe contener por lo menos un número.");
        if(!pasedesp)
            throw new Exception("La contraseña debe contener por lo menos un caracter especial.");
        
    }
}
