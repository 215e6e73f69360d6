package app.balloon;

import android.graphics.Bitmap;
import android.graphics.Rect;

import gallery.PageTexture;

/**
 * A texture made from a bitmap; source is the part drawn, null for the whole bitmap.
 */
public class BitmapTexture extends PageTexture {

    public BitmapTexture(Bitmap bitmap, Rect source) {
        super(bitmap, source);
    }
}
