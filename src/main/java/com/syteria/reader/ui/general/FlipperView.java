package com.syteria.reader.ui.general;

import android.content.Context;
import android.graphics.Rect;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Children side by side in a row, wider than the view; the view scrolls to show one of them.
 * currentIndex is the child scrolled to last (-1 before any).
 */
public abstract class FlipperView extends LinearLayout {
    public int currentIndex = -1;
    public final Scroller scroller;
    private Runnable onScrollEnd = null;

    public FlipperView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
    }

    /** The child that fills the view now; -1 while between children. */
    public abstract int getShowingChildIndex();

    /** The part of the children shown, in the children's coordinates. */
    public Rect getViewportBounds() {
        return new Rect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
    }

    /**
     * Scrolls so (x, y) is at the top left over duration ms; onEnd runs when it gets there,
     * onCancel when another scroll replaces it.
     */
    public void scrollSmoothlyTo(int x, int y, int duration, Runnable onEnd, Runnable onCancel) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            if (onCancel != null) {
                onCancel.run();
            }
        }
        onScrollEnd = onEnd;
        scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY(), duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (onScrollEnd != null) {
            Runnable end = onScrollEnd;
            onScrollEnd = null;
            currentIndex = getShowingChildIndex();
            end.run();
        }
    }
}
