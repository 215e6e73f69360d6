/*
 * Handles taps on the learning-history list: a rapid repeat tap is dropped, the tapped row is read
 * from the activity's adapter, and its data id goes to BookApi.getBookDetail, whose response
 * OpenBookCallback turns into the matching book screen.
 */
package com.am1105.ryzs.activity;

import android.view.View;

import app.api.BookApi;
import app.font.Utils;

import com.am1105.ryzs.bean.CollectionBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class HistoryItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final LeanHistoryActivity activity;

    public HistoryItemClickListener(LeanHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (Utils.isFastDoubleClick()) return;
        CollectionBean.CollectionItem item = activity.adapter.getData().get(position);
        BookApi.getBookDetail(item.getDataId(), new OpenBookCallback(this));
    }
}
