/*
 * Checks PageTurnGesture's tap zones under Robolectric by feeding one tap to a fresh gesture over
 * a 400x800 view. A dynamic proxy implements ReadingHost: it answers the vertical and left-hand
 * flags from fields and records which turn method was called. Each assertion therefore reads the
 * turn that a single tap produced.
 */
package app.reader.gesture;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.reading.ReadingHost;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Which tap zone turns which way: the middle half does nothing, the side margins turn the page,
 * and vertical reading and left-hand mode swap the sides.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTurnGestureTest {

    final List<String> turns = new ArrayList<>();
    boolean vertical = false;
    boolean leftHand = false;

    /** A 400x800 page; refreshPage is the previous page, onLoadFinished the next. */
    String tap(float x, float y) {
        ReadingHost host = (ReadingHost) Proxy.newProxyInstance(ReadingHost.class.getClassLoader(),
                new Class<?>[]{ReadingHost.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "isVerticalReading": return vertical;
                        case "isLeftHandMode": return leftHand;
                        case "refreshPage": turns.add("previous"); return null;
                        case "onLoadFinished": turns.add("next"); return null;
                        // Every other boolean method answers false, and the rest return null.
                        default: return m.getReturnType() == boolean.class ? false : null;
                    }
                });
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 800);
        PageTurnGesture gesture = new PageTurnGesture(host);
        // A new host and gesture per tap, reset against the view, so no state from an earlier tap
        // carries over.
        gesture.reset(view, false);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50ms apart, form the tap.
        gesture.handleEvent(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0), false, null);
        gesture.handleEvent(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0), false, null);
        // Only the first recorded turn is returned, and the list is cleared for the next call.
        String turned = turns.isEmpty() ? "none" : turns.get(0);
        turns.clear();
        return turned;
    }

    @Test
    public void sideMarginsTurnAndTheMiddleDoesNot() {
        // With a 400px width, x = 50 and x = 350 lie in the side margins and x = 200 lies in the
        // middle half, whatever the height.
        assertEquals("previous", tap(50, 400));
        assertEquals("next", tap(350, 400));
        assertEquals("none", tap(200, 400));
        assertEquals("none", tap(200, 100));

        leftHand = true;
        // Left-hand mode swaps the sides, so the left margin turns forward.
        assertEquals("next", tap(50, 400));

        leftHand = false;
        vertical = true;
        // Vertical reading swaps them too, and the middle column now turns by height: y = 100 near
        // the top goes back and y = 700 near the bottom goes forward.
        assertEquals("next", tap(50, 400));
        assertEquals("previous", tap(350, 400));
        assertEquals("previous", tap(200, 100));
        assertEquals("next", tap(200, 700));
    }
}
