/*
 * On click, looks up the clicked view's index in the tab bar and selects that tab; the view must
 * be a FrameLayout or the cast throws.
 */
package app.display;

import android.view.View;
import android.widget.FrameLayout;

import com.syteria.core.ui.TabBarView;

public class TabClickListener implements View.OnClickListener {
    
    public final TabBarView tabBar;

    public TabClickListener(TabBarView tabBarView) {
        this.tabBar = tabBarView;
    }

    @Override
    public void onClick(View view) {
        int index = TabBarView.indexOfTab(tabBar, (FrameLayout)view);
        tabBar.selectTab(index, true);
    }
    
}
