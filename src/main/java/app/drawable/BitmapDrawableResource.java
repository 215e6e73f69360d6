/*
 * Wraps a bitmap resource in a BitmapDrawable so it can be passed on as a drawable resource.
 * obtain builds the drawable from the bitmap's current value, and get hands back that same
 * drawable on every call.
 */
package app.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.resource.Resource;

/**
 * A bitmap resource shown as a drawable.
 */
public class BitmapDrawableResource implements Resource<BitmapDrawable> {

    public final BitmapDrawable drawable;

    public BitmapDrawableResource(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    /** Null for a null bitmap resource. */
    public static Resource<BitmapDrawable> obtain(Resources resources, Resource<Bitmap> bitmap) {
        // A null bitmap resource gives null, not a drawable, so callers must check the result.
        return bitmap == null ? null : new BitmapDrawableResource(new BitmapDrawable(resources, bitmap.get()));
    }

    @Override
    public BitmapDrawable get() {
        return drawable;
    }
}
