/*
 * Turns two-finger move events into rotation steps reported through RotateListener. The first
 * qualifying move is stored in pointers as the baseline. Each later move looks up the same two
 * pointer ids, measures the change in angle of the line between them, and reports it with the
 * current midpoint as pivot. A non-move event or a pointer count other than two resets the
 * baseline, and a pointer id that can no longer be found disables the detector.
 */
package com.syteria.core.ui;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import app.text.TextBlock;

/**
 * 旋转检测器
 */
public class RotateDetector extends GestureRecognizer {

    /**
     * 旋转回调
     */
    public static interface RotateListener extends GestureListener {

        public void onRotate(View v, PointF pivot, float angle);
    }

    /**
     * 上次触点记录
     */
    public final TextBlock pointers = new TextBlock(2);
    /**
     * 最小角度
     */
    public float minAngle = 0f;

    /**
     * 构造旋转检测器
     */
    public RotateDetector() {
        super();
    }

    /*
     * (non-Javadoc)
     * @see com.syteria.core.ui.GestureRecognizer#onGestureEvent(android.view.View, android.view.MotionEvent, boolean, com.syteria.core.ui.GestureListener)
     */
    @Override
    public void onGestureEvent(View v, MotionEvent event, boolean terminated, GestureListener listener) {
        final TextBlock texts = new TextBlock(v, event);
        if (listener instanceof RotateListener == false) {
            this.setEnabled(false);
            return;
        }

        final RotateListener rotateListener = (RotateListener) listener;
        // Down, up and pointer-change events reset the baseline, so the next two-finger move
        // starts afresh.
        if (texts.getActionMasked() != MotionEvent.ACTION_MOVE) {
            this.pointers.set(null);
            return;
        }

        if (texts.getPointerCount() != 2) {
            this.pointers.set(null);
            return;
        }

        if (this.pointers.isEmpty()) {
            this.pointers.set(texts);
            return;
        }

        // Pointers are matched by id rather than by index, since indices can shift when fingers
        // are added or lifted.
        final int index1 = texts.findPointerIndex(this.pointers.getPointerId(0));
        final int index2 = texts.findPointerIndex(this.pointers.getPointerId(1));
        if (index1 < 0 || index2 < 0) {
            this.setEnabled(false);
            return;
        }

        PointF previousPoint0 = new PointF();
        this.pointers.getPoint(0, previousPoint0);
        PointF previousPoint1 = new PointF();
        this.pointers.getPoint(1, previousPoint1);

        PointF currentPoint0 = new PointF();
        texts.getPoint(index1, currentPoint0);
        PointF currentPoint1 = new PointF();
        texts.getPoint(index2, currentPoint1);

        double previousAngle = angleBetween(previousPoint0, previousPoint1);
        double currentAngle = angleBetween(currentPoint0, currentPoint1);

        PointF currentMidpoint = new PointF((currentPoint0.x + currentPoint1.x) / 2f, (currentPoint0.y + currentPoint1.y) / 2f);
        texts.mapPoint(currentMidpoint);

        // normalize angle
        float angle = (float) normalizeAngle(currentAngle - previousAngle, -180d, 180d);

        // Below minAngle the baseline is kept, so small steps add up: with minAngle 2, steps of 1
        // and then 1.5 are reported as 2.5 on the second event.
        if (Float.compare(Math.abs(angle), this.minAngle) < 0) return;

        rotateListener.onRotate(v, currentMidpoint, angle);
        this.pointers.set(texts);
    }

    /*
     * (non-Javadoc)
     * @see com.syteria.core.ui.GestureRecognizer#onStateReset(android.view.View, boolean)
     */
    @Override
    public void onStateReset(View v, boolean terminated) {
        this.pointers.set(null);
    }

}
