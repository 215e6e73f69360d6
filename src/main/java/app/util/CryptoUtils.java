/*
 * Thin wrappers around android.util.Base64. Encoding uses NO_WRAP, so the output has no line
 * breaks.
 */
package app.util;

import android.util.Base64;

/**
 * Base64 编解码（支付签名用）
 */
public class CryptoUtils {

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
