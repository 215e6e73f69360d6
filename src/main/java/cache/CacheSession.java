package cache;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One video address being copied into its cache file; the players of that address are told on
 * the UI thread how far the copy has come.
 */
public class CacheSession {

    public final String url;
    public final CopyOnWriteArrayList<VideoCacheCallback> listeners = new CopyOnWriteArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Thread worker = null;
    public int percents = 0;

    public CacheSession(String url) {
        this.url = url;
    }

    /**
     * Starts the copy into target unless it runs already. The data goes to a temporary file that
     * becomes target only when complete, so a cut-off copy never counts as cached.
     */
    public synchronized void start(final File target) {
        if (worker != null || target.exists()) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                target.getParentFile().mkdirs();
                File part = new File(target.getPath() + ".download");
                try {
                    URLConnection connection = new URL(url).openConnection();
                    long length = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[16 * 1024];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (length > 0) {
                                report(target, (int) Math.min(99, done * 100 / length));
                            }
                        }
                    }
                    if (part.renameTo(target)) {
                        report(target, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    part.delete();
                } finally {
                    synchronized (CacheSession.this) {
                        worker = null;
                    }
                }
            }
        }, "video-cache");
        worker.start();
    }

    public void report(final File target, final int value) {
        if (value == percents) {
            return;
        }
        percents = value;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoCacheCallback listener : listeners) {
                    listener.onCacheAvailable(target, url, value);
                }
            }
        });
    }
}
