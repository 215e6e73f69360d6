/*
 * Counts files, not bytes, and measures recency by each file's last-modified time.
 */
package app.videocache.disk;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps at most maxCount files in the cache directory, dropping the least recently used.
 */
public class LruCache {

    public final int maxCount;

    public LruCache(int maxCount) {
        this.maxCount = maxCount;
    }

    public void touch(File file) {
        // Stamping the file first makes it the newest, so the trim below keeps it.
        file.setLastModified(System.currentTimeMillis());
        File[] files = file.getParentFile() == null ? null : file.getParentFile().listFiles();
        if (files == null || files.length <= maxCount) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Deletes the overflow, oldest first; for example, 12 files with maxCount 10 removes the 2
        // least recently modified.
        for (int i = 0; i < files.length - maxCount; i++) {
            files[i].delete();
        }
    }
}
