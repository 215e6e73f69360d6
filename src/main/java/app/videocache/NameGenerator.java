package app.videocache;

import app.prefs.HashUtils;

/**
 * Names a video's cache file after the MD5 of its address, keeping the extension.
 */
public class NameGenerator {

    public String generate(String url) {
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        String extension = dot > slash && path.length() - dot <= 5 ? path.substring(dot) : "";
        return HashUtils.md5String(url) + extension;
    }
}
