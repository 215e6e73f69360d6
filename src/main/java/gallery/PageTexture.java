package gallery;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A model drawn as a bitmap, centred on its transform's position; source is the part of the
 * bitmap drawn, null for all of it.
 */
public class PageTexture implements GlModel {
    public final Bitmap bitmap;
    public final Rect source;

    public PageTexture(Bitmap bitmap, Rect source) {
        this.bitmap = bitmap;
        this.source = source;
    }
}
