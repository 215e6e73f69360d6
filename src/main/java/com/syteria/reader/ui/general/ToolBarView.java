/*
 * Builds a sideways bar of three children: a left arrow, a scrolling row of items that takes the
 * width left over, and a right arrow. Items go into the row through ItemsView.addItem. Each arrow
 * scrolls the row by the row view's own width, so one tap moves one visible page.
 */
package com.syteria.reader.ui.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of buttons that scrolls sideways, with an arrow at each end that scrolls it by a page.
 * (needed by ShareBubbleView)
 */
public class ToolBarView extends LinearLayout {

    /**
     * The buttons of the bar, in a row that scrolls.
     */
    public static class ItemsView extends HorizontalScrollView {
        public final LinearLayout row;

        public ItemsView(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            // HorizontalScrollView holds a single child, so the items go into this inner
            // horizontal row and not into the scroll view itself.
            row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            addView(row);
        }

        public void addItem(View item, LinearLayout.LayoutParams params) {
            row.addView(item, params);
        }
    }

    public final ImageView scrollLeftButton;
    public final ItemsView itemsView;
    public final ImageView scrollRightButton;

    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        scrollLeftButton = new ImageView(context);
        itemsView = new ItemsView(context);
        scrollRightButton = new ImageView(context);
        addView(scrollLeftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 gives the scroll view whatever width the two arrows leave.
        addView(itemsView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(scrollRightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls by the visible width, so a 600 px wide row moves 600 px per tap;
                // smoothScrollBy stops at the scroll range's edge.
                itemsView.smoothScrollBy(-itemsView.getWidth(), 0);
            }
        });
        scrollRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemsView.smoothScrollBy(itemsView.getWidth(), 0);
            }
        });
    }

    public void setScrollLeftResource(int resId) {
        scrollLeftButton.setImageResource(resId);
    }

    public void setScrollRightResource(int resId) {
        scrollRightButton.setImageResource(resId);
    }
}
