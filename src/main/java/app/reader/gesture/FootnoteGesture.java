/*
 * Detects a single tap on a footnote in the reading view and reports it to a FootnoteListener.
 * Events go through a SingleTapDetector. On a tap, the selection range is asked for footnote info
 * at the exact tapped point, with no retries above or below. A hit is wrapped as a FootnoteItem
 * position with its box as a Rect.
 */
package app.reader.gesture;

import position.ListPosition;
import gesture.FootnoteItem;
import app.reading.ReadingHost;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.SingleTapDetector;
import com.syteria.kernel.epublib.QzeFootnoteInfo;

public class FootnoteGesture extends GestureRecognizer {

    public final ReadingHost reader;
    public final SingleTapDetector touchDetector = new SingleTapDetector();

    public FootnoteGesture(ReadingHost reader) {
        this.reader = reader;
    }

    public interface FootnoteListener extends GestureListener {

        void onFootnote(ListPosition position, Rect bounds, int spineIndex);
    }

    @Override
    public void onGestureEvent(final View view, final MotionEvent event, boolean debugMode, GestureListener handler) {
        // Disables this recognizer when the handler cannot receive footnotes.
        if (!(handler instanceof FootnoteListener)) {
            setEnabled(false);
            return;
        }
        final FootnoteListener footnoteListener = (FootnoteListener) handler;

        // Drops events until layout is ready, leaving the recognizer enabled.
        if (!reader.getLayoutEngine().isReady()) {
            return;
        }

        touchDetector.handleEvent(view, event, debugMode, new SingleTapDetector.SingleTapListener() {
            @Override
            public void onDown(View view, PointF at) { }

            @Override
            public void onSingleTap(GestureRecognizer gesture, View view, PointF at) {
                Point pt = new Point(Math.round(at.x), Math.round(at.y));
                // With no selection range there is nothing to hit-test, so the tap stays
                // unconsumed.
                if (reader.getSelectionRange() == null) {
                    return;
                }
                QzeFootnoteInfo info = reader.getSelectionRange().getFootnoteAt(pt);
                if (info != null) {
                    ListPosition position = new FootnoteItem(info);
                    // Converts the footnote box to integer bounds for the listener.
                    Rect bounds = info.mFootnoteBox.toRect();
                    // The spine index argument is always 0 here.
                    footnoteListener.onFootnote(position, bounds, 0);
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
