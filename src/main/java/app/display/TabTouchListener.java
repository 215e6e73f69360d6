/*
 * Mirrors a finger going down and up on a tab view into the pressed state of the tab bar's view at
 * the index found by indexOfTab. Returning false leaves the event to the view's own handling, such
 * as clicks.
 */
package app.display;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.syteria.core.ui.TabBarView;

public class TabTouchListener implements View.OnTouchListener {
    
    public final TabBarView tabBar;

    public TabTouchListener(TabBarView tabBarView) {
        this.tabBar = tabBarView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only down and up are handled; other actions leave the pressed state as it is.
        if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int index = TabBarView.indexOfTab(tabBar, (FrameLayout)view);
            tabBar.getTabView(index).setPressed(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = TabBarView.indexOfTab(tabBar, (FrameLayout)view);
            tabBar.getTabView(index).setPressed(false);
        }
        return false;
    }
    
}
