package app.text;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A snapshot of a touch event's pointers in screen (raw) coordinates, so that samples taken from
 * different events, or while the view moves, can be compared. The detectors keep one as their
 * baseline and copy later samples into it with set().
 */
public class TextBlock {

    public Object target;
    public int action = -1;
    public int count;
    public int[] ids;
    public float[] xs;
    public float[] ys;

    /** An empty snapshot with room for capacity pointers. */
    public TextBlock(int capacity) {
        ids = new int[capacity];
        xs = new float[capacity];
        ys = new float[capacity];
    }

    public TextBlock(View view, MotionEvent event) {
        this(event.getPointerCount());
        target = view;
        action = event.getActionMasked();
        count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getRawX(i);
            ys[i] = event.getRawY(i);
        }
    }

    /** Copies another snapshot, or empties this one when other is null. */
    public void set(TextBlock other) {
        if (other == null) {
            count = 0;
            action = -1;
            target = null;
            return;
        }
        if (ids.length < other.count) {
            ids = new int[other.count];
            xs = new float[other.count];
            ys = new float[other.count];
        }
        target = other.target;
        action = other.action;
        count = other.count;
        System.arraycopy(other.ids, 0, ids, 0, count);
        System.arraycopy(other.xs, 0, xs, 0, count);
        System.arraycopy(other.ys, 0, ys, 0, count);
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public int getActionMasked() {
        return action;
    }

    public int getPointerCount() {
        return count;
    }

    public int getPointerId(int index) {
        return ids[index];
    }

    /** The index of the pointer with this id, or -1. */
    public int findPointerIndex(int id) {
        for (int i = 0; i < count; i++) {
            if (ids[i] == id) return i;
        }
        return -1;
    }

    public void getPoint(int index, PointF out) {
        out.set(xs[index], ys[index]);
    }

    /** Turns a screen point into the target view's own coordinates. */
    public void mapPoint(PointF point) {
        int[] at = new int[2];
        ((View) target).getLocationOnScreen(at);
        point.offset(-at[0], -at[1]);
    }
}
