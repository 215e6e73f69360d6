/*
 * Brings the detail screen's bottom buy bar back whenever a scroll stops, whatever direction it
 * went, by setting owner.bottomBarVisible and animating the bar to translation 0; a scroll
 * starting does nothing.
 */
package com.am1105.ryzs.activity;

import com.am1105.ryzs.view.ObservableScrollView;

    public class ResDetailActivity$ScrollStatusListener implements ObservableScrollView.OnScrollStatusListener {
        public final ResDetailActivity owner;

        public ResDetailActivity$ScrollStatusListener( ResDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onScrollStarted() {
        }

        @Override
        public void onScrollStopped() {
            owner.bottomBarVisible = true;
            owner.buyStateLayout.animate().translationY(0);
        }
    }
