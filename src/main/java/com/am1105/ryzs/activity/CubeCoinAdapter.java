/*
 * Draws each coin package row for the cube purchase screen, reusing ChargeActivity's coin adapter.
 */
package com.am1105.ryzs.activity;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.CoinListBean;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CubeCoinAdapter extends ChargeActivity.CoinAdapter {

    public CubeCoinAdapter(CubeBuyActivity activity, int layoutResId, List data) {
        // The activity and data arguments are ignored, and the adapter starts with no data.
        super(layoutResId, null);
    }

    @Override
    public void convert(BaseViewHolder helper, CoinListBean.CoinItem item) {
        helper.setText(R.id.title, item.getName() + "");
        // The label is one-based: the row at position 0 reads 套餐1:.
        helper.setText(R.id.text, "套餐" + (helper.getAdapterPosition() + 1) + ":");
        helper.setGone(R.id.ivCheck, item.isSelect);
        helper.getView(R.id.bg).setSelected(item.isSelect);
    }
}
