/*
 * Static helpers for hex decoding, a screen-size tablet check and MD5 hex digests; md5String
 * encodes its text as UTF-8 and feeds it to md5Stream.
 */
package app.prefs;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class HashUtils {

    /**
     * Reads two hex digits per byte; an odd trailing character is ignored and non-hex input throws
     * NumberFormatException. Example: "0aff" gives {10, -1}, since 255 is narrowed to a signed
     * byte.
     */
    public static byte[] hexToBytes(String s) {
        byte[] b = new byte[s.length() / 2];
        int i;

        for (i = 0; i < b.length; ++i) {
            int index = i * 2;
            int v = Integer.valueOf(s.substring(index, index + 2), 16).intValue();

            b[i] = (byte) v;
        }

        return b;
    }

    public static boolean isTablet(Context ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);
        // Pixels divided by dots per inch give each side in inches; the diagonal by Pythagoras
        // must be at least 8 inches. Example: 6 by 8 inches gives a diagonal of 10, so true.
        double screenHeight = metrics.heightPixels / metrics.ydpi;
        double screenWidth = metrics.widthPixels / metrics.xdpi;
        double v = Math.pow(screenWidth, 2.0D) + Math.pow(screenHeight, 2.0D);

        return Math.sqrt(v) >= 8.0D;
    }

    public static String md5Stream(InputStream stream) {
        try {
            MessageDigest e = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[1024];

            int len;
            // Stops when read returns 0 or -1; the stream is left open for the caller.
            while ((len = stream.read(bytes)) > 0) {
                e.update(bytes, 0, len);
            }

            byte[] digest = e.digest();
            StringBuilder s = new StringBuilder(2 * digest.length);

            for (int i = 0; i < digest.length; ++i) {
                s.append(String.format("%02x", new Object[]{Byte.valueOf(digest[i])}));
            }

            return s.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String md5String(String str) {
        String result = null;

        try {
            byte[] e = str.getBytes("utf-8");
            ByteArrayInputStream is = new ByteArrayInputStream(e);

            result = md5Stream(is);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
