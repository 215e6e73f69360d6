package com.am1105.ryzs.activity;

import android.view.View;

import app.model.BookDetailResponse.BookDetail;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Opens the tapped local file through openBook, with the activity's r as the launching activity.
 */
public class LocalBookItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final LocalBookOpenActivity activity;

    public LocalBookItemClickListener(LocalBookOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LocalBookOpenActivity.openBook(activity.r, (BookDetail) activity.adapter.getData().get(position));
    }
}
