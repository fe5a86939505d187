package Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Shared MD5 digest. hashData gives 32 lower-case hex characters, the same text as MySQL MD5().
 */
public class MD5 {

    private static MD5 instance;
    private final MessageDigest md;

    private MD5() throws NoSuchAlgorithmException {
        md = MessageDigest.getInstance("MD5");
    }

    public static synchronized MD5 getInstance() throws NoSuchAlgorithmException {
        if (instance == null) {
            instance = new MD5();
        }
        return instance;
    }

    /**
     * Synchronized because the instance is shared by the event thread and workers.
     */
    public synchronized String hashData(byte[] data) {
        return HexFormat.of().formatHex(md.digest(data));
    }
}
