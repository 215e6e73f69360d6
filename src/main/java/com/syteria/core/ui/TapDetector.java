/*
 * Turns each gesture's touch events into callbacks: the down is copied and held until onStateReset
 * recycles it, later events are checked against it, and lastTapTime and lastTapPoint carry a first
 * tap into the next gesture.
 */
package com.syteria.core.ui;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Detects taps: a press released quickly without moving. With tapCount 2 a tap is reported when a
 * second one follows the first within the double-tap timeout; with 1 every tap is reported.
 */
public class TapDetector extends GestureRecognizer {

    public interface TapListener extends GestureListener {
        void onTap(GestureRecognizer gesture, View view, PointF point, int tapCount);
    }

    public final int tapCount;
    public MotionEvent downEvent = null;
    public long lastTapTime = 0;
    public PointF lastTapPoint = null;

    public TapDetector(int tapCount) {
        this.tapCount = tapCount;
    }

    @Override
    public void onGestureEvent(View v, MotionEvent event, boolean viewEntered, GestureListener listener) {
        // Without a TapListener nothing can hear taps, so the detector switches itself off.
        if (!(listener instanceof TapListener)) {
            setEnabled(false);
            return;
        }
        TapListener tapListener = (TapListener) listener;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A copy, since the passed event may be reused once this call returns.
            downEvent = MotionEvent.obtain(event);
            tapListener.onDown(v, new PointF(event.getX(), event.getY()));
            return;
        }
        // Events with no stored down, such as those after a reset, are ignored.
        if (downEvent == null) {
            return;
        }
        PointF down = new PointF(downEvent.getX(), downEvent.getY());
        PointF at = new PointF(event.getX(), event.getY());
        // A second finger, a move beyond the touch slop or a press held past the long-press
        // timeout cancels the gesture.
        if (event.getPointerCount() > 1 || distanceBetween(down, at) > getTouchSlop(v)
                || event.getEventTime() - downEvent.getEventTime() > ViewConfiguration.getLongPressTimeout()) {
            tapListener.onCancel(v, at);
            setEnabled(false);
            return;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            tapListener.onCancel(v, at);
            setEnabled(false);
            return;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        tapListener.onUp(v, at);
        if (tapCount <= 1) {
            tapListener.onTap(this, v, at, 1);
            return;
        }
        // The second tap may land up to four slops from the first: with a slop of 8 it must be
        // within 32.
        boolean follows = lastTapPoint != null && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()
                && distanceBetween(lastTapPoint, at) <= getTouchSlop(v) * 4;
        if (follows) {
            // Clearing the point makes the next tap start a new pair.
            lastTapPoint = null;
            tapListener.onTap(this, v, at, tapCount);
        } else {
            // Otherwise this up is only remembered as a first tap and nothing is reported.
            lastTapTime = event.getEventTime();
            lastTapPoint = at;
        }
    }

    @Override
    public void onStateReset(View v, boolean cancelled) {
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
    }
}
