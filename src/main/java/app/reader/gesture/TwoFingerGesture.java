/*
 * Reports a one-pointer drag as start, step and end calls on a GestureCallback. ACTION_DOWN
 * records the position and keeps a copy of the event. Each ACTION_MOVE either reports a step, or
 * compares the first pointer with the kept event to decide whether dragging begins. Any other
 * action ends an active drag. onStateReset clears every field and recycles the kept event, so each
 * gesture starts fresh.
 */
package app.reader.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syteria.core.ui.GestureRecognizer;

/**
 * Tracks a drag and reports its start, each step and its end to the GestureCallback.
 */
public class TwoFingerGesture extends GestureRecognizer {

    public interface GestureCallback {
        void onTwoFingerStart();

        void onTwoFingerDrag(float dx, float dy);

        void onTwoFingerEnd();
    }

    public GestureCallback listener;
    public float downX;
    public float downY;
    public boolean dragging = false;

    public MotionEvent lastEvent;
    public long downTime = 0;
    public int moveCount = 0;

    public TwoFingerGesture(GestureCallback listener){
        this.listener = listener;
    }

    @Override
    public void onGestureEvent(View view, MotionEvent event, boolean debugMode, GestureListener handler) {
        // Masks off the pointer-index bits so multi-pointer actions compare by action type alone.
        int act = (event.getAction() & 0xff);

        switch (act){
            case MotionEvent.ACTION_DOWN:
                setEnabled(true);
                downX = event.getX();
                downY = event.getY();
                moveCount = 0;
                // MotionEvent.obtain returns a copy that must be recycled, so the previous copy is
                // released before it is replaced.
                if (lastEvent != null) lastEvent.recycle();
                lastEvent = MotionEvent.obtain(event);
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastEvent == null) return;
                // A first move after the long-press timeout is treated as a long press rather than
                // a drag, and the recognizer disables itself.
                if (moveCount == 0 && System.currentTimeMillis() - downTime > ViewConfiguration.getLongPressTimeout()){
                    setEnabled(false);
                    return;
                }
                moveCount++;
                //此时认为手势已经是移动，不需要是双指判断了
                if (dragging){
                    float x,y;
                    x = event.getX() - downX;
                    y = event.getY() -  downY;
                    listener.onTwoFingerDrag(x, y);

                    // Moving the anchor to the current point makes every reported dx and dy a step
                    // since the previous move, not since the down.
                    downX = event.getX();
                    downY = event.getY();
                }else {

                    boolean willBeTwoFingerDragging = false;
                    if (lastEvent != null){
                        PointF offset1 = new PointF(event.getX(0), event.getY(0));
                        PointF offset2 = new PointF(lastEvent.getX(0), lastEvent.getY(0));
                        PointF direction = new PointF(offset2.x - offset1.x, offset2.y - offset1.y);

                        // Requires at least touch slop of travel, e.g. a slop of 8 px is met by a
                        // move of (6, 6) because 36 + 36 = 72 >= 64.
                        willBeTwoFingerDragging =   Math.pow(direction.x, 2) + Math.pow(direction.y, 2) >= Math.pow(getTouchSlop(view), 2);
                        // The vector runs from the current point back to the kept event, and its
                        // angle must fall between -30 and 30.
                        willBeTwoFingerDragging = willBeTwoFingerDragging && isInAngleRange(new PointF(0, 0), direction, -30, 30);
                    }

                    if (willBeTwoFingerDragging){
                        dragging = true;
                        setTracking(true);
                        listener.onTwoFingerStart();

                    }else {
                        // Replacing the kept event means the slop test measures travel since the
                        // last move, not since the down.
                        lastEvent.recycle();
                        lastEvent = MotionEvent.obtain(event);
                    }
                }

                break;
            default:
                // Any other action ends an active drag.
                if (listener != null && dragging && lastEvent != null){
                    listener.onTwoFingerEnd();
                    setEnabled(false);
                }
                break;
        }
        // Reached after every case except the early returns, so enabled ends up true exactly when
        // one pointer is down.
        boolean isTwoFinger = event.getPointerCount() == 1;
        setEnabled(isTwoFinger);
    }

    @Override
    public void onStateReset(View v, boolean cancel) {
        downX = 0;
        downY = 0;
        dragging = false;
        if (lastEvent != null) lastEvent.recycle();
        lastEvent = null;
        downTime = 0;
        moveCount = 0;
    }
}
