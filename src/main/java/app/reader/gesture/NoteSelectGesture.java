/*
 * Turns a single tap into a LocatorHolder for a NoteListener, which also receives this gesture and
 * the view. A SingleTapDetector finds the tap. The current selection range is asked for a link at
 * the tapped point, then half a font size above it, then half a font size below it. The first hit
 * is delivered and the event is marked consumed.
 */
package app.reader.gesture;

import app.reading.ReadingHost;
import app.reader4.LocatorHolder;
import app.reader4.PageCursor;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.SingleTapDetector;

public class NoteSelectGesture extends GestureRecognizer {

    public final ReadingHost reader;
    public final SingleTapDetector touchDetector = new SingleTapDetector();

    public NoteSelectGesture(ReadingHost reader) {
        this.reader = reader;
    }

    public interface NoteListener extends GestureListener {

        void onNote(GestureRecognizer gesture, View view, LocatorHolder locator);
    }

    @Override
    public void onGestureEvent(final View view, final MotionEvent event, boolean debugMode, GestureListener handler) {
        // A handler of any other type disables the recognizer for this gesture.
        if (!(handler instanceof NoteListener)) {
            setEnabled(false);
            return;
        }
        final NoteListener noteListener = (NoteListener) handler;

        // Ignores events until layout is ready, without disabling.
        if (!reader.getLayoutEngine().isReady()) {
            return;
        }

        touchDetector.handleEvent(view, event, debugMode, new SingleTapDetector.SingleTapListener() {
            @Override
            public void onDown(View view, PointF at) { }

            @Override
            public void onSingleTap(GestureRecognizer gesture, View view, PointF at) {
                // Rounds the float touch position to whole pixels, since getLinkAt takes a Point.
                Point pt = new Point(Math.round(at.x), Math.round(at.y));
                LocatorHolder note = null;
                PageCursor selectionRange = reader.getSelectionRange();
                if (selectionRange != null) {
                    note = selectionRange.getLinkAt(pt);
                    // Retry half an item above, then half an item below the tap.
                    if (note == null) {
                        // For fontSize 20 and a tap at y = 300, this retries at y = 290 and then
                        // at y = 310.
                        note = selectionRange.getLinkAt(new Point(pt.x, pt.y - Math.round(selectionRange.getViewport().fontSize / 2)));
                    }
                    if (note == null) {
                        note = selectionRange.getLinkAt(new Point(pt.x, pt.y + Math.round(selectionRange.getViewport().fontSize / 2)));
                    }
                }
                if (note != null) {
                    // Passes NoteSelectGesture.this, not the gesture argument of onSingleTap, so
                    // the listener always gets this recognizer.
                    noteListener.onNote(NoteSelectGesture.this, view, note);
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
