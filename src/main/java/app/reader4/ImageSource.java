package app.reader4;

import android.graphics.Bitmap;

/**
 * A picture on a page: its bitmap at page size, scaled to its bounds, and its description.
 */
public interface ImageSource {
    Bitmap getBitmap();

    Bitmap getScaledBitmap();

    ImageMeta getMeta();

    boolean isActive();
}
