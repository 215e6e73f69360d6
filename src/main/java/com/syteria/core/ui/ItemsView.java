package com.syteria.core.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view of items by position. Pressing an item shows it pressed after a delay (PressItemTask) and
 * releases it later (ReleaseItemTask); only the latest pending task of each kind runs.
 */
public class ItemsView extends FrameLayout {

    /** The views of one item; itemFrame shows the pressed state. */
    public static class ItemHolder {
        public View itemFrame;
    }

    public final SparseArray<ItemHolder> itemHolders = new SparseArray<>();
    public PressItemTask pendingPressTask = null;
    public ReleaseItemTask pendingReleaseTask = null;
    public int pressedPosition = -1;

    public ItemsView(Context context) {
        super(context);
    }

    /** The holder of the item at position, or null when that item has no views now. */
    public ItemHolder getItemHolder(int position) {
        return itemHolders.get(position);
    }

    // ---- needed by h-reading
    /** Layout params of an item view. */
    public static class LayoutParams extends android.widget.FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Hears the items' scrolling and decides where it settles; the defaults settle where the
     * scroll is (FlowPagesView's cells override them).
     */
    public class ItemsHandler {
        public void onScrollEnd(float velocityX, float velocityY) {
        }

        public void onScrollStateChanged(ScrollableView.ScrollState state, float velocityX, float velocityY) {
        }

        public void onFling(float x, float y, float velocityX, float velocityY, Runnable start, Runnable end) {
            settleTo(0, 0, 0, false, start, end);
        }

        public void onRelease(float velocityX, float velocityY, Runnable start, Runnable end) {
            settleTo(0, 0, 0, false, start, end);
        }

        public void clampBounds(ScrollableView.ScrollState state, android.graphics.RectF viewRect) {
        }

        public void settleTo(float dx, float dy, int duration, boolean disableEvents, Runnable start, Runnable end) {
            settleBy(dx, dy, duration, start, end);
        }

        public void setScrollBounds(int left, int top, int right, int bottom) {
            ItemsView.this.setScrollBounds(left, top, right, bottom);
        }
    }

    /** Scrolls the items by dx, dy over duration ms, then runs end (PagesView's cells scroll). */
    public void settleBy(float dx, float dy, int duration, Runnable start, Runnable end) {
        if (start != null) {
            start.run();
        }
        if (end != null) {
            end.run();
        }
    }

    /** Limits of the items' scroll position. */
    public void setScrollBounds(int left, int top, int right, int bottom) {
    }

}
