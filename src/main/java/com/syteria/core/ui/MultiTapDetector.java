/*
 * Calls MultiTapListener.onTap each time a single finger stays within the touch slop of its anchor
 * for a timeout: first tapTimeout, then multiTapTimeout after each report. The first event of a
 * gesture is copied as downEvent and a ReplayMoveTask is posted. Each later event is copied into
 * currentEvent and compared with downEvent in raw coordinates. Moving beyond the slop re-anchors
 * downEvent at the current position and restarts the timer, and a second finger disables
 * detection. When a task fires it re-dispatches the latest event as a move with replaying set,
 * which is how onGestureEvent knows to report.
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
 * 连击检测器
 */
public class MultiTapDetector extends GestureRecognizer {

    /**
     * 连击回调
     */
    public static interface MultiTapListener extends GestureListener {

        /**
         * tapCount is 0 in the first report and rises by one with each report until onStateReset.
         */
        public void onTap(View v, PointF point, int tapCount);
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
     * 触摸超时时长
     */
    public int tapTimeout;
    /**
     * 连击数
     */
    public int tapCount = 0;
    /**
     * 连击超时时长
     */
    public int multiTapTimeout;
    /**
     * 待处理任务
     */
    public ReplayMoveTask pendingTask = null;
    /**
     * 是否重放
     */
    public boolean replaying = false;

    /**
     * 构造应用默认的双击检测器，其它类型的连续点击需通过修改{@link #tapTimeout}和{@link #multiTapTimeout}来实现
     */
    public MultiTapDetector() {
        super();

        // 触发工具类初始化
        final ObjectPool<Camera> cameraPool = DensityUtil.CAMERA_POOL;
        // Defaults to one and a half long-press timeouts, so 500 ms gives 750 ms; multiTapTimeout
        // starts at the same value, and both can be changed before a gesture.
        this.tapTimeout = (int) (ViewConfiguration.getLongPressTimeout() * 1.5f);
        this.multiTapTimeout = this.tapTimeout;
    }

    /**
     * 重放移动事件任务
     */
    public class ReplayMoveTask implements Runnable {

        /**
         * 视图组件
         */
        public final View view;

        /**
         * 构造重放移动事件任务
         *
         * @param view 视图
         */
        public ReplayMoveTask(View view) {
            super();
            this.view = view;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            // A task that pendingTask no longer points to has been superseded or cancelled and
            // does nothing.
            if (pendingTask != this) return;

            pendingTask = null;

            // Falls back to the anchor when no event has arrived since it was set.
            MotionEvent move = currentEvent != null ? currentEvent : downEvent;
            if (enabled && move != null && move.getActionMasked() != MotionEvent.ACTION_UP && move.getActionMasked() != MotionEvent.ACTION_CANCEL) {
                replaying = true;
                // A copy is dispatched because the nested onGestureEvent recycles currentEvent,
                // which may be the event read here.
                MotionEvent event = MotionEvent.obtainNoHistory(move);
                event.setAction(MotionEvent.ACTION_MOVE);
                view.dispatchTouchEvent(event);
                event.recycle();
                replaying = false;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.syteria.core.ui.GestureRecognizer#onGestureEvent(android.view.View, android.view.MotionEvent, boolean, com.syteria.core.ui.GestureListener)
     */
    @Override
    public void onGestureEvent(View v, MotionEvent event, boolean terminated, GestureListener listener) {
        if (listener instanceof MultiTapListener == false) {
            this.setEnabled(false);
            this.pendingTask = null;
            return;
        }

        final MultiTapListener multiTapListener = (MultiTapListener) listener;

        if (event.getPointerCount() > 1) {
            this.setEnabled(false);
            this.pendingTask = null;
            return;
        }

        // Unlike LongPressDetector, any first event starts the timer, not only an ACTION_DOWN.
        if (this.downEvent == null) {
            this.downEvent = MotionEvent.obtainNoHistory(event);
            this.pendingTask = new ReplayMoveTask(v);
            v.postDelayed(this.pendingTask, this.tapTimeout);
            return;
        }

        if (this.currentEvent != null) {
            this.currentEvent.recycle();
            this.currentEvent = null;
        }

        this.currentEvent = MotionEvent.obtainNoHistory(event);

        final PointF current = new PointF(this.currentEvent.getRawX(), this.currentEvent.getRawY());
        final PointF down = new PointF(this.downEvent.getRawX(), this.downEvent.getRawY());
        final double distance = distanceBetween(down, current);
        // Moving beyond the slop does not cancel detection. Ownership of the current copy passes
        // to downEvent, so currentEvent is nulled rather than recycled, and a fresh task replaces
        // the old one, which then returns early.
        if (distance > this.getTouchSlop(v)) {
            this.downEvent.recycle();
            this.downEvent = this.currentEvent;
            this.currentEvent = null;
            this.pendingTask = new ReplayMoveTask(v);
            v.postDelayed(this.pendingTask, this.tapTimeout);
            return;
        }

        // This is set only while ReplayMoveTask dispatches; tapCount++ passes the old value, so
        // reports carry 0, 1, 2 and so on.
        if (this.replaying) {
            multiTapListener.onTap(v, new PointF(this.currentEvent.getX(0), this.currentEvent.getY(0)), this.tapCount++);

            this.downEvent.recycle();
            this.downEvent = this.currentEvent;
            this.currentEvent = null;
            // Re-arming with multiTapTimeout means a finger held still reports again after each
            // interval.
            this.pendingTask = new ReplayMoveTask(v);
            v.postDelayed(this.pendingTask, this.multiTapTimeout);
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

        if (this.currentEvent != null) {
            this.currentEvent.recycle();
            this.currentEvent = null;
        }

        this.pendingTask = null;
        this.replaying = false;

        // The count restarts at 0 for the next gesture.
        this.tapCount = 0;
    }

}
