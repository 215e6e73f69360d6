/*
 * Click handler for one navigation tab on the main screen. It stores the tab's NavItemBean
 * together with the title and image views built for it, and on click passes the tab's name and
 * those views to MainActivity.selectTab. selectTab therefore gets the views belonging to the
 * tapped tab.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.am1105.ryzs.activity.MainActivity;
import com.am1105.ryzs.bean.NavItemBean;

public class NavItemClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final NavItemBean navItem;
    public final TextView titleView;
    public final ImageView coverView;

    public NavItemClickListener(MainActivity activity,
                                NavItemBean navItem,
                                TextView titleView,
                                ImageView coverView) {
        this.activity = activity;
        this.navItem = navItem;
        this.titleView = titleView;
        this.coverView = coverView;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(navItem.name, titleView, coverView);
    }
}
