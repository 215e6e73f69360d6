package com.syteria.reader.ui.reading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.reader4.ImageMeta;
import app.reader4.ImageSource;

/**
 * Shows one picture of a slide show fitted to the view, which the reader can zoom and pan: the
 * frame's offset is where the picture's top left is drawn and its scale how much it is zoomed.
 */
public class SlideShowView extends View {

    public static class Frame {
        public final Point offset = new Point();
        public float scale = 1.0f;
    }

    public Frame frame = new Frame();
    public ImageMeta page = null;
    public boolean simplified = false;

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getFrameScale() {
        return frame.scale;
    }

    public void setPage(ImageMeta page, boolean simplified, Runnable shown) {
        this.page = page;
        this.simplified = simplified;
        frame = new Frame();
        invalidate();
        if (shown != null) {
            post(shown);
        }
    }

    public void moveTo(int x, int y, boolean animate) {
        frame.offset.set(x, y);
        settle();
    }

    public void pan(float dx, float dy) {
        frame.offset.offset(Math.round(dx), Math.round(dy));
        settle();
    }

    /**
     * Scales the picture to scale about the pivot.
     */
    public void zoomTo(Point pivot, float scale, boolean animate) {
        float factor = scale / frame.scale;
        frame.offset.set(Math.round((frame.offset.x - pivot.x) * factor + pivot.x),
                Math.round((frame.offset.y - pivot.y) * factor + pivot.y));
        frame.scale = scale;
        settle();
    }

    /**
     * Keeps the zoomed picture covering the view: no gap is left at an edge.
     */
    public void settle() {
        int width = Math.round(getWidth() * frame.scale);
        int height = Math.round(getHeight() * frame.scale);
        frame.offset.x = Math.max(Math.min(frame.offset.x, 0), Math.min(0, getWidth() - width));
        frame.offset.y = Math.max(Math.min(frame.offset.y, 0), Math.min(0, getHeight() - height));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!(page instanceof ImageSource)) {
            return;
        }
        Bitmap bitmap = ((ImageSource) page).getBitmap();
        if (bitmap == null) {
            return;
        }
        Rect dst = new Rect(0, 0, Math.round(getWidth() * frame.scale), Math.round(getHeight() * frame.scale));
        dst.offset(frame.offset.x, frame.offset.y);
        canvas.drawBitmap(bitmap, null, dst, null);
    }
}
