/*
 * Slides the theme page's buy bar out of view while content scrolls down and back in while it
 * scrolls up.
 */
package com.am1105.ryzs.activity;

import androidx.core.widget.NestedScrollView;

public class ThemeScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final ThemeActivity activity;

    public ThemeScrollListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The bottomBarVisible flag makes each direction change start one animation, not one per
        // scroll event. Hiding moves the bar down by its own height.
        if (scrollY - oldScrollY > 0 && activity.bottomBarVisible) {
            activity.bottomBarVisible = false;
            activity.buyStateLayout.animate().translationY(activity.buyStateLayout.getHeight());
        } else if (scrollY - oldScrollY < 0 && !activity.bottomBarVisible) {
            activity.bottomBarVisible = true;
            activity.buyStateLayout.animate().translationY(0);
        }
    }
}
