/*
 * Builds a two-page horizontal flipper, with the side menu as child 0 and the content as child 1.
 * Each page is filled by inflating or adding a view into its FrameLayout. After construction it
 * posts itself to the UI thread, and run() then jumps to the content page and marks index 1 as
 * current. Tapping the side menu container scrolls back to the content page.
 */
package com.syteria.reader.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.pool2.UiThreadHandler;
import app.display.DensityUtil;

import com.syteria.reader.ui.general.FlipperView;

public class SideFrameView extends FlipperView implements Runnable {

    /**
     * Child order matters: getChildAt(1) in this class refers to contentContainer because the side
     * menu is added first.
     */
    public final FrameLayout contentContainer, sideMenuContainer;

    public SideFrameView(Context context) {
        super(context);
        contentContainer = new FrameLayout(getContext());
        sideMenuContainer = new FrameLayout(getContext());
        // The side menu width is Math.round(screen width * 0.75) pixels.
        addView(sideMenuContainer,
                new LinearLayout.LayoutParams(Math.round(context.getResources().getDisplayMetrics().widthPixels * 0.75f),
                        LayoutParams.MATCH_PARENT));
        sideMenuContainer.setVisibility(GONE);
        addView(contentContainer,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.sideMenuContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SideFrameView sideFrameView = SideFrameView.this;
                int targetPos = sideFrameView.getChildAt(1).getLeft();
                // The 500 ms base is scaled by how many pages away the current index is. From
                // index 0 the scroll takes 500 ms, from index 1 zero, and a negative index keeps
                // 500.
                int duration = 500;
                if (sideFrameView.currentIndex >= 0) {
                    duration *= (Math.abs(1 - sideFrameView.currentIndex));
                }
                sideFrameView.scrollSmoothlyTo(
                        targetPos,
                        0,
                        duration,
                        null,
                        null);
            }
        });

        // run() is deferred through UiThreadHandler rather than called here. It reads getLeft() of
        // child 1, which stays 0 until the view has been laid out.
        UiThreadHandler.post(this);

    }

    @Override
    public int getShowingChildIndex() {
        // Returns the first child whose bounds lie entirely inside the viewport, or -1 when none
        // does.
        int sumOfChild = getChildCount();
        Rect viewportBounds = getViewportBounds();
        for (int c = 0; c < sumOfChild; c++) {
            View child = getChildAt(c);
            Rect currentRect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if (viewportBounds.contains(currentRect)) {
                return c;
            }
            if (viewportBounds.equals(currentRect)) {
                return c;
            }
        }
        return -1;
    }

    public void run() {
        this.currentIndex = 1;
        // Scrolls by the content page's left edge relative to the viewport's current left edge.
        this.scrollTo(
                this.getChildAt(1).getLeft() - this.getViewportBounds().left,
                0);
    }

    public void setContentView(int viewId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with the container as parent, without attaching, lets the layout's root params
        // be resolved. They are then replaced by the MATCH_PARENT params in setContentView(View).
        setContentView(inflater.inflate(viewId, contentContainer, false));
    }

    public void setSideMenuView(int viewId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        setSideMenuView(inflater.inflate(viewId, sideMenuContainer, false));
    }

    public void setContentView(View contentView) {
        // Each call adds another child, so calling this twice stacks two views in the container.
        contentContainer.addView(contentView,
                new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSideMenuView(View sideMenuView) {
        sideMenuContainer.addView(sideMenuView,
                new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
