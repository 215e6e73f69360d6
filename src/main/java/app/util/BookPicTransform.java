/*
 * Glide bitmap transformation for book covers. It rounds the corners of the decoded bitmap and,
 * when the border width is above zero, strokes a thin rounded outline on top. The dp values are
 * turned into pixels with the system display density each time the transformation runs. equals,
 * hashCode and updateDiskCacheKey are all built from the same three fields, so Glide reuses cached
 * results for identical settings and keeps different settings apart.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 书封面：圆角（dp），再沿边描一圈细线（颜色如 "#0D000000"，宽度 dp）
 */
public class BookPicTransform extends BitmapTransformation {

    public final int radiusDp;
    public final String borderColor;
    public final int borderWidthDp;

    public BookPicTransform(int radiusDp, String borderColor, int borderWidthDp) {
        this.radiusDp = radiusDp;
        this.borderColor = borderColor;
        this.borderWidthDp = borderWidthDp;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The radius is kept at no less than 1 px. For example, 4 dp at density 2.75 gives
        // round(11.0) = 11 px, and 0 dp still gives 1.
        int radius = Math.max(1, Math.round(radiusDp * density));
        Bitmap rounded = TransformationUtils.roundedCorners(pool, toTransform, radius);
        float stroke = borderWidthDp * density;
        if (stroke > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            // Color.parseColor throws IllegalArgumentException for a malformed string, so
            // borderColor must be a valid #RRGGBB or #AARRGGBB value.
            paint.setColor(Color.parseColor(borderColor));
            // The rectangle is inset by half the stroke because a stroke is centred on its path;
            // without the inset, half of the line would fall outside the bitmap. For example, 1 dp
            // at density 3 gives a 3 px stroke, so the rect runs from 1.5 to width - 1.5.
            RectF rect = new RectF(stroke / 2, stroke / 2, rounded.getWidth() - stroke / 2, rounded.getHeight() - stroke / 2);
            // Draws straight onto the rounded bitmap with the same corner radius, so the outline
            // follows the rounded edge.
            new Canvas(rounded).drawRoundRect(rect, radius, radius, paint);
        }
        return rounded;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("BookPicTransform" + radiusDp + borderColor + borderWidthDp).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BookPicTransform) {
            BookPicTransform other = (BookPicTransform) o;
            return radiusDp == other.radiusDp && borderWidthDp == other.borderWidthDp && borderColor.equals(other.borderColor);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ("BookPicTransform" + radiusDp + borderColor + borderWidthDp).hashCode();
    }
}
