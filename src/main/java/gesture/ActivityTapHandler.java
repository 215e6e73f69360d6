/*
 * Listens for single taps once the layout engine is ready, and tests each tap against every extern
 * link box on the current selection page. On a hit, the link's stream is copied out by a
 * background task held in loader. A newer link cancels a copy still pending. Both callbacks clear
 * loader when the copy finishes or fails. A non-empty extracted path then starts an activity with
 * that path.
 */
package gesture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import app.reader4.PageCursor;
import app.reading.ReadingHost;
import app.reading.StreamCache;
import app.media.MediaCache;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.SingleTapDetector;
import com.syteria.examhtml.QzExamActivity;
import com.syteria.kernel.epublib.QzeExternLinkInfo;

/**
 * A tap on an embedded page of the book (an extern link box) opens it in its own activity: the
 * packed pages are copied out of the book and unpacked, then QzExamActivity shows their
 * index.html.
 */
public class ActivityTapHandler extends GestureRecognizer {

    public final Activity activity;
    public final ReadingHost reader;
    public final SingleTapDetector touchDetector = new SingleTapDetector();
    /**
     * Non-null only while a copy is in flight; open sets it, and onReady and onError2 clear it.
     */
    public StreamCache loader = null;

    public ActivityTapHandler(Activity activity, ReadingHost reader) {
        this.activity = activity;
        this.reader = reader;
    }

    @Override
    public void onGestureEvent(final View view, final MotionEvent event, boolean debugMode, GestureListener handler) {
        // Events are dropped whole until the layout engine reports ready, so the detector sees no
        // part of such a gesture.
        if (!reader.getLayoutEngine().isReady()) {
            return;
        }
        touchDetector.handleEvent(view, event, debugMode, new SingleTapDetector.SingleTapListener() {
            @Override
            public void onDown(View view, PointF at) { }

            @Override
            public void onSingleTap(GestureRecognizer gesture, View view, PointF at) {
                PageCursor page = reader.getSelectionRange();
                if (page == null) {
                    return;
                }
                // Coordinates are rounded to whole pixels for the integer box test, so 10.6
                // becomes 11.
                Point pt = new Point(Math.round(at.x), Math.round(at.y));
                for (int i = 0; i < page.externLinkCount(); i++) {
                    QzeExternLinkInfo link = page.getExternLink(i);
                    // Links without a box are skipped, and the first box holding the point wins
                    // and marks the gesture consumed.
                    if (link != null && link.mBox != null && link.mBox.toRect().contains(pt.x, pt.y)) {
                        open(link.mLinkUrl);
                        consumed = true;
                        return;
                    }
                }
            }

            @Override
            public void onUp(View view, PointF at) { }

            @Override
            public void onCancel(View view, PointF at) { }
        });
    }

    /**
     * Unpacks the linked pages in the background; the activity starts once they are ready.
     */
    public void open(final String url) {
        // An earlier copy still pending is cancelled before a new loader replaces the reference to
        // it.
        if (loader != null) {
            loader.copyTask.cancel(true);
        }
        loader = new StreamCache(activity, reader.getResourceReader().openStream(url), url, new MediaCache.MediaCacheCallback() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onReady() {
                // The path is read before loader is cleared, since loader is the only reference
                // here to the finished copy.
                String path = loader.extractedPath;
                loader = null;
                // A null or empty path means nothing was extracted, so no activity starts.
                if (path == null || path.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(activity, QzExamActivity.class);
                intent.putExtra("exampath", path);
                // The password extra is always sent empty.
                intent.putExtra("exampw", "");
                activity.startActivity(intent);
            }

            @Override
            public void onError2() {
                loader = null;
            }
        });
        // The task is built from the loader itself and stored before execute, so a later open can
        // cancel it.
        loader.copyTask = loader.new CopyTask(null);
        loader.copyTask.execute();
    }

    @Override
    public void onStateReset(View view, boolean cancel) {
        // Resetting the detector drops any tap it has only partly seen.
        touchDetector.reset(view, cancel);
    }
}
