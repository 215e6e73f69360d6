package com.syteria.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 标签栏: a row of tabs, each tab view in a frame of its own; one tab is selected at a time.
 */
public class TabBarView extends LinearLayout {

    public int selectedIndex = -1;

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int indexOfTab(TabBarView tabBar, FrameLayout tabFrame) {
        return tabBar.indexOfChild(tabFrame);
    }

    public View getTabView(int index) {
        return ((FrameLayout) getChildAt(index)).getChildAt(0);
    }

    /** Marks the tab at index selected and the others not; this bar draws no moving mark, so animate changes nothing. */
    public void selectTab(int index, boolean animate) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == index);
    }

    // ---- needed by h-reading
    /**
     * Hears a change of the selected tab: when it starts and when it is done. (needed by
     * NavigationView through NavigationTabBarView)
     */
    public interface SelectionChangeListener {
        void onSelectionStart(int fromIndex, int toIndex, boolean byClick);

        void onSelectionChanged(int fromIndex, int toIndex, boolean byClick);
    }

}
