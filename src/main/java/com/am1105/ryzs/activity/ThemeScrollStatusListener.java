/*
 * When scrolling stops, the buy bar always slides back in and the flag resets, so the next
 * downward scroll hides it again.
 */
package com.am1105.ryzs.activity;

import com.am1105.ryzs.view.ObservableScrollView;

public class ThemeScrollStatusListener implements ObservableScrollView.OnScrollStatusListener {
    public final ThemeActivity activity;

    public ThemeScrollStatusListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStarted() {
    }

    @Override
    public void onScrollStopped() {
        activity.bottomBarVisible = true;
        activity.buyStateLayout.animate().translationY(0);
    }
}
