package disk.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * The pictures decoded for views, by their url and display mode.
 */
public class BitmapCache extends RefCountCache<Bitmap> {

    public BitmapCache(int maxSize, int defaultSize) {
        super(maxSize, defaultSize);
    }

    /** Looked up by url and mode; the size and flag say how the stored picture was made. */
    public static class Key {
        public final String url;
        public final int width;
        public final int height;
        public final int mode;
        public int flag = 0;

        public Key(String url, int mode) {
            this(url, 0, 0, mode);
        }

        public Key(String url, int width, int height, int mode) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.mode = mode;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && TextUtils.equals(url, ((Key) o).url) && mode == ((Key) o).mode;
        }

        @Override
        public int hashCode() {
            return (url == null ? 0 : url.hashCode()) * 31 + mode;
        }
    }
}
