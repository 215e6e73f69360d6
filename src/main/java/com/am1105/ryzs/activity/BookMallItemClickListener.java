package com.am1105.ryzs.activity;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Opens ClassifyActivity with the tapped category bean under the "android.intent.extra.INTENT"
 * key.
 */
public  class BookMallItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final BookMallAcitvity activity;

    public BookMallItemClickListener(BookMallAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // This reads the activity's own adapter rather than the one passed in, so register it only
        // on that adapter.
        activity.L(new Intent(activity.r, ClassifyActivity.class).putExtra("android.intent.extra.INTENT", activity.adapter.getData().get(position)));

    }
}
