/*
 * Hides the detail screen's bottom buy bar when the content scrolls down and shows it again when
 * it scrolls up, by animating owner.buyStateLayout's vertical translation and recording the state
 * in owner.bottomBarVisible.
 */
package com.am1105.ryzs.activity;

import androidx.core.widget.NestedScrollView;

    public class ResDetailActivity$BottomBarScrollListener implements NestedScrollView.OnScrollChangeListener {
        public final ResDetailActivity owner;

        public ResDetailActivity$BottomBarScrollListener(ResDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // A positive difference means scrolling down, e.g. old 280 to new 300 gives 20, and a
            // zero difference changes nothing; checking the flag keeps each animation from
            // restarting on every scroll event.
            int scrollDiff = scrollY - oldScrollY;

            if (scrollDiff > 0 && owner.bottomBarVisible) {
                // Scrolling down
                owner.bottomBarVisible = false;
                owner.buyStateLayout.animate().translationY(owner.buyStateLayout.getHeight());
            } else if (scrollDiff < 0 && !owner.bottomBarVisible) {
                // Scrolling up
                owner.bottomBarVisible = true;
                owner.buyStateLayout.animate().translationY(0);
            }
        }
    }
