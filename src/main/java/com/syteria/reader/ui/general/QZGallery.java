package com.syteria.reader.ui.general;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Gallery;

import app.balloon.GalleryAutoAdvance;

/**
 * A gallery that can move on to its next item by itself every autoScrollInterval milliseconds
 * (GalleryAutoAdvance), unless paused.
 */
public class QZGallery extends Gallery {

    public int autoScrollInterval = 3000;
    public boolean autoScrollPaused = false;
    /** A selection asked for while the gallery was moving; cleared when it moves on by itself. */
    public Integer pendingSelection = null;
    public final Handler autoScrollHandler = new Handler(Looper.getMainLooper(), new GalleryAutoAdvance(this));

    public QZGallery(Context context) {
        super(context);
    }

    public void scheduleAutoScroll() {
        autoScrollHandler.removeMessages(0);
        autoScrollHandler.sendEmptyMessageDelayed(0, autoScrollInterval);
    }
}
