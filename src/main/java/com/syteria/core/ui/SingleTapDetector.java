/*
 * Reports a single tap through SingleTapListener when one finger lifts within the jump-tap timeout
 * and touch slop of its first event. The first single-pointer event is copied into downEvent.
 * Every later event is checked for a second pointer, for the elapsed time and for the distance,
 * and any failed check disables the detector. An ACTION_UP that passes all checks calls
 * onSingleTap with the lift point.
 */
package com.syteria.core.ui;

import android.graphics.Camera;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.display.DensityUtil;
import app.pool2.ObjectPool;

/**
 * 单击检测器
 */
public class SingleTapDetector extends GestureRecognizer {

    /**
     * 单击回调
     */
    public static interface SingleTapListener extends GestureListener {

        void onSingleTap(GestureRecognizer gesture, View view, PointF point);
    }

    /**
     * 按下事件对象
     */
    public MotionEvent downEvent = null;

    /**
     * 构造应用默认的单击检测器
     */
    public SingleTapDetector() {
        super();
    }

    /*
     * (non-Javadoc)
     * @see com.syteria.core.ui.GestureRecognizer#onGestureEvent(android.view.View, android.view.MotionEvent, boolean, com.syteria.core.ui.GestureListener)
     */
    @Override
    public void onGestureEvent(View v, MotionEvent event, boolean terminated, GestureListener listener) {
        if (listener instanceof SingleTapListener == false) {
            this.setEnabled(false);
            return;
        }

        final SingleTapListener singleTapListener = (SingleTapListener) listener;

        // Any first event with one pointer, not only an ACTION_DOWN, becomes the anchor; a
        // multi-pointer first event is ignored, and detection waits for the next event.
        if (this.downEvent == null) {
            if (event.getPointerCount() == 1) {
                if (this.downEvent != null) {
                    this.downEvent.recycle();
                    this.downEvent = null;
                }

                this.downEvent = MotionEvent.obtain(event);
            }
            return;
        }

        if (event.getPointerCount() > 1) {
            this.setEnabled(false);
            return;
        }

        // Down at 1000 ms and up at 1120 ms give 120, which is compared with the platform jump-tap
        // timeout.
        final long elapsed = event.getEventTime() - this.downEvent.getEventTime();
        // 触发工具类初始化
        final ObjectPool<Camera> cameraPool = DensityUtil.CAMERA_POOL;
        if (elapsed > ViewConfiguration.getJumpTapTimeout()) {
            this.setEnabled(false);
            return;
        }

        // View-local coordinates are compared here, unlike the raw ones used by the long-press and
        // multi-tap detectors.
        final PointF down = new PointF(this.downEvent.getX(), this.downEvent.getY());
        final PointF up = new PointF(event.getX(), event.getY());
        if (distanceBetween(down, up) > this.getTouchSlop(v)) {
            this.setEnabled(false);
            return;
        }

        // Events that pass the checks but are not an up, such as small moves, are accepted
        // silently.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            singleTapListener.onSingleTap(this, v, up);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.syteria.core.ui.GestureRecognizer#onStateReset(android.view.View, boolean)
     */
    @Override
    public void onStateReset(View v, boolean terminated) {
        if (this.downEvent != null) {
            this.downEvent.recycle();
            this.downEvent = null;
        }
    }

}
