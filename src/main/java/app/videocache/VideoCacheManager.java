package app.videocache;

import android.net.Uri;

import app.cache.VideoCacheException;
import cache.CacheSession;

import java.io.File;
import java.util.HashMap;

/**
 * Gives the players the address to play a video from: its cache file once it is there, else the
 * video's own address. Players of one address share a session, which copies the video into its
 * cache file.
 */
public class VideoCacheManager {

    public final ProxyConfig config;
    public final Object lock = new Object();
    public final HashMap<String, CacheSession> sessions = new HashMap<>();

    public VideoCacheManager(ProxyConfig config, Object unused) {
        this.config = config;
    }

    public File getCacheFile(String url) {
        return config.generateCacheFile(url);
    }

    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            config.diskUsage.touch(file);
            return Uri.fromFile(file).toString();
        }
        return url;
    }

    public CacheSession getClient(String url) throws VideoCacheException {
        if (url == null || url.isEmpty()) {
            throw new VideoCacheException("Empty video address");
        }
        synchronized (lock) {
            CacheSession session = sessions.get(url);
            if (session == null) {
                session = new CacheSession(url);
                sessions.put(url, session);
            }
            session.start(getCacheFile(url));
            return session;
        }
    }
}
