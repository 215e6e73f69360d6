/*
 * Serves as the grid's adapter for the TOC tab. It reports no rows of its own and instead forwards
 * each data change to the view's RecyclerView adapter together with the current groups.
 */
package com.syteria.reader.ui.reading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibenex.readercore.R;

public class TocRootAdapter extends NavigationView.TocAdapter {

    public final NavigationView navigationView;

    public TocRootAdapter(NavigationView navigationView) {
        navigationView.super();
        this.navigationView = navigationView;
    }

    @Override
    public View getEmptyView(View convertView, ViewGroup parent) {

        convertView = LayoutInflater.from(navigationView.getContext()).inflate(
                R.layout.layout_navigation_new_foldview, parent, false);

        return convertView;
    }


    @Override
    public int getCount() {
        // With zero rows the grid shows only the empty view; the TOC itself comes from the
        // RecyclerView.
        return 0;
    }

    @Override
    public void notifyDataChanged() {
        if (navigationView.navAdapter != null) {
            navigationView.navAdapter.setNewData(navigationView.items);
            navigationView.navAdapter.notifyDataSetChanged();
            // Groups are expanded only the first time they exist, using the tocExpandedOnce flag
            // stored on the view.
            if (navigationView.items != null && !navigationView.tocExpandedOnce) {
                navigationView.navAdapter.expandAll();
                navigationView.tocExpandedOnce = true;
            }
        }
        super.notifyDataChanged();
    }
}
