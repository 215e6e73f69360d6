/*
 * Places a content frame, with one of two arrow images, next to the union of the anchor rects, and
 * does all of its positioning in onLayout. Callers fill the content with setCenterViewResource and
 * the arrows with setUpArrow and setDownArrow, then call show or showAt with rects in screen
 * coordinates. setAnchorRects stores the rects and requests a layout. onLayout moves their union
 * into this view's coordinates, chooses below or above, and switches the arrows' visibility. With
 * no rects, the content is centred and both arrows are hidden.
 */
package com.syteria.reader.ui.general;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A bubble that floats next to some rects of the screen (e.g. a selection): its content below
 * them when there is room, else above, with an arrow pointing at them.
 */
public class BubbleFloatingView extends FrameLayout {

    /**
     * The bubble's body; its container holds the content.
     */
    public class ContentFrame extends FrameLayout {
        /**
         * Inner frame that holds the center view. setCenterPadding pads it, while
         * setContentPadding pads the outer ContentFrame around it.
         */
        public final FrameLayout container;

        public ContentFrame(Context context) {
            super(context);
            container = new FrameLayout(context);
            addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public final ContentFrame contentFrame;
    /**
     * After a layout with anchors, exactly one arrow is visible: upArrow when the content sits
     * below the anchor, downArrow when it sits above.
     */
    public final ImageView upArrow;
    public final ImageView downArrow;
    public View centerView = null;
    /**
     * Screen coordinates. This is never null, because setAnchorRects swaps null for an empty
     * array, which onLayout treats as "centre the bubble".
     */
    public Rect[] anchorRects = new Rect[0];

    public BubbleFloatingView(Context context) {
        this(context, null);
    }

    public BubbleFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentFrame = new ContentFrame(context);
        upArrow = new ImageView(context);
        downArrow = new ImageView(context);
        addView(contentFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(upArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(downArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        upArrow.setVisibility(View.GONE);
        downArrow.setVisibility(View.GONE);
    }

    public void setCenterViewResource(int layoutId) {
        // Clearing first keeps at most one center view in the container. Inflating with
        // attachToRoot false takes the container's layout params but leaves the add to the next
        // line.
        contentFrame.container.removeAllViews();
        centerView = LayoutInflater.from(getContext()).inflate(layoutId, contentFrame.container, false);
        contentFrame.container.addView(centerView);
    }

    public View getCenterView() {
        return centerView;
    }

    public void setUpArrow(int drawableId) {
        upArrow.setImageResource(drawableId);
    }

    public void setDownArrow(int drawableId) {
        downArrow.setImageResource(drawableId);
    }

    public void setCenterPadding(int left, int top, int right, int bottom) {
        contentFrame.container.setPadding(left, top, right, bottom);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentFrame.setPadding(left, top, right, bottom);
    }

    /**
     * Places the bubble at the rects (screen coordinates) without showing it.
     */
    public void setAnchorRects(Rect[] rects, boolean animate, int duration) {
        // Only onLayout reads the rects, so a new layout must be requested for the bubble to move.
        anchorRects = rects == null ? new Rect[0] : rects;
        requestLayout();
    }

    public void show(Rect[] rects, boolean animate, int duration) {
        setAnchorRects(rects, animate, duration);
        setVisibility(View.VISIBLE);
        if (animate) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(duration);
            // Fades the whole bubble from transparent to opaque over duration ms, after it has
            // been made visible.
            startAnimation(fade);
        }
    }

    public void showAt(Rect[] rects, boolean animate, int duration) {
        show(rects, animate, duration);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Starts empty, and Rect.union sets an empty rect to the first rect it gets. For example,
        // (10,100,50,120) and (0,130,200,150) give (0,100,200,150).
        Rect anchor = new Rect();
        for (Rect rect : anchorRects) {
            anchor.union(rect);
        }
        int[] at = new int[2];
        getLocationOnScreen(at);
        // Converts from screen to this view's coordinates. If the view is at screen y 60, an
        // anchor top of 100 becomes 40.
        anchor.offset(-at[0], -at[1]);
        int cw = contentFrame.getMeasuredWidth();
        int ch = contentFrame.getMeasuredHeight();
        // Centres the content on the anchor, then clamps it into [0, width - cw]. With width 1080,
        // cw 600 and centerX 1000, the result is 700, then 480. If cw is wider than the view, the
        // max lifts a negative value to 0.
        int left = Math.max(0, Math.min(anchor.centerX() - cw / 2, width - cw));
        // Below when the arrow and content fit under the anchor, or when there is no room above
        // anyway. With height 1900, anchor bottom 1500, arrow 30 and ch 400, the sum is 1930,
        // which does not fit; anchor top 1400 is not below 400, so the bubble goes above.
        boolean below = anchor.bottom + upArrow.getMeasuredHeight() + ch <= height || anchor.top < ch;
        // Clamped on its own, so the arrow stays at the anchor's centre even when the content is
        // pushed against an edge.
        int arrowLeft = Math.max(0, Math.min(anchor.centerX() - upArrow.getMeasuredWidth() / 2, width - upArrow.getMeasuredWidth()));
        if (anchorRects.length == 0) {
            contentFrame.layout((width - cw) / 2, (height - ch) / 2, (width + cw) / 2, (height + ch) / 2);
            upArrow.setVisibility(View.GONE);
            downArrow.setVisibility(View.GONE);
        } else if (below) {
            // The arrow fills [anchor.bottom, top], and the content starts right under it.
            int top = anchor.bottom + upArrow.getMeasuredHeight();
            upArrow.layout(arrowLeft, anchor.bottom, arrowLeft + upArrow.getMeasuredWidth(), top);
            contentFrame.layout(left, top, left + cw, top + ch);
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.GONE);
        } else {
            // Mirror of the case below: the arrow ends at anchor.top, and the content ends where
            // the arrow begins.
            int bottom = anchor.top - downArrow.getMeasuredHeight();
            downArrow.layout(arrowLeft, bottom, arrowLeft + downArrow.getMeasuredWidth(), anchor.top);
            contentFrame.layout(left, bottom - ch, left + cw, bottom);
            downArrow.setVisibility(View.VISIBLE);
            upArrow.setVisibility(View.GONE);
        }
    }
}
