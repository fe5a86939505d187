/*
 * Returns the application's current version as a fixed string.
 */
package forms;

public class CurVersion {
    public static String getCurVersion() {
        return "10";
    }
}
