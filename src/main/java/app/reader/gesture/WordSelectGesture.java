/*
 * Detects a single tap on the active cell of a gallery page and reports it to a WordListener.
 * Through a SingleTapDetector, the selection range finds the gallery index at the tap, then the
 * page view and its on-screen rectangle. The active cell's bounds are shifted by that rectangle.
 * The cell type must be nonzero and the tap must lie inside the shifted bounds.
 */
package app.reader.gesture;

import app.reading.ReadingHost;
import app.reader4.PageView;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.SingleTapDetector;

public class WordSelectGesture extends GestureRecognizer {

    public final ReadingHost reader;
    public final SingleTapDetector touchDetector = new SingleTapDetector();

    public WordSelectGesture(ReadingHost reader) {
        this.reader = reader;
    }

    public interface WordListener extends GestureListener {

        void onWord(PageView page, Rect bounds, int spineIndex, int pageIndex);
    }

    @Override
    public void onGestureEvent(final View view, final MotionEvent event, boolean debugMode, GestureListener handler) {
        // Disables itself when the handler cannot receive words.
        if (!(handler instanceof WordListener)) {
            setEnabled(false);
            return;
        }
        final WordListener wordListener = (WordListener) handler;

        // Events before layout is ready are ignored, without disabling.
        if (!reader.getLayoutEngine().isReady()) {
            return;
        }

        touchDetector.handleEvent(view, event, debugMode, new SingleTapDetector.SingleTapListener() {
            @Override
            public void onDown(View view, PointF at) { }

            @Override
            public void onSingleTap(GestureRecognizer gesture, View view, PointF at) {
                final Point pt = new Point(Math.round(at.x), Math.round(at.y));
                if (reader.getSelectionRange() == null) {
                    return;
                }
                int pageIndex = reader.getSelectionRange().getGalleryIndexAt(pt);
                // A negative index means no gallery at the tap, so nothing is reported.
                if (pageIndex < 0) {
                    return;
                }
                PageView page = reader.getSelectionRange().getGallery(pageIndex);
                Rect pageOffset = reader.getSelectionRange().getGalleryRect(pageIndex);

                int pageX = page.getActiveCellIndex();
                Rect pageBounds = page.getPageBounds(pageX);
                // Shifts page-local bounds into view coordinates, e.g. page bounds (10, 20, 110,
                // 220) with an offset of left 300 and top 50 become (310, 70, 410, 270).
                Rect bounds = new Rect(
                        pageBounds.left + pageOffset.left, pageBounds.top + pageOffset.top,
                        pageBounds.right + pageOffset.left, pageBounds.bottom + pageOffset.top);
                int pageWidth = page.getCellTypeAt(pageX);
                // A cell of type 0 is skipped.
                if (pageWidth == 0) {
                    return;
                }
                // Truncates rather than rounds the tap position for this test, unlike pt above.
                if (!bounds.contains((int) at.x, (int) at.y)) {
                    return;
                }
                // The cell type goes in the spineIndex parameter and the active cell index in
                // pageIndex.
                wordListener.onWord(page, bounds, pageWidth, pageX);
                consumed = true;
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
