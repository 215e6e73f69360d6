/*
 * Drives SelectionHandler with touches on a 400x20 view whose ReadingHost is a dynamic proxy with
 * fixed geometry. The proxy maps x coordinates to atoms and returns one 20px-tall rectangle per
 * range. It places the handle rectangles from the last selection passed to setSelection, which it
 * keeps in shown. The test checks the range after a first press and after dragging the end handle
 * right and back, and that a press away from both handles is declined.
 */
package app.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.reader4.Interval;
import reader.Selection;
import reader.TextPosition;

import java.lang.reflect.Proxy;

/**
 * How a selection grows and shrinks with its handles, on one line of 10px wide characters: the
 * character at x is atom x / 10, and the handles sit below the start and above the end.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionHandlerTest {

    /**
     * The last selection the handler showed, read by both handle-bound answers; it must be set
     * before they are asked.
     */
    Interval shown = null;

    /**
     * Both ends sit on the same line at the given atoms; a one-character selection at atom n is
     * n..n+1.
     */
    static Selection range(long from, long to) {
        return new Selection(new TextPosition(0, 0, from), new TextPosition(0, 0, to));
    }

    static String text(Interval s) {
        return ((TextPosition) s.getStart()).atom + ".." + ((TextPosition) s.getEnd()).atom;
    }

    ReadingHost host() {
        return (ReadingHost) Proxy.newProxyInstance(ReadingHost.class.getClassLoader(),
                new Class<?>[]{ReadingHost.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getSelectionAt":
                            // A press at x selects the one character under it: x = 25 gives 2..3.
                            return range((Integer) args[0] / 10, (Integer) args[0] / 10 + 1);
                        case "getTextRange": {
                            // The range between two points, in either order, runs from the left
                            // point's character to just past the right one's: 20 and 85 give 2 and
                            // 85 / 10 + 1 = 9, so 2..9.
                            int a = Math.min((Integer) args[0], (Integer) args[2]);
                            int b = Math.max((Integer) args[0], (Integer) args[2]);
                            return range(a / 10, b / 10 + 1);
                        }
                        case "getTextBounds": {
                            Interval s = (Interval) args[0];
                            // The bounds span the range's atoms times ten in x and 0 to 20 in y.
                            return new Rect[]{new Rect((int) ((TextPosition) s.getStart()).atom * 10, 0,
                                    (int) ((TextPosition) s.getEnd()).atom * 10, 20)};
                        }
                        case "getPageIndex": return -1;
                        case "getReadingDirection": return 1;
                        case "setSelection": shown = (Interval) args[0]; return null;
                        case "getSelectionStartIndicatorBounds": {
                            // The start handle is a 10px square centred on the start, just below
                            // the line at y 20 to 30.
                            int x = (int) ((TextPosition) shown.getStart()).atom * 10;
                            return new Rect(x - 5, 20, x + 5, 30);
                        }
                        case "getSelectionEndIndicatorBounds": {
                            // The end handle is centred on the end, just above the line at y -10
                            // to 0: for end 3 it covers x 25 to 35.
                            int x = (int) ((TextPosition) shown.getEnd()).atom * 10;
                            return new Rect(x - 5, -10, x + 5, 0);
                        }
                        default: return m.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    @Test
    public void theEndHandleGrowsAndShrinksTheSelection() {
        SelectionHandler handler = new SelectionHandler(host(), 0);
        View page = new View(RuntimeEnvironment.getApplication());
        page.layout(0, 0, 400, 20);

        assertTrue(handler.onTouch(25, 10, MotionEvent.ACTION_DOWN, page));
        assertEquals("the touched character", "2..3", text(handler.selection));

        // (30, -5) falls inside the end handle of 2..3, so the press starts a right drag.
        assertTrue("press on the end handle", handler.onTouch(30, -5, MotionEvent.ACTION_DOWN, page));
        assertEquals(SelectionHandler.DRAG_RIGHT, handler.dragMode);
        // Moving to x = 85 carries the end past character 8, giving 2..9, while the start stays at
        // 2.
        handler.onTouch(85, -5, MotionEvent.ACTION_MOVE, page);
        assertEquals("2..9", text(handler.selection));
        handler.onTouch(55, -5, MotionEvent.ACTION_MOVE, page);
        assertEquals("follows the handle back", "2..6", text(handler.selection));

        // Points shown at 2..6 so both handle rectangles are computed from the current selection.
        shown = handler.selection;
        // x = 200 is well away from the start handle at 15 to 25 and the end handle at 55 to 65,
        // so the press is refused and the handler goes idle.
        assertFalse("a press beside both handles is not taken", handler.onTouch(200, 10, MotionEvent.ACTION_DOWN, page));
        assertTrue(handler.isIdle());
    }
}
