/*
 * Turns two-finger move events into scale factors reported through ScaleListener. The first
 * qualifying move becomes the baseline in pointers. Scaling starts only once the finger distance
 * has changed by more than slop, and at that point the baseline moves to that event. After that,
 * each move reports the current distance over the baseline distance with the current midpoint as
 * pivot, and the baseline advances only when a report is made. Non-move events and pointer counts
 * other than two clear the baseline, while scaling stays set until onStateReset.
 */
package com.syteria.core.ui;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import app.display.DensityUtil;
import app.pool2.ObjectPool;
import app.text.TextBlock;

/**
 * 缩放检测器
 */
public class ScaleDetector extends GestureRecognizer {

    /**
     * 缩放回调
     */
    public static interface ScaleListener extends GestureListener {

        public void onScale(GestureRecognizer gesture, View view, PointF pviot, float scale);
    }

    /**
     * 上次触点记录
     */
    public final TextBlock pointers = new TextBlock(2);
    /**
     * 最小缩放比例差
     */
    public float minScaleDelta = 0f;
    /**
     * 缩放灵敏度
     */
    public int slop = 0;
    /**
     * 缩放标志
     */
    public boolean scaling = false;

    /**
     * 构造缩放检测器
     */
    public ScaleDetector() {
        super();
    }

    /*
     * (non-Javadoc)
     * @see com.syteria.core.ui.GestureRecognizer#onGestureEvent(android.view.View, android.view.MotionEvent, boolean, com.syteria.core.ui.GestureListener)
     */
    @Override
    public void onGestureEvent(View v, MotionEvent event, boolean terminated, GestureListener listener) {
        final TextBlock texts = new TextBlock(v, event);
        if (listener instanceof ScaleListener == false) {
            this.setEnabled(false);
            return;
        }

        final ScaleListener scaleListener = (ScaleListener) listener;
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

        PointF previousPoint0 = new PointF();
        this.pointers.getPoint(0, previousPoint0);
        PointF previousPoint1 = new PointF();
        this.pointers.getPoint(1, previousPoint1);
        double previousDistance = distanceBetween(previousPoint0, previousPoint1);

        PointF currentPoint0 = new PointF();
        // Points are taken by index 0 and 1 of both samples, not matched by pointer id as in
        // RotateDetector.
        texts.getPoint(0, currentPoint0);
        PointF currentPoint1 = new PointF();
        texts.getPoint(1, currentPoint1);
        double currentDistance = distanceBetween(currentPoint0, currentPoint1);

        // judge scaling
        if (!this.scaling) {
            // With slop 10, a distance going from 200 to 205 is ignored, while 200 to 215 starts
            // scaling; the triggering move is not reported and only becomes the new baseline.
            if (Math.abs(currentDistance - previousDistance) > this.slop) {
                this.pointers.set(texts);
                this.scaling = true;
            }
            return;
        }

        // normalize scale factor
        float scale = (float) (currentDistance / previousDistance);

        // Each midpoint coordinate is read into a pooled PointF that is released at once, so no
        // pooled point is held past this method.
        final ObjectPool<PointF> pointPool = DensityUtil.POINT_POOL;
        PointF pooled = pointPool.acquire();
        texts.getPoint(0, pooled);
        final float x0 = pooled.x;
        pointPool.release(pooled);
        pooled = pointPool.acquire();
        texts.getPoint(1, pooled);
        final float x1 = pooled.x;
        pointPool.release(pooled);
        pooled = pointPool.acquire();
        texts.getPoint(0, pooled);
        final float y0 = pooled.y;
        pointPool.release(pooled);
        pooled = pointPool.acquire();
        texts.getPoint(1, pooled);
        final float y1 = pooled.y;
        pointPool.release(pooled);

        PointF midpoint = new PointF((x0 + x1) / 2f, (y0 + y1) / 2f);
        texts.mapPoint(midpoint);
        // Ratios within minScaleDelta of 1 leave the baseline unchanged. With minScaleDelta 0.02
        // and a baseline of 200, a move to 202 (1.01) is skipped, and a later 206 reports 1.03.
        if (Float.compare(Math.abs(scale - 1f), this.minScaleDelta) < 0) return;

        scaleListener.onScale(this, v, midpoint, scale);
        this.pointers.set(texts);
    }

    /*
     * (non-Javadoc)
     * @see com.syteria.core.ui.GestureRecognizer#onStateReset(android.view.View, boolean)
     */
    @Override
    public void onStateReset(View v, boolean terminated) {
        this.pointers.set(null);
        this.scaling = false;
    }

}
