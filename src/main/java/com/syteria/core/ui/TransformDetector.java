/*
 * Turns one- or two-finger move events into drag steps reported through TransformListener as a
 * pivot and a movement vector. Each move is compared with the sample stored in pointers; a change
 * of pointer count, more than two pointers, or any non-move event resets that baseline. Movement
 * must first exceed touchSlop in a direction within minAngle to maxAngle to set slopPassed. After
 * that, every step at least moveSlop long is reported and becomes the new baseline. With two
 * fingers the midpoint is tracked, and steps where the fingers turn or spread noticeably are
 * skipped, so only a joint drag counts.
 */
package com.syteria.core.ui;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import app.display.DensityUtil;
import app.text.TextBlock;

/**
 * 变形检测器
 */
public class TransformDetector extends GestureRecognizer {

    /**
     * 变形回调
     */
    public static interface TransformListener extends GestureListener {

        void onTransform(GestureRecognizer gesture, View view, PointF pviot, PointF moved);
    }

    /**
     * 上次触点记录
     */
    public final TextBlock pointers = new TextBlock(2);
    /**
     * 移动间隔，控制消息派送频率
     */
    public float moveSlop = 1f;
    /**
     * 移动角度下限
     */
    public float minAngle = 0f;
    /**
     * 移动角度上限
     */
    public float maxAngle = 180f;
    /**
     * 触摸间隔，控制移动灵敏度
     */
    public int touchSlop = 0;
    /**
     * 滑动通过标志
     */
    public boolean slopPassed = false;

    /**
     * 构造变形检测器
     */
    public TransformDetector() {
        super();

        this.moveSlop = 1f;
    }

    /*
     * (non-Javadoc)
     * @see com.syteria.core.ui.GestureRecognizer#onGestureEvent(android.view.View, android.view.MotionEvent, boolean, com.syteria.core.ui.GestureListener)
     */
    @Override
    public void onGestureEvent(View v, MotionEvent event, boolean terminated, GestureListener listener) {
        final TextBlock texts = new TextBlock(v, event);
        if (listener instanceof TransformListener == false) {
            this.setEnabled(false);
            return;
        }

        final TransformListener transformListener = (TransformListener) listener;
        if (texts.getActionMasked() != MotionEvent.ACTION_MOVE) {
            this.pointers.set(null);
            return;
        }

        if (this.pointers.isEmpty()) {
            this.pointers.set(texts);
            return;
        }

        // A finger added or lifted mid-gesture restarts the comparison from this sample, instead
        // of comparing unlike sets of pointers.
        if (texts.getPointerCount() > 2 || texts.getPointerCount() != this.pointers.getPointerCount()) {
            this.pointers.set(texts);
            return;
        }

        if (texts.getPointerCount() == 1) {
            PointF previousPoint = new PointF();
            this.pointers.getPoint(0, previousPoint);
            PointF currentPoint = new PointF();
            texts.getPoint(0, currentPoint);

            PointF moved = new PointF(currentPoint.x - previousPoint.x, currentPoint.y - previousPoint.y);

            if (!this.slopPassed) {
                // Squared lengths are compared to avoid a square root: with touchSlop 8, a move of
                // (6, 5) gives 61 < 64, so it is ignored and the baseline is kept, letting small
                // moves add up until they cross the slop.
                double moveDistance = Math.pow(moved.x, 2) + Math.pow(moved.y, 2);
                if (Double.compare(moveDistance, Math.pow(this.touchSlop, 2)) < 0) return;

                // The angle test below runs on the vector after it has been mapped by
                // DensityUtil.mapVector against the target view.
                texts.mapPoint(previousPoint);
                DensityUtil.mapVector(moved, (View) texts.target);
                // 若移动角度和移动距离均在检测范围内，则界定为拖动
                if (isInAngleRange(new PointF(0, 0), moved, this.minAngle, this.maxAngle)) {
                    // A move past the slop in a direction outside the range still becomes the
                    // baseline but leaves slopPassed false, so detection waits for another
                    // slop-sized move within range.
                    this.slopPassed = true;
                }

                this.pointers.set(texts);

                return;
            } else {
                double moveDistance = Math.pow(moved.x, 2) + Math.pow(moved.y, 2);
                // moveSlop defaults to 1, so only steps shorter than one unit are held back and
                // accumulated.
                if (Double.compare(moveDistance, Math.pow(this.moveSlop, 2)) < 0) return;

                texts.mapPoint(previousPoint);
                DensityUtil.mapVector(moved, (View) texts.target);

                // The pivot is the previous position, which is the start of the reported step.
                transformListener.onTransform(this, (View) texts.target, previousPoint, moved);

                this.pointers.set(texts);

                return;
            }
        } else {
            // The baseline's pointer ids are looked up in the new event, since indices can change
            // between events.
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

            double previousDistance = distanceBetween(previousPoint0, previousPoint1);
            double currentDistance = distanceBetween(currentPoint0, currentPoint1);

            // An angle change above 10 or a distance change above the view's touch slop means the
            // fingers rotated or pinched. In that case the sample becomes the new baseline without
            // a report; for example, fingers 100 apart moving to 130 apart with a slop of 16.
            if (Math.abs(currentAngle - previousAngle) > 10 || Math.abs(currentDistance - previousDistance) > this.getTouchSlop((View) texts.target)) {
                this.pointers.set(texts);
                return;
            }

            // Movement of the midpoint is the drag of a two-finger pair, and it goes through the
            // same touchSlop and moveSlop stages as a single finger.
            PointF previousMidpoint = new PointF((previousPoint0.x + previousPoint1.x) / 2, (previousPoint0.y + previousPoint1.y) / 2);
            PointF currentMidpoint = new PointF((currentPoint0.x + currentPoint1.x) / 2, (currentPoint0.y + currentPoint1.y) / 2);

            PointF moved = new PointF(currentMidpoint.x - previousMidpoint.x, currentMidpoint.y - previousMidpoint.y);

            if (!this.slopPassed) {
                double moveDistance = Math.pow(moved.x, 2) + Math.pow(moved.y, 2);
                if (Double.compare(moveDistance, Math.pow(this.touchSlop, 2)) < 0) return;

                texts.mapPoint(previousMidpoint);
                DensityUtil.mapVector(moved, (View) texts.target);

                // 若移动角度和移动距离均在检测范围内，则界定为变形
                if (isInAngleRange(new PointF(0, 0), moved, this.minAngle, this.maxAngle)) {
                    this.slopPassed = true;
                }

                this.pointers.set(texts);

                return;
            } else {
                double moveDistance = Math.pow(moved.x, 2) + Math.pow(moved.y, 2);
                if (Double.compare(moveDistance, Math.pow(this.moveSlop, 2)) < 0) return;

                texts.mapPoint(previousMidpoint);
                DensityUtil.mapVector(moved, (View) texts.target);

                transformListener.onTransform(this, (View) texts.target, previousMidpoint, moved);

                this.pointers.set(texts);

                return;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.syteria.core.ui.GestureRecognizer#onStateReset(android.view.View, boolean)
     */
    @Override
    public void onStateReset(View v, boolean terminated) {
        // Clearing slopPassed makes the next gesture cross touchSlop again before anything is
        // reported.
        this.pointers.set(null);
        this.slopPassed = false;
    }

}
