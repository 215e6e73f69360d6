package com.am1105.ryzs.activity;

import com.am1105.ryzs.view.ObservableScrollView;

public class ThemeScrollStatusListener implements ObservableScrollView.ScrollStatusListener {
    public final ThemeActivity activity;

    public ThemeScrollStatusListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollEnd() {
        // When scrolling stops, the buy bar always slides back, whatever the last direction was.
        activity.bottomBarVisible = true;
        activity.buyStateLayout.animate().translationY(0);
    }
}
