package com.syteria.core.ui;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * 拖拽检测器: follows one finger from the down point. Once it has moved more than touchSlop pixels
 * the drag starts and every move is reported as a delta from the down point; lifting the finger
 * reports the release point and the finger's velocity in pixels per second.
 */
public class DragTracker extends GestureRecognizer {

    public interface DragCallback extends GestureListener {

        default void onDrag(GestureRecognizer gesture, View view, PointF start, PointF delta) {
        }

        default void onRelease(GestureRecognizer gesture, View view, PointF position, PointF velocity) {
        }
    }

    /** Pixels the finger must move before a drag starts. */
    public int touchSlop = 0;
    public PointF downPoint = null;
    public boolean dragging = false;
    public VelocityTracker velocityTracker = null;

    @Override
    public void onGestureEvent(View view, MotionEvent event, boolean viewEntered, GestureListener listener) {
        if (!(listener instanceof DragCallback) || event.getPointerCount() > 1) {
            setEnabled(false);
            return;
        }
        final DragCallback callback = (DragCallback) listener;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        final PointF point = new PointF(event.getX(), event.getY());
        if (downPoint == null) downPoint = point;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                final PointF delta = new PointF(point.x - downPoint.x, point.y - downPoint.y);
                if (!dragging && distanceBetween(downPoint, point) > touchSlop) dragging = true;
                if (dragging) callback.onDrag(this, view, downPoint, delta);
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    callback.onRelease(this, view, point,
                            new PointF(velocityTracker.getXVelocity(), velocityTracker.getYVelocity()));
                }
                setEnabled(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateReset(View view, boolean active) {
        downPoint = null;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
