/*
 * Feeds synthetic motion events to a plain view whose touch listener is a GestureDispatcher, and
 * records what the detectors decide. Each test adds one detector to the dispatcher's recognizers.
 * The Recorder listener appends a tag and its arguments to reports, so the assertions count and
 * inspect entries in arrival order. The tap and pinch tests set event times by hand. The
 * long-press test advances the main looper instead, because its report appears while the looper
 * idles with no new event.
 */
package com.syteria.core.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The tap, long press and pinch decisions the reader's page gestures rest on. */
@RunWith(RobolectricTestRunner.class)
public class GestureDetectorsTest {

    View view;
    GestureDispatcher dispatcher;
    /**
     * Each entry is a kind ("tap", "longPress" or "scale") followed by that callback's arguments.
     */
    final List<Object[]> reports = new ArrayList<>();
    /**
     * The device's touch slop in pixels. Moves are given as multiples of it so each outcome holds
     * at any density.
     */
    int slop;

    /**
     * One listener for all three detectors. Its down, cancel and up callbacks record nothing, so
     * only decisions reach reports.
     */
    class Recorder implements SingleTapDetector.SingleTapListener, LongPressDetector.LongPressListener,
            ScaleDetector.ScaleListener {
        @Override
        public void onSingleTap(GestureRecognizer gesture, View v, PointF point) {
            reports.add(new Object[]{"tap", point});
        }

        @Override
        public void onLongPress(View v, PointF point) {
            reports.add(new Object[]{"longPress", point});
        }

        @Override
        public void onScale(GestureRecognizer gesture, View v, PointF pivot, float scale) {
            reports.add(new Object[]{"scale", pivot, scale});
        }

        @Override
        public void onDown(View v, PointF point) {
        }

        @Override
        public void onCancel(View v, PointF point) {
        }

        @Override
        public void onUp(View v, PointF point) {
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
        // Puts the view into the activity so it has a place on screen, which the pinch test reads
        // to convert the pivot.
        activity.setContentView(view);
        dispatcher = new GestureDispatcher();
        dispatcher.listener = new Recorder();
        view.setOnTouchListener(dispatcher);
        slop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * A single-pointer event with down time 0 and the given event time, sent through the view to
     * the dispatcher. It is recycled after dispatch because obtain hands out pooled events.
     */
    private void touch(int action, long time, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * A two-finger move with both pointers at the same height, so the span is x1 − x0 and the
     * midpoint is ((x0 + x1) / 2, y). No POINTER_DOWN is sent, so the first call sets the starting
     * span.
     */
    private void pinch(long time, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y;
        coords[1].x = x1;
        coords[1].y = y;
        MotionEvent e = MotionEvent.obtain(0, time, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aTapIsAQuickPressThatStaysInPlace() {
        dispatcher.recognizers.add(new SingleTapDetector());
        touch(MotionEvent.ACTION_DOWN, 0, 100, 200);
        // Moves half the slop and lifts after 120 ms, which counts as a tap. The reported point is
        // where the finger lifted, not where it went down.
        touch(MotionEvent.ACTION_UP, 120, 100 + slop / 2f, 200);
        assertEquals(1, reports.size());
        assertEquals("tap", reports.get(0)[0]);
        assertEquals(100 + slop / 2f, ((PointF) reports.get(0)[1]).x, 0.01);

        // moved past the touch slop: a drag, not a tap
        touch(MotionEvent.ACTION_DOWN, 1000, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 1050, 100 + slop * 3, 200);
        touch(MotionEvent.ACTION_UP, 1100, 100 + slop * 3, 200);
        // held longer than the jump-tap timeout: not a tap either
        touch(MotionEvent.ACTION_DOWN, 2000, 100, 200);
        // One millisecond past the jump-tap timeout is enough to reject it, so the count stays at
        // the first tap.
        touch(MotionEvent.ACTION_UP, 2000 + ViewConfiguration.getJumpTapTimeout() + 1, 100, 200);
        assertEquals(1, reports.size());
    }

    @Test
    public void aLongPressFiresAfterTheTimeoutUnlessTheFingerMoves() {
        dispatcher.recognizers.add(new LongPressDetector());
        // Uses the real uptime clock because the long press fires while the main looper idles, not
        // in answer to a later event.
        long now = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, now, 80, 90);
        // This stops 50 ms short of the timeout, so no report yet. The next 100 ms crosses it, and
        // one report arrives while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() - 50));
        assertEquals(0, reports.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, reports.size());
        assertEquals("longPress", reports.get(0)[0]);
        assertEquals(80, ((PointF) reports.get(0)[1]).x, 0.01);
        // Lifting afterwards adds no second report.
        touch(MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 80, 90);

        // moving away before the timeout cancels it
        touch(MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 80, 90);
        // Moves twice the slop vertically. Idling for two full timeouts afterwards still gives no
        // new report.
        touch(MotionEvent.ACTION_MOVE, SystemClock.uptimeMillis(), 80, 90 + slop * 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        assertEquals(1, reports.size());
    }

    @Test
    public void aPinchScalesOnceTheFingersPassTheSlop() {
        ScaleDetector detector = new ScaleDetector();
        // A fixed 10 px slop keeps the traced spans below the same on any device.
        detector.slop = 10;
        dispatcher.recognizers.add(detector);
        int[] at = new int[2];
        // The pivot is reported in view coordinates, so the view's screen offset is subtracted
        // from the event midpoint.
        view.getLocationOnScreen(at);
        pinch(0, 100, 300, 500);  // baseline, fingers 200 apart
        pinch(10, 95, 305, 500);  // 210: within the slop
        assertEquals(0, reports.size());
        pinch(20, 90, 310, 500);  // 220: scaling starts here, this sample becomes the baseline
        assertEquals(0, reports.size());
        pinch(30, 80, 320, 500);  // 240 against 220
        assertEquals(1, reports.size());
        // 240 / 220 ≈ 1.0909: the current span is measured against the span where scaling started
        // (220), not the first one (200).
        assertEquals(240f / 220f, (Float) reports.get(0)[2], 1e-4);
        PointF pivot = (PointF) reports.get(0)[1];
        // The midpoint of 80 and 320 is 200 on x, and both fingers sit at y 500.
        assertEquals(200 - at[0], pivot.x, 0.01);
        assertEquals(500 - at[1], pivot.y, 0.01);

        // lifting the fingers ends the pinch; the next one must pass the slop again
        touch(MotionEvent.ACTION_UP, 40, 320, 500);
        // These spans are 200, then 220. That is a 20 px change, past the slop, but it only sets a
        // new starting span, so no report follows.
        pinch(50, 100, 300, 500);
        pinch(60, 90, 310, 500);
        assertEquals(1, reports.size());
    }
}
