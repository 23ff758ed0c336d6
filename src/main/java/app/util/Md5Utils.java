/*
 * Computes the MD5 digest of a string as 32 lowercase hex characters, returning "" for null or
 * empty input or when MD5 is unavailable.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String raw) {
        if (raw == null || raw.isEmpty()) {
            return "";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so results for non-ASCII text depend on
            // it.
            md.update(raw.getBytes());
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    private static String toHex(byte[] bytes) {
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0–255, and values below 16 get a leading zero so
            // every byte gives two digits. For example, -1 becomes "ff" and 10 becomes "0a".
            int bt = bytes[i] & 0xFF;
            if (bt < 16) {
                stringbuffer.append("0");
            }
            stringbuffer.append(Integer.toHexString(bt));
        }
        return stringbuffer.toString();
    }
}
