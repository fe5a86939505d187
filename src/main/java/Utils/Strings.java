package Utils;

/**
 * Text casing helpers for titles and names.
 */
public class Strings {

    /**
     * Spanish connectors kept in lower case unless they open the text.
     */
    private static final String LOWER_WORDS = " a al con de del e el en la las los o para por u un una y ";

    /**
     * Trims, collapses repeated spaces and capitalizes every word: "  ADMINISTRACIÓN  DE grupos"
     * gives "Administración de Grupos". A letter is upper-cased when it follows anything but a
     * letter or digit, so "sub-área" gives "Sub-Área". Null gives "".
     */
    public static String toTitleType(String s) {
        if (s == null) {
            return "";
        }
        String[] words = s.trim().split("\\s+");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            String w = words[i];
            if (i > 0) {
                sb.append(' ');
                if (LOWER_WORDS.contains(" " + w.toLowerCase() + " ")) {
                    sb.append(w.toLowerCase());
                    continue;
                }
            }
            boolean first = true;
            for (int j = 0; j < w.length(); j++) {
                char c = w.charAt(j);
                sb.append(first ? Character.toUpperCase(c) : Character.toLowerCase(c));
                first = !Character.isLetterOrDigit(c);
            }
        }
        return sb.toString();
    }

    /**
     * Like toTitleType, after removing every digit: "juan2 pérez 3" gives "Juan Pérez".
     */
    public static String toTitleNoNumber(String s) {
        return toTitleType(s == null ? null : s.replaceAll("[0-9]", ""));
    }
}
