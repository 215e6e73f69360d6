package cache;

import android.graphics.Bitmap;

/**
 * A slot for a bitmap that may be dropped to save memory and made again.
 */
public class CacheableBitmap {
    public final int kind;
    public Bitmap bitmap = null;

    public CacheableBitmap(int kind) {
        this.kind = kind;
    }
}
