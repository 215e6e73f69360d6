/*
 * Maps taps in the margins of the view to page actions on the reading host. The view is split into
 * a central rectangle inset by a quarter of its width and height and the strips around it. Taps in
 * the center do nothing. Left and right margins call refreshPage or onLoadFinished depending on
 * vertical reading and left-hand mode. After every tap the recognizer disables itself.
 */
package app.reader.gesture;

import app.reading.ReadingHost;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.TapDetector;

public class PageTurnGesture extends GestureRecognizer {

    public final ReadingHost reader;
    public final TapDetector touchDetector = new TapDetector(1);

    public PageTurnGesture(ReadingHost reader) {
        this.reader = reader;
    }

    @Override
    public void onGestureEvent(final View view, final MotionEvent event, boolean debugMode, GestureListener listener) {
        touchDetector.handleEvent(view, event, debugMode, new TapDetector.TapListener() {
            @Override
            public void onDown(final View view, final PointF at) { }

            @Override
            public void onTap(final GestureRecognizer gesture, final View view, final PointF at, final int pointerCount) {
                float width = view.getWidth();
                float height = view.getHeight();
                RectF inner = new RectF(0, 0, width, height);
                // For a 1080 x 1920 view the inner area is (270, 480) to (810, 1440), so each side
                // margin is 270 px wide.
                inner.inset(width / 4, height / 4);

                // Ignore taps inside the central area.
                if (inner.contains(at.x, at.y)) {
                    PageTurnGesture.this.enabled = false;
                    PageTurnGesture.this.tracking = false;
                    PageTurnGesture.this.intercepted = false;
                    return;
                }

                // The left and right margins swap actions depending on whether the text is
                // vertical.
                if (!reader.isVerticalReading()) {
                    // In horizontal reading the left margin calls refreshPage, or onLoadFinished
                    // in left-hand mode. The right margin always calls onLoadFinished, and top or
                    // bottom taps between the margins do nothing.
                    if (at.x < inner.left) {
                        if (!reader.isLeftHandMode()) {
                            reader.refreshPage();
                            consumed = true;
                        } else if (reader.isLeftHandMode()) {
                            reader.onLoadFinished();
                            consumed = true;
                        }
                    } else if (at.x > inner.right) {
                        reader.onLoadFinished();
                        consumed = true;
                    }
                } else {
                    // In vertical reading the left margin always calls onLoadFinished. The right
                    // margin calls refreshPage, or onLoadFinished in left-hand mode.
                    if (at.x < inner.left) {
                        reader.onLoadFinished();
                        consumed = true;
                    } else if (at.x > inner.right) {
                        if (!reader.isLeftHandMode()) {
                            reader.refreshPage();
                            consumed = true;
                        } else if (reader.isLeftHandMode()) {
                            reader.onLoadFinished();
                            consumed = true;
                        }
                    } else {
                        // Only vertical reading handles the top strip (refreshPage) and the bottom
                        // strip (onLoadFinished) between the side margins.
                        if (at.y < inner.top) {
                            reader.refreshPage();
                            consumed = true;
                        } else if (at.y > inner.bottom) {
                            reader.onLoadFinished();
                            consumed = true;
                        }
                    }
                }

                // Whatever the outcome, one tap ends this recognizer's part in the gesture.
                PageTurnGesture.this.enabled = false;
                PageTurnGesture.this.tracking = false;
                PageTurnGesture.this.intercepted = false;
            }

            @Override
            public void onUp(View view, PointF at) { }

            @Override
            public void onCancel(View view, PointF at) { }
        });
    }

    @Override
    public void onStateReset(View view, boolean cancel) {
        // Also resets the detector when it had already been disabled.
        touchDetector.reset(view, (cancel || !touchDetector.enabled));
    }
}
