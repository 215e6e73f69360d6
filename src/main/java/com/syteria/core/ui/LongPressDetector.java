/*
 * Detects a single finger held still for the platform long-press timeout and reports it through
 * LongPressListener. An ACTION_DOWN is copied into downEvent and a LongPressTask is posted on the
 * view. Each later event is copied into currentEvent and checked against the touch slop; a second
 * finger, a first event that is not a down, or movement beyond the slop disables the detector.
 * When the task runs it re-dispatches the latest event as a move while longPressed is set, and
 * onGestureEvent sees that flag and calls onLongPress. A new down is captured only while downEvent
 * is null, so onStateReset has to recycle the copies and clear the task and flag between gestures.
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
 * 长按检测器
 */
public class LongPressDetector extends GestureRecognizer {

    /**
     * 长按回调
     */
    public static interface LongPressListener extends GestureListener {

        /**
         * The point is the first pointer of the held event, in the view-local coordinates from
         * MotionEvent.getX and getY.
         */
        public void onLongPress(View v, PointF point);
    }

    /**
     * 长按任务
     */
    public class LongPressTask implements Runnable {

        /**
         * 视图组件
         */
        public final View view;

        /**
         * 构造长按任务
         *
         * @param view 视图
         */
        public LongPressTask(View view) {
            super();
            this.view = view;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            // The identity check lets the detector cancel a posted task by replacing or nulling
            // pendingTask, without removing it from the view's queue; a stale task returns here.
            if (LongPressDetector.this.pendingTask != this) return;

            LongPressDetector.this.pendingTask = null;

            // Falls back to the down event when no later event has arrived, for example a finger
            // that has not moved since touching down.
            final MotionEvent move = LongPressDetector.this.currentEvent != null ? LongPressDetector.this.currentEvent : LongPressDetector.this.downEvent;
            if (LongPressDetector.this.enabled && move != null) {
                // No long press is reported once the finger has lifted or the gesture was
                // cancelled.
                if (move.getActionMasked() != MotionEvent.ACTION_UP && move.getActionMasked() != MotionEvent.ACTION_CANCEL) {
                    LongPressDetector.this.longPressed = true;
                    // A copy is dispatched because the nested onGestureEvent recycles
                    // currentEvent, which may be the very event read here; the flag is true only
                    // around this synchronous dispatch, so only this replayed event can trigger
                    // onLongPress.
                    final MotionEvent replay = MotionEvent.obtainNoHistory(move);
                    replay.setAction(MotionEvent.ACTION_MOVE);
                    this.view.dispatchTouchEvent(replay);
                    replay.recycle();
                    LongPressDetector.this.longPressed = false;
                }
            }
        }
    }

    /**
     * 按下事件
     */
    public MotionEvent downEvent = null;
    /**
     * 当前事件
     */
    public MotionEvent currentEvent = null;
    /**
     * 待处理任务
     */
    public LongPressTask pendingTask = null;
    /**
     * 是否已长按
     */
    public boolean longPressed = false;

    /**
     * 构造应用默认的长按检测器
     */
    public LongPressDetector() {
        super();
    }

    /*
     * (non-Javadoc)
     * @see com.syteria.core.ui.GestureRecognizer#onGestureEvent(android.view.View, android.view.MotionEvent, boolean, com.syteria.core.ui.GestureListener)
     */
    @Override
    public void onGestureEvent(View v, MotionEvent event, boolean terminated, GestureListener listener) {
        if (listener instanceof LongPressListener == false) {
            this.setEnabled(false);
            this.pendingTask = null;
            return;
        }

        final LongPressListener longPressListener = (LongPressListener) listener;

        // Any second pointer ends detection; nulling pendingTask turns the already posted task
        // into a no-op.
        if (event.getPointerCount() > 1) {
            this.setEnabled(false);
            this.pendingTask = null;
            return;
        }

        // Only an ACTION_DOWN can start detection; any other first event disables the detector
        // until reset.
        if (this.downEvent == null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.downEvent = MotionEvent.obtainNoHistory(event);
            this.pendingTask = new LongPressTask(v);
            // 触发工具类初始化
            final ObjectPool<Camera> cameraPool = DensityUtil.CAMERA_POOL;
            v.postDelayed(this.pendingTask, ViewConfiguration.getLongPressTimeout());
            return;
        } else if (this.downEvent == null) {
            this.setEnabled(false);
            this.pendingTask = null;
            return;
        }

        // The previous copy is recycled before it is replaced, so at most one currentEvent copy is
        // held.
        if (this.currentEvent != null) {
            this.currentEvent.recycle();
            this.currentEvent = null;
        }

        this.currentEvent = MotionEvent.obtainNoHistory(event);

        // Raw screen coordinates are compared; down at (100, 100) and current at (110, 115) are
        // about 18 apart, which exceeds a slop of 16 and cancels the long press.
        final PointF current = new PointF(this.currentEvent.getRawX(), this.currentEvent.getRawY());
        final PointF down = new PointF(this.downEvent.getRawX(), this.downEvent.getRawY());
        final double distance = distanceBetween(down, current);
        if (distance > this.getTouchSlop(v)) {
            this.setEnabled(false);
            this.pendingTask = null;
            return;
        }

        // This is true only during the replay from LongPressTask; the detector reports once and
        // then disables itself, so later moves do not repeat the callback.
        if (this.longPressed) {
            longPressListener.onLongPress(v, new PointF(this.currentEvent.getX(0), this.currentEvent.getY(0)));
            this.setEnabled(false);
            this.pendingTask = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.syteria.core.ui.GestureRecognizer#onStateReset(android.view.View, boolean)
     */
    @Override
    public void onStateReset(View v, boolean terminated) {
        // The copies made with obtainNoHistory are owned by this detector and are recycled here.
        if (this.downEvent != null) {
            this.downEvent.recycle();
            this.downEvent = null;
        }

        if (this.currentEvent != null) {
            this.currentEvent.recycle();
            this.currentEvent = null;
        }

        this.pendingTask = null;
        this.longPressed = false;
    }

}
