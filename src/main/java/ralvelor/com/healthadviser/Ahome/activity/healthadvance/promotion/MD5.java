/*
 * Hex-encodes the MD5 digest of a byte array; any exception on the way gives null instead.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import java.security.MessageDigest;

public class MD5 {

    /** The MD5 of the bytes as 32 lower-case hex digits. */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so -1 prints as ff, and %02x keeps the leading
                // zero, so 0x0a prints as 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
