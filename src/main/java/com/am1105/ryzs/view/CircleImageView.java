/*
 * Draws any drawable as a filled circle. On each draw it turns the drawable into a bitmap, scales
 * that bitmap through a shader matrix to cover the padded content square, and fills a circle with
 * it. An optional white stroke is then drawn inside the circle's edge. setBorderWidth is the only
 * way to change the ring; it updates the stroke and requests a redraw.
 */
package com.am1105.ryzs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its picture cropped to the largest centred circle, with an optional white ring of
 * borderWidth pixels around it (0, the default, draws none).
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Stays 0 until setBorderWidth is called, so no ring is drawn by default.
     */
    private int borderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * The value is in pixels; a value of 0 or below turns the ring off at the next draw.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Padding shrinks the drawing area, so the circle sits inside the padded content box.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, width, height);
        // The circle fits the shorter side; a 200 by 100 content area gives a radius of 50.
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Centre-crop the picture onto the circle's square.
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        // Example: a 400 by 300 bitmap on a 50 radius gets scale max(100/400, 100/300) = 0.333,
        // about 133 by 100, so it fills the height and overflows the width.
        shaderMatrix.setScale(scale, scale);
        // Centres the scaled bitmap on the circle: with cx 100, the left edge lands at 100 - 400 ×
        // 0.333 / 2 ≈ 33.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // CLAMP only matters where the bitmap fails to cover the circle; there it repeats the edge
        // pixels.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so drawing at radius - borderWidth / 2 keeps the
            // ring inside the picture: radius 50 with a border of 4 paints from 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    /**
     * A drawable without a size of its own (a colour, a shape) is drawn at the view's size.
     */
    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        // A bitmap drawable is used directly, with no copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A colour or shape reports -1 here, so the view's size is used instead.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
