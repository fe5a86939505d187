package Utils.controls;

import java.util.regex.Pattern;

/**
 * Campo para direcciones de correo electrónico.
 */
public class MailField extends PlaceholderText {

    private static final Pattern MAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    public boolean isValidMail() {
        return validateMail(getText().trim());
    }

    public static boolean validateMail(String mail) {
        // Null gives false instead of throwing.
        return mail != null && MAIL.matcher(mail).matches();
    }
}
