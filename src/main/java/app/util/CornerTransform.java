/*
 * Glide transformation that rounds a bitmap's corners, converting the dp radius to pixels with the
 * system display density on each run. The cache key, equals and hashCode all come from the radius
 * alone, so two instances with the same radius share cached results.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 圆角图片，半径以 dp 计
 */
public class CornerTransform extends BitmapTransformation {

    public final int radiusDp;

    public CornerTransform(int radiusDp) {
        this.radiusDp = radiusDp;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The result is at least 1 px: 6 dp at density 2 gives 12 px, while 0 dp still gives 1.
        int radius = Math.max(1, Math.round(radiusDp * Resources.getSystem().getDisplayMetrics().density));
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("CornerTransform" + radiusDp).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).radiusDp == radiusDp;
    }

    @Override
    public int hashCode() {
        return ("CornerTransform" + radiusDp).hashCode();
    }
}
