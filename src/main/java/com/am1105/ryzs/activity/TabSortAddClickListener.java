/*
 * Moves a tapped tab name from TabSortActivity's delAdapter list into sortedNames. It then saves
 * sortedNames under save_current, sets hasChanged, refreshes the delete list and resets myAdapter
 * to the new order.
 */
package com.am1105.ryzs.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util.PrefStore;

public class TabSortAddClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final TabSortActivity activity;

    public TabSortAddClickListener(TabSortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The name is appended, so a newly added tab goes to the end of the order.
        activity.sortedNames.add(activity.delAdapter.getData().get(position));
        //刷新缓存
        PrefStore.getInstance(activity).put("save_current",activity.sortedNames);
        activity.hasChanged = true;
        //刷新删除
        activity.updateDelData();
        //刷新上面的对应的
        activity.myAdapter.setNewData(activity.sortedNames);
    }
}
