/*
 * Keeps Bitmaps in memory by string key and drops the least recently used ones once their byte
 * total passes the budget set in the constructor. getInstance lazily creates one shared cache.
 */
package app.bitmapcache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
    public LruCache<String, Bitmap> memoryCache;
    public static BitmapCache instance = null;

    public BitmapCache() {
        // One eighth of the heap limit, in bytes: a 256 MB limit gives a 32 MB budget.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory()/8);
        this.memoryCache = new LruCache<String, Bitmap>(maxMemory) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                // Weighs each entry in bytes to match the budget: 100 rows of 400 bytes count as
                // 40000.
                return value != null ? value.getHeight() * value.getRowBytes() : 0;
            }
        };
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        if (key != null) {
            return this.memoryCache.get(key);
        }
        return null;
    }

    public void put(String key, Bitmap bitmap) {
        // A key already present keeps its bitmap, and the get also marks that entry as recently
        // used.
        if (key != null && bitmap != null && this.memoryCache.get(key) == null) {
            this.memoryCache.put(key, bitmap);
        }
    }
}
