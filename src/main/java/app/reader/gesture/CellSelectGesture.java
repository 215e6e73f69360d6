/*
 * Turns a single tap on the reading view into an AudioRegion for a CellListener. Events pass
 * through a SingleTapDetector. On a tap, the current selection range is queried at the tapped
 * point, then half a font size above and below it. The first region found goes to the listener and
 * the event is marked consumed.
 */
package app.reader.gesture;

import app.reading.ReadingHost;
import app.reader4.AudioRegion;
import app.reader4.PageCursor;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.SingleTapDetector;

public class CellSelectGesture extends GestureRecognizer {

    public final ReadingHost reader;
    public final SingleTapDetector touchDetector = new SingleTapDetector();

    public CellSelectGesture(ReadingHost reader) {
        this.reader = reader;
    }

    public interface CellListener extends GestureListener {

        void onCell(AudioRegion region);
    }

    @Override
    public void onGestureEvent(final View view, final MotionEvent event, boolean debugMode, GestureListener handler) {
        // Without a CellListener there is nobody to report to, so the recognizer disables itself.
        if (!(handler instanceof CellListener)) {
            setEnabled(false);
            return;
        }
        final CellListener cellListener = (CellListener) handler;

        // Layout not ready: the event is ignored without disabling, so taps work once layout
        // finishes.
        if (!reader.getLayoutEngine().isReady()) {
            return;
        }

        touchDetector.handleEvent(view, event, debugMode, new SingleTapDetector.SingleTapListener() {
            @Override
            public void onDown(View view, PointF at) { }

            @Override
            public void onSingleTap(GestureRecognizer gesture, View view, PointF at) {
                Point pt = new Point(Math.round(at.x), Math.round(at.y));
                AudioRegion cell = null;
                // A null selection range leaves cell null, so the tap is not consumed.
                PageCursor selectionRange = reader.getSelectionRange();
                if (selectionRange != null) {
                    cell = selectionRange.getAudioAt(pt);
                    // Retry half an item above, then half an item below the tap.
                    if (cell == null) {
                        // With fontSize 24 and a tap at y = 200, this retries at y = 188 and then
                        // at y = 212.
                        cell = selectionRange.getAudioAt(new Point(pt.x, pt.y - Math.round(selectionRange.getViewport().fontSize / 2)));
                    }
                    if (cell == null) {
                        cell = selectionRange.getAudioAt(new Point(pt.x, pt.y + Math.round(selectionRange.getViewport().fontSize / 2)));
                    }
                }
                if (cell != null) {
                    cellListener.onCell(cell);
                    // Consuming the tap lets other recognizers see that it has been handled.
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
