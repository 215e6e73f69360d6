/*
 * Turns a single tap on the reading view into a Bitmap for a BitmapListener. Each event goes to a
 * SingleTapDetector. On a tap, the current selection range is asked for a hotspot image at the
 * tapped point and then at points shifted vertically, and separately for a footnote image. Any
 * image found goes to the listener and marks the event consumed.
 */
package app.reader.gesture;

import app.reading.ReadingHost;
import app.reader4.PageCursor;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.SingleTapDetector;

public class BitmapSelectGesture extends GestureRecognizer {

    public final ReadingHost reader;
    public final SingleTapDetector touchDetector = new SingleTapDetector();

    public BitmapSelectGesture(ReadingHost reader) {
        this.reader = reader;
    }

    public interface BitmapListener extends GestureListener {

        void onBitmap(Bitmap bitmap);
    }

    @Override
    public void onGestureEvent(final View view, final MotionEvent event, boolean debugMode, GestureListener handler) {
        // Any other handler type switches this recognizer off, so it stops taking part until it is
        // enabled again.
        if (!(handler instanceof BitmapListener)) {
            setEnabled(false);
            return;
        }
        final BitmapListener bitmapListener = (BitmapListener) handler;

        // While layout is not ready the event is dropped but the recognizer stays enabled, so
        // later events are still examined.
        if (!reader.getLayoutEngine().isReady()) {
            return;
        }

        touchDetector.handleEvent(view, event, debugMode, new SingleTapDetector.SingleTapListener() {
            @Override
            public void onDown(View view, PointF at) { }

            @Override
            public void onSingleTap(GestureRecognizer gesture, View view, PointF at) {
                // Rounds the float touch position to whole pixels, since the hotspot lookups take
                // a Point.
                Point pt = new Point(Math.round(at.x), Math.round(at.y));
                Bitmap bitmap = null;
                PageCursor selectionRange = reader.getSelectionRange();
                if (selectionRange != null) {
                    bitmap = selectionRange.renderHotspot(pt);
                    // Retry half an item above, then half an item below the tap.
                    if (bitmap == null) {
                        // With fontSize 30 and a tap at y = 100, this retries at y = 85, and the
                        // next check retries at y = 115.
                        bitmap = selectionRange.renderHotspot(new Point(pt.x, pt.y - Math.round(selectionRange.getViewport().fontSize / 2)));
                    }
                    if (bitmap == null) {
                        bitmap = selectionRange.renderHotspot(new Point(pt.x, pt.y + Math.round(selectionRange.getViewport().fontSize / 2)));
                    }
                }
                if (bitmap != null) {
                    bitmapListener.onBitmap(bitmap);
                    consumed = true;
                }

                // Runs whether or not a hotspot image was found, so one tap can deliver two
                // bitmaps to the listener.
                Bitmap findBitmap = selectionRange != null ? selectionRange.getFootnoteBitmap(pt) : null;
                if (findBitmap != null) {
                    bitmapListener.onBitmap(findBitmap);
                    consumed = true;
                }
            }

            @Override
            public void onUp(View view, PointF at) { }

            @Override
            public void onCancel(View view, PointF at) { }
        });
    }

    @Override
    public void onStateReset(View view, boolean cancel) {
        touchDetector.reset(view, cancel);
    }
}
