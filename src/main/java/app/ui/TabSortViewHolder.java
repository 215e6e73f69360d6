/*
 * GestureTouchListener subclass built on the given RecyclerView that only adds a reference to the
 * tab-sort activity.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.columns.GestureTouchListener;
import com.am1105.ryzs.activity.TabSortActivity;

public class TabSortViewHolder extends GestureTouchListener {
    public final TabSortActivity activity;

    public TabSortViewHolder(TabSortActivity activity, RecyclerView recyclerView) {
        super(recyclerView);
        this.activity = activity;
    }
}
