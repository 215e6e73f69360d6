/*
 * Keeps a single content view inside a full-size container and moves it by setting its pivot,
 * scale and rotation, either at once through zoomAround or as a 300 ms animation through
 * animateZoom. Both paths record the zoom, clamped from below by minZoomFactor, together with the
 * angle and the focus point before touching the content, so the getters report the target even
 * while an animation runs. The fit and static-scale getters chain down to getContentScale, which
 * returns 1 here, so overriding that one method changes all three.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows a picture zoomable: the content view is scaled and turned about a point of the container.
 * The content's static scale and centre are where it rests when nothing is zoomed.
 */
public abstract class DocImageWatchingView extends FrameLayout {

    public final FrameLayout container;
    public View content = null;
    public Point focusPoint = null;
    public float zoomFactor = 1.0f;
    public float minZoomFactor = 0.1f;
    public float zoomAngle = 0.0f;
    public boolean showing = false;

    public DocImageWatchingView(Context context) {
        super(context);
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void installContentView(View view, ViewGroup.LayoutParams params) {
        // Any previous content is dropped, so the container only ever holds the view installed
        // last.
        container.removeAllViews();
        content = view;
        if (params == null) {
            // Without params the content keeps its own size and sits centred in the container.
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
        }
        container.addView(view, params);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        installContentView(view, params);
    }

    /**
     * The scale that fits the content to the container.
     */
    public float getContentScale() {
        return 1.0f;
    }

    public void enableFitInside() {
    }

    public void disableFitInside() {
    }

    public Point getContentStaticCenter() {
        // Half the container's size in its own coordinates; before layout this is 0,0.
        return new Point(container.getWidth() / 2, container.getHeight() / 2);
    }

    public float getContentStaticScale() {
        return getContentScale();
    }

    public float getFitZoomFactor() {
        return getContentStaticScale();
    }

    public float getZoomFactor() {
        return zoomFactor;
    }

    public float getMinZoomFactor() {
        return minZoomFactor;
    }

    public void setMinZoomFactor(float factor) {
        minZoomFactor = factor;
    }

    public float getZoomAngle() {
        return zoomAngle;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        // INVISIBLE rather than GONE keeps the view in layout, so the container keeps its size
        // while hidden.
        setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
    }

    public void zoomTo(int x, int y, float zoom) {
        zoomAround(x, y, zoom, zoomAngle);
    }

    /**
     * Scales the content to zoom and turns it to angle about the point (x, y) of the container.
     */
    public void zoomAround(int x, int y, float zoom, float angle) {
        // Clamped only from below: with minZoomFactor 0.1 a zoom of 0.05 becomes 0.1, while a zoom
        // of 8 is kept.
        zoomFactor = Math.max(minZoomFactor, zoom);
        zoomAngle = angle;
        focusPoint = new Point(x, y);
        if (content != null) {
            // Pivots are in the content's own coordinates, so the container point is shifted by
            // the content's position: x 300 with content left 100 gives pivotX 200.
            content.setPivotX(x - content.getLeft());
            content.setPivotY(y - content.getTop());
            content.setScaleX(zoomFactor);
            content.setScaleY(zoomFactor);
            content.setRotation(angle);
        }
    }

    public void animateZoom(int x, int y, float zoom, float angle, final Runnable end, Runnable cancel) {
        zoomFactor = Math.max(minZoomFactor, zoom);
        zoomAngle = angle;
        focusPoint = new Point(x, y);
        // With no content the end action runs at once, so callers waiting on it still go on.
        if (content == null) {
            if (end != null) {
                end.run();
            }
            return;
        }
        content.setPivotX(x - content.getLeft());
        content.setPivotY(y - content.getTop());
        // The ViewPropertyAnimator runs the end action only when the animation ends normally, not
        // when it is cancelled or replaced.
        content.animate().scaleX(zoomFactor).scaleY(zoomFactor).rotation(angle).setDuration(300).withEndAction(end).start();
    }

    public void animateZoomTo(int x, int y, float zoom, float angle, Runnable end, Runnable cancel) {
        animateZoom(x, y, zoom, angle, end, cancel);
    }

    public void animateIn() {
        setShowing(true);
        // Made visible first; the zoom task is posted to the message queue, so it runs after this
        // call returns.
        post(new app.reading.ContentZoomTask(this, true));
    }

    public void animateOut() {
        setShowing(false);
    }

    public void onClose() {
    }
}
