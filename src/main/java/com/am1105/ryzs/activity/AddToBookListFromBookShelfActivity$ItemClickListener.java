/*
 * Turns a tap on a bookshelf row into a toggle of that row's checked state. The adapter position
 * is passed unchanged to toggleChecked on the activity's adapter.
 */
package com.am1105.ryzs.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AddToBookListFromBookShelfActivity$ItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final AddToBookListFromBookShelfActivity activity;

    public AddToBookListFromBookShelfActivity$ItemClickListener(AddToBookListFromBookShelfActivity addToBookListFromBookShelfActivity) {
        this.activity = addToBookListFromBookShelfActivity;
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        this.activity.adapter.toggleChecked(position);
    }
}
