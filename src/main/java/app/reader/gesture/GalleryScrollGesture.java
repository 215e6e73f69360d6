/*
 * Scrolls a horizontal image gallery under the finger. On ACTION_DOWN the host is asked for the
 * gallery at the touch point, and it becomes activeGallery only when the point lies inside its
 * image bounds. A TransformDetector then drags the images, and a DragTracker flings them on
 * release. onStateReset clears activeGallery and sets the scroll detector's slop and angle window,
 * so a gallery is only ever chosen afresh on the next ACTION_DOWN.
 */
package app.reader.gesture;

import app.reading.ReadingHost;
import app.display.DensityUtil;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.DragTracker;
import com.syteria.core.ui.GestureRecognizer;
import com.syteria.reader.ui.general.PagesView;
import com.syteria.core.ui.ScrollableView;
import com.syteria.core.ui.TransformDetector;
import com.syteria.reader.ui.reading.GalleryView;

public class GalleryScrollGesture extends GestureRecognizer {

    public final ReadingHost reader;
    public final TransformDetector scrollDetector = new TransformDetector();
    public final DragTracker swipeDetector = new DragTracker();
    /**
     * Stays set from the ACTION_DOWN that hit the gallery images until onStateReset clears it.
     */
    public GalleryView activeGallery = null;

    public GalleryScrollGesture(ReadingHost reader) {
        this.reader = reader;
    }

    @Override
    public void onGestureEvent(final View view, final MotionEvent event, boolean debugMode, GestureListener handler) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            GalleryView gallery = reader.getGalleryView((int) event.getX(), (int) event.getY());
            if (gallery != null) {
                Rect imagesBounds = gallery.getImagesBounds();
                // Converts view coordinates to gallery-local ones before the bounds test, e.g. a
                // tap at x = 100 on a gallery with left 40 is tested at x = 60.
                if (imagesBounds.contains((int) event.getX() - gallery.getLeft(), (int) event.getY() - gallery.getTop())) {
                    activeGallery = gallery;
                }
            }
        }

        // Touches that did not start on gallery images switch this recognizer off for the rest of
        // the gesture.
        if (activeGallery == null) {
            setEnabled(false);
            return;
        }

        // Only drives scrolling while this recognizer is still enabled and no other handler has
        // consumed the event.
        if (enabled && !consumed) {
            scrollDetector.handleEvent(view, event, debugMode, new TransformDetector.TransformListener() {
                @Override
                public void onDown(View view, PointF at) { }

                @Override
                public void onTransform(GestureRecognizer gesture, View view, PointF at, PointF delta) {
                    // A positive delta.x at the left end of the scroll range cannot scroll
                    // further, so the recognizer lets go of the gesture.
                    if (Float.compare(delta.x, 0) > 0) {
                        // Already at the start of the scroll range.
                        PagesView.PageCellsView cells = activeGallery.getImagesView().cellsView;
                        if (cells.getScrollX() <= cells.scroller.left) {
                            GalleryScrollGesture.this.enabled = false;
                            GalleryScrollGesture.this.tracking = false;
                            GalleryScrollGesture.this.intercepted = false;
                            return;
                        }
                    } else if (Float.compare(delta.x, 0) < 0) {
                        // Likewise, a negative delta.x at the right end releases the gesture.
                        if (activeGallery.getImagesView().cellsView.getScrollX() >= activeGallery.getImagesView().cellsView.scroller.right) {
                            GalleryScrollGesture.this.enabled = false;
                            GalleryScrollGesture.this.tracking = false;
                            GalleryScrollGesture.this.intercepted = false;
                            return;
                        }
                    }

                    // Scrolls opposite to the finger delta, so the content follows the finger.
                    activeGallery.getImagesView().scrollBy((int) -delta.x, 0);
                    GalleryScrollGesture.this.tracking = true;
                    GalleryScrollGesture.this.enabled = true;
                }

                @Override
                public void onUp(View view, PointF at) { }

                @Override
                public void onCancel(View view, PointF at) { }
            });
        }


        // Rechecked because the scroll callback above may have just disabled the recognizer.
        if (enabled && !consumed) {
            swipeDetector.handleEvent(view, event, debugMode, new DragTracker.DragCallback() {
                @Override
                public void onDown(View view, PointF at) { }

                @Override
                public void onRelease(GestureRecognizer gesture, View view, PointF at, PointF delta) {
                    // Flings with the negated release delta, matching the direction used for
                    // scrolling.
                    activeGallery.getImagesView().flingTo(-delta.x, 0, null, null);
                }

                @Override
                public void onUp(View view, PointF at) { }

                @Override
                public void onCancel(View view, PointF at) { }
            });
        }

        // After the finger lifts, a gallery that is not already scrolling smoothly gets flingTo(0,
        // 0).
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (activeGallery.getImagesView().getScrollState() != ScrollableView.ScrollState.SMOOTH) {
                activeGallery.getImagesView().flingTo(0, 0, null, null);
            }
        }
    }

    @Override
    public void onStateReset(View view, boolean cancel) {
        // Each detector also resets when it had already been disabled, not only on cancel.
        scrollDetector.reset(view, (cancel || !scrollDetector.enabled));
        scrollDetector.touchSlop = DensityUtil.getScaledTouchSlop(view.getContext());
        // Restricts the scroll detector to moves whose angle lies between -60 and 60.
        scrollDetector.minAngle = -60;
        scrollDetector.maxAngle = 60;
        swipeDetector.reset(view, (cancel || !swipeDetector.enabled));
        activeGallery = null;
    }
}
