/*
 * Shows one bitmap at a time from a BitmapAdapter and lets a one-finger horizontal drag step
 * through them. onTouchEvent turns drag distance into index steps, wraps or clamps the index
 * depending on document.dirty, swaps the bitmap and reports through TouchListener. The static
 * ConfigManager.touchReleased flag is cleared on press and set again on release or cancel.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.prefs.ConfigManager;
import app.reader4.PageView;

public class SequenceImageView extends ImageView {

    public static abstract class BitmapAdapter {
        public abstract Bitmap getBitmap(int position);

        public abstract int getCount();
    }

    public interface TouchListener {

        // Called when the user touches the sequence or drags the progress bar
        void onInteraction();

        // Called when dragging switches the shown image
        void onIndexChanged(int index);
    }

    /**
     * Read by onMeasure and by the index wrap in onTouchEvent; only the three-argument constructor
     * sets it.
     */
    public PageView document = null;
    public BitmapAdapter adapter = null;
    public MotionEvent firstEvent = null;
    public float downX;
    /**
     * Index of the shown bitmap, kept within 0 to getCount() minus one; SequenceLayout also writes
     * it when its seek bar moves.
     */
    public int pageIndex = 0;
    public TouchListener touchListener;

    public SequenceImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SequenceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SequenceImageView(Context context, PageView document, DocPageView page) {
        super(context);
        this.document = document;
    }

    /**
     * Shows position 0 at once, so the adapter must be non-null and supply index 0; pageIndex is
     * not reset here.
     */
    public void setAdapter(BitmapAdapter adapter) {
        this.adapter = adapter;
        this.setImageBitmap(adapter.getBitmap(0));
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored and the size comes from document.getFirstVisible() and
        // document.getPageCount().
        setMeasuredDimension(document.getFirstVisible(), document.getPageCount());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return super.onTouchEvent(event);
        }
        // Multi-finger gestures are declined so one drag never mixes pointers.
        if (event.getPointerCount() > 1) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            ConfigManager.touchReleased = false;
            if (touchListener != null) {
                touchListener.onInteraction();
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // While firstEvent is still null a move is only recorded, then falls through to the
            // final return true without changing the index.
            if (firstEvent == null) {
                firstEvent = event;
            } else {
                // Each 10 px of travel since downX is one step; integer division truncates toward
                // zero, so 25 px gives 2 and -9 px gives 0, in which case downX stays put and the
                // distance keeps building.
                final int num = Math.round(event.getX() - downX) / 10;
                if (num != 0) {
                    // Dragging right lowers the index. Results are not taken modulo the count:
                    // with 5 bitmaps at index 1, a step of 3 gives -2, which becomes 4 when
                    // document.dirty is true and 0 otherwise.
                    pageIndex -= num;
                    if (pageIndex < 0) {
                        pageIndex = document.dirty ? adapter.getCount() - 1 : 0;
                    }
                    if (pageIndex >= adapter.getCount()) {
                        pageIndex = document.dirty ? 0 : adapter.getCount() - 1;
                    }
                    this.setImageBitmap(adapter.getBitmap(pageIndex));
                    invalidate();
                    // Resetting the origin makes the next step count from here rather than from
                    // the press.
                    downX = event.getX();
                    if (touchListener != null) {
                        touchListener.onIndexChanged(pageIndex);
                    }
                }
                return true;
            }
        }
        // Other actions still consume the event.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            ConfigManager.touchReleased = true;
        }
        return true;
    }
}
