/*
 * Removes a tab from sortedNames when its delBtn is tapped, then saves under save_current, sets
 * hasChanged, refreshes the delete list and resets myAdapter, in that order.
 */
package com.am1105.ryzs.activity;

import android.view.View;

import com.am1105.ryzs.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util.PrefStore;

public class TabSortDelClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    public final TabSortActivity activity;

    public TabSortDelClickListener(TabSortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.delBtn){
            // position indexes sortedNames directly, so myAdapter's rows must match sortedNames;
            // taps on other child views do nothing.
            activity.sortedNames.remove(position);
            //刷新缓存
            PrefStore.getInstance(activity).put("save_current",activity.sortedNames);
            activity.hasChanged = true;
            //刷新删除
            activity.updateDelData();
            //刷新上面的对应的
            activity.myAdapter.setNewData(activity.sortedNames);
        }
    }
}
