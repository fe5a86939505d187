package Utils;

import java.io.File;

public class Paths {

    /**
     * Folder for the log files, user.home/.sigma/logs/, created when missing. The result ends with
     * the separator, so a file name can be appended directly.
     */
    public static String getLogsHome() {
        File dir = new File(System.getProperty("user.home"), ".sigma" + File.separator + "logs");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
