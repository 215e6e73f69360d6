package com.syteria.reader.ui.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import disk.cache.BitmapCache;
import disk.cache.RefCountCache;

/**
 * Shows a picture loaded in the background (PicLoadTask). Finished pictures are kept by their
 * task's key; decoded thumbnails by url.
 */
public class PicView extends View {
    public static final RefCountCache<Bitmap> finishedCache = new RefCountCache<Bitmap>(8 * 1024 * 1024, 64 * 1024);
    public static final BitmapCache memoryCache = new BitmapCache(4 * 1024 * 1024, 64 * 1024);

    /** The load this view shows. */
    public LoadTask current = null;
    public boolean failed = false;
    /** The cover view this picture belongs to, if any. */
    public Object info = null;

    public PicView(Context context) {
        super(context);
    }

    /** One picture to load for a view: where from, at what size, under which key. */
    public static class LoadTask {
        public final PicView view;
        public final String url;
        public final Object key;
        public int width;
        public int height;
        public int mode;
        public int flag;
        public Object popup;
        public boolean finished = false;

        public LoadTask(PicView view, String url, Object key) {
            this.view = view;
            this.url = url;
            this.key = key;
        }

        public static void finish(LoadTask task) {
            task.finished = true;
        }

        /** The picture at the task's size, when it gives one. */
        public static Bitmap scale(LoadTask task, Bitmap bitmap) {
            if (bitmap == null || task.width <= 0 || task.height <= 0) {
                return bitmap;
            }
            return Bitmap.createScaledBitmap(bitmap, task.width, task.height, true);
        }

        public static void store(LoadTask task, Bitmap bitmap) {
            if (bitmap != null) {
                finishedCache.release(finishedCache.put(task.key, bitmap.getAllocationByteCount(), bitmap));
            }
        }

        /** The picture kept under the task's key, else the given one. */
        public static Bitmap restore(LoadTask task, Bitmap bitmap) {
            RefCountCache.Entry<Bitmap> entry = finishedCache.acquire(task.key);
            if (entry == null) {
                return bitmap;
            }
            finishedCache.release(entry);
            return entry.value;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (current == null || failed) {
            return;
        }
        RefCountCache.Entry<Bitmap> entry = finishedCache.acquire(current.key);
        if (entry != null) {
            canvas.drawBitmap(entry.value, null, new Rect(0, 0, getWidth(), getHeight()), null);
            finishedCache.release(entry);
        }
    }
}
