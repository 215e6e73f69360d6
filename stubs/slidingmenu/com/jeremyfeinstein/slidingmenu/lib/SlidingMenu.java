// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu: a layout holding the content and, on
// top of it as its last child, a menu panel; e() (showContent) slides the menu away to the left and
// leaves the content in view.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public SlidingMenu(Context context) {
        super(context);
    }

    /** Shows the content: the menu slides out and is hidden. */
    public void e() {
        if (getChildCount() < 2) {
            return;
        }
        final View menu = getChildAt(getChildCount() - 1);
        if (menu.getVisibility() != VISIBLE) {
            return;
        }
        menu.animate().translationX(-menu.getWidth()).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                menu.setVisibility(GONE);
                menu.setTranslationX(0);
            }
        }).start();
    }
}
