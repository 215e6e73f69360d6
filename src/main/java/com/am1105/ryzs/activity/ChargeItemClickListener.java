/*
 * Handles taps on ChargeActivity's coin list: the position is marked in coinAdapter, and the coin
 * at the same index of coinList becomes selectedCoin, so both lists must share order.
 */
package com.am1105.ryzs.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ChargeItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final ChargeActivity activity;

    public ChargeItemClickListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        activity.coinAdapter.selectPosition(position);
        activity.selectedCoin = activity.coinList.get(position);
    }
}
