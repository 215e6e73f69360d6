/*
 * Turns a tap on a search result row into a toggle of that row's checked state. The adapter
 * position is handed to toggleChecked on the search screen's adapter.
 */
package com.am1105.ryzs.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AddtoBookListFromSearchActivity$SearchItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final AddtoBookListFromSearchActivity activity;

    public AddtoBookListFromSearchActivity$SearchItemClickListener(AddtoBookListFromSearchActivity addtoBookListFromSearchActivity) {
        this.activity = addtoBookListFromSearchActivity;
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        this.activity.adapter.toggleChecked(position);
    }
}
