/*
 * Builds a cache file name from the MD5 of the whole address, query included, plus a short
 * extension taken from the last path segment.
 */
package util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存文件名：地址的 MD5，保留原扩展名（如 ".mp4"）
 */
public class FileNameGenerator {

    public String generate(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        // Only a dot within the last five characters counts, so "clip.mp4" keeps ".mp4" while
        // "archive.backup" gets no extension.
        String extension = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot) : "";
        return md5(url) + extension;
    }

    public static String lastSegment(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // Drops the query and then keeps what follows the last slash, or the whole path when there
        // is no slash. For example, "a/b/clip.mp4?x=1" gives "clip.mp4".
        return TextUtils.isEmpty(path) ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Each digest byte becomes two lowercase hex digits, giving 32 characters in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen in practice.
            throw new IllegalStateException(e);
        }
    }
}
