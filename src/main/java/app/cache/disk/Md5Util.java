/*
 * Computes a lowercase hexadecimal MD5 digest of a string, returning null when the platform has no
 * MD5 provider.
 */
package app.cache.disk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Returns the lowercase hex MD5 digest of the message, or null if MD5 is unavailable.
     */
    public static String md5Hex(String message) {

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        StringBuffer mstr = new StringBuffer();
        // String.getBytes() with no argument encodes with the platform default charset, so the
        // digest depends on that charset.
        md.update(message.getBytes());
        byte[] mbs = md.digest();

        for (int i = 0; i < mbs.length; i++) {
            // Maps a negative signed byte to its unsigned value, e.g. -1 gives 128 + 127 = 255.
            int tmp = mbs[i] < 0 ? 128 + (mbs[i] & 0x7f) : (int) mbs[i];
            // Pads values below 16 with a leading zero, e.g. 10 becomes "0a", so every byte gives
            // exactly two characters.
            mstr.append((tmp < 16 ? "0" : "") + Integer.toHexString(tmp).toLowerCase());
        }

        return mstr.toString();
    }

}
