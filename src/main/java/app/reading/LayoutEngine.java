package app.reading;

import android.view.View;

import app.reader4.PageCursor;

/**
 * The page on screen as the gestures see it.
 */
public interface LayoutEngine {

    /**
     * Whether the current page is laid out, so hit tests on it mean something.
     */
    boolean isReady();

    View getCurrentView();

    PageCursor getCurrentDrawable();
}
