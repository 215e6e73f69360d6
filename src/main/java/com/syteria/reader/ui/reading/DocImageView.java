/*
 * Holds a page picture in a frame that draws a light grey outline, and swaps between the still
 * picture and a zoomable watching view. The watching view comes from the subclass's
 * createWatchingView the first time it is asked for, and the field keeps it after that. onShow
 * adds it over the picture and starts its entry animation, while exitWatching and close take it
 * off again. Each switch sets pictureShown first and then posts an ImageVisibilityTask, so the
 * queued task runs after the flag already holds the new state.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.reader4.ImageSource;
import reading.ImagesHost;

/**
 * A picture of a page, at its place on the page; it can be watched zoomed in its watching view.
 */
public abstract class DocImageView extends FrameLayout {

    /**
     * The strip of buttons at the bottom of the picture.
     */
    public static class BottomPanel extends FrameLayout {
        /**
         * Applied as the panel's alpha at each dispatchDraw, so a new value shows at the panel's
         * next redraw.
         */
        public float targetAlpha = 1.0f;
        public boolean shown = true;
        public Animation transition = null;

        public BottomPanel(Context context) {
            super(context);
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            setAlpha(targetAlpha);
            super.dispatchDraw(canvas);
        }
    }

    public final Rect originBounds;
    public final ImageSource image;
    public final ImageView pictureView;
    public BottomPanel bottomPanel = null;
    public ImagesHost imagesHost = null;
    public boolean pictureShown = true;
    public boolean drawBorder = true;
    public DocImageWatchingView watchingView = null;
    public final Paint borderPaint = new Paint();

    public DocImageView(Context context, Rect bounds, ImageSource image) {
        super(context);
        // Copied so later changes to the caller's Rect do not move the picture; a null gives an
        // empty Rect at 0,0.
        this.originBounds = bounds == null ? new Rect() : new Rect(bounds);
        this.image = image;
        this.pictureView = new ImageView(context);
        if (image != null) {
            pictureView.setImageBitmap(image.getBitmap());
        }
        // FIT_XY stretches the bitmap to the frame, so the picture takes the frame's shape even
        // when its aspect ratio differs.
        pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(pictureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.LTGRAY);
        // A ViewGroup skips onDraw unless this is cleared, and the border is drawn there.
        setWillNotDraw(false);
    }

    public abstract DocImageWatchingView createWatchingView(ImageSource image);

    public ImageSource getImage() {
        return image;
    }

    public Rect getOriginBounds() {
        // Handed out as a copy, so callers cannot change the stored bounds.
        return new Rect(originBounds);
    }

    public DocImageWatchingView getWatchingView() {
        // Created once on first use; every later call, including the one inside getZoomFactor,
        // gets the same instance.
        if (watchingView == null) {
            watchingView = createWatchingView(image);
        }
        return watchingView;
    }

    public float getZoomFactor() {
        return getWatchingView().getZoomFactor();
    }

    public void setDrawBorder(boolean draw) {
        drawBorder = draw;
        invalidate();
    }

    /**
     * The picture is being watched: the watching view takes its place.
     */
    public void onShow() {
        View watching = getWatchingView();
        // Added only when it has no parent, so repeated onShow calls do not add it twice; added
        // after pictureView, it is drawn on top of it.
        if (watching.getParent() == null) {
            addView(watching, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        pictureShown = false;
        post(new ImageVisibilityTask(this));
        getWatchingView().animateIn();
    }

    public void onHide() {
        exitWatching();
    }

    public void exitWatching() {
        // Removed only when this frame is its parent; the view object itself is kept for the next
        // onShow.
        if (watchingView != null && watchingView.getParent() == this) {
            removeView(watchingView);
        }
        pictureShown = true;
        post(new ImageVisibilityTask(this));
    }

    public void close() {
        exitWatching();
        // Only an ImagesView host is told to leave full screen; with any other host, only the
        // watching view is removed.
        if (imagesHost instanceof ImagesView) {
            ((ImagesView) imagesHost).exitFullscreen();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawBorder) {
            // Drawn to width-1 and height-1 so the stroke stays inside the view, e.g. a 100x50
            // view gets an outline from 0,0 to 99,49.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }
}
