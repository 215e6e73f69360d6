/*
 * Lays tabs out in one horizontal row of equal widths and draws a one-pixel line along its bottom,
 * invisible until setBorderColor gives it a colour. Selection goes through the selectTab override,
 * which tells the listener before and after the base class changes selectedIndex. The first tab is
 * selected through the base class instead, so the listener hears nothing of that selection.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.display.TabClickListener;

import com.syteria.core.ui.TabBarView;

/**
 * The tabs over the navigation panel (contents, bookmarks, notes), with a line under them. A tab
 * tapped is selected, and the listener hears the change.
 */
public class NavigationTabBarView extends TabBarView {

    public TabBarView.SelectionChangeListener selectionChangeListener = null;
    public final Paint borderPaint = new Paint();

    public NavigationTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        borderPaint.setStrokeWidth(1f);
        // Colour 0 is fully transparent, so the line is hidden until setBorderColor is called.
        borderPaint.setColor(0);
    }

    public void setSelectionChangeListener(TabBarView.SelectionChangeListener listener) {
        selectionChangeListener = listener;
    }

    /**
     * Adds a tab made from layout; returns the tab's view. The first tab added is selected.
     */
    public View addTab(int layout) {
        FrameLayout frame = new FrameLayout(getContext());
        // Inflated against the frame without attaching, so the frame supplies layout params for
        // the layout's root, which is then added by hand.
        View tab = LayoutInflater.from(getContext()).inflate(layout, frame, false);
        frame.addView(tab);
        frame.setOnClickListener(new TabClickListener(this));
        // Zero width with weight 1 gives each tab an equal share of the row.
        addView(frame, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (selectedIndex < 0) {
            // Calls the base class directly, so the listener is not told about this first
            // selection.
            super.selectTab(0, false);
        }
        return tab;
    }

    public int getTabCount() {
        return getChildCount();
    }

    public int getSelectedTabIndex() {
        return selectedIndex;
    }

    @Override
    public void selectTab(int index, boolean animate) {
        int from = selectedIndex;
        // Selecting the current tab again does nothing and fires no callbacks.
        if (from == index) {
            return;
        }
        if (selectionChangeListener != null) {
            selectionChangeListener.onSelectionStart(from, index, animate);
        }
        super.selectTab(index, animate);
        if (selectionChangeListener != null) {
            selectionChangeListener.onSelectionChanged(from, index, animate);
        }
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half a pixel up so the one-pixel stroke covers the last row of pixels instead of
        // straddling the bottom edge.
        float y = getHeight() - 0.5f;
        canvas.drawLine(0, y, getWidth(), y, borderPaint);
    }
}
