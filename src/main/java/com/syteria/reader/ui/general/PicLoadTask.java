/*
 * Loads one picture for a PicView load task on a background thread and reports back through the
 * view's post. It checks the finished cache first, then the in-memory bitmap cache. Only for file
 * URLs does it decode a thumbnail about 100 wide, scale it and put it in the memory cache. A
 * posted result redraws the view only while the task is still the view's current one.
 */
package com.syteria.reader.ui.general;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Process;

import java.io.File;

import disk.cache.BitmapCache;
import disk.cache.RefCountCache;

public class PicLoadTask implements Runnable {

    public final PicView.LoadTask task;

    public PicLoadTask(PicView.LoadTask task) {
        this.task = task;
    }

    /**
     * Reads the bounds first, then decodes with a sample size of width/100 and keeps the aspect
     * ratio for a height at width 100. Example: a 1200x1800 image gives height 150 and
     * inSampleSize 12. A zero width throws ArithmeticException, which run catches.
     */
    public final Bitmap decodeThumbnail() {
        if (task.popup != null) {
            new BitmapFactory.Options();
            File file = new File(Uri.parse(task.url).getPath());
            if (file.exists()) {
                file.getName().toLowerCase().endsWith("epub");
            }
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Uri.parse(task.url).getPath(), opts);
        int height = opts.outHeight * 100 / opts.outWidth;
        opts.inSampleSize = Math.max(1, opts.outWidth / 100);
        opts.outWidth = 100;
        opts.outHeight = height;
        opts.inPurgeable = true;
        opts.inJustDecodeBounds = false;
        opts.inInputShareable = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        return BitmapFactory.decodeFile(Uri.parse(task.url).getPath(), opts);
    }

    @Override
    public void run() {
        // Lowers the thread to background priority before any cache or decode work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        RefCountCache.Entry diskCacheEntry = PicView.finishedCache.acquire(task.key);
        // Finished-picture hit: nothing is decoded here; the view is redrawn and the task finished.
        if (diskCacheEntry != null) {
            PicView.finishedCache.release(diskCacheEntry);
            task.view.post(new Runnable() {
                @Override
                public void run() {
                    if (task.view.current == task) {
                        task.view.invalidate();
                    }
                    PicView.LoadTask.finish(task);
                }
            });
            return;
        }
        // Parsed once so the posted runnable can tell file loads from others.
        final boolean isFile = Uri.parse(task.url).getScheme().equalsIgnoreCase("file");
        // The lookup key combines url, mode and flag.
        BitmapCache.Key memoryCacheKey = new BitmapCache.Key(task.url, task.mode);
        memoryCacheKey.flag = task.flag;
        RefCountCache.Entry<Bitmap> memoryCacheEntry = PicView.memoryCache.acquire(memoryCacheKey);
        Bitmap bitmap = null;
        // A memory hit is stored on the task and its cache reference released right away.
        if (memoryCacheEntry != null) {
            bitmap = memoryCacheEntry.value;
            PicView.LoadTask.store(task, bitmap);
            PicView.memoryCache.release(memoryCacheEntry);
        }
        // Only file URLs are decoded here; any exception in decoding, scaling or caching leaves
        // bitmap null.
        if (memoryCacheEntry == null && isFile) {
            try {
                Bitmap decoded = decodeThumbnail();

                Bitmap scaled = PicView.LoadTask.scale(task, decoded);

                RefCountCache.Entry cacheEntry;
                if (scaled != null) {
                    BitmapCache.Key key = new BitmapCache.Key(task.url, task.width, task.height, task.mode);
                    cacheEntry = PicView.memoryCache.put(
                            key,
                            PicView.memoryCache.defaultSize,
                            scaled);
                } else {
                    cacheEntry = null;
                }
                if (scaled == null && cacheEntry != null) {
                    scaled = (Bitmap) cacheEntry.value;
                }
                if (cacheEntry != null) {
                    PicView.memoryCache.release(cacheEntry);
                }

                PicView.LoadTask.store(task, scaled);
                bitmap = PicView.LoadTask.restore(task, scaled);
            } catch (Exception exc) {
            }
        }
        final Bitmap result = bitmap;
        // A result redraws the view if the task is still current. A failed file load marks the
        // view failed, refreshes its info as a BookCoverView and lays it out again. Both cases
        // finish the task; a non-file miss posts a runnable that does neither.
        task.view.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    if (task.view.current == task) {
                        task.view.invalidate();
                    }
                    PicView.LoadTask.finish(task);
                } else if (isFile) {
                    if (task.view.current == task) {
                        task.view.failed = true;
                        if (task.view.info != null) {
                            ((BookCoverView) task.view.info).refresh();
                        }
                        task.view.requestLayout();
                        task.view.invalidate();
                    }
                    PicView.LoadTask.finish(task);
                }
            }
        });
    }
}
