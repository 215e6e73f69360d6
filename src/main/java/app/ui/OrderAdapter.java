/*
 * Binds one order per row: time, order number, commodity name, price unit and fixed price.
 */
package app.ui;

import cn.jzvd.R;

import com.am1105.ryzs.activity.OrderActivity;
import com.am1105.ryzs.bean.OrderBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter {
    public OrderAdapter(OrderActivity activity, int layoutResId, List data) {
        // The data argument is not passed on, so the adapter starts empty and gets rows only
        // through setNewData.
        super(layoutResId, null);
    }

    @Override
    public void convert(BaseViewHolder helper, Object raw) {
        OrderBean.Order.OrderItem item = (OrderBean.Order.OrderItem) raw;
        helper.setText(R.id.time, "订单时间：" + item.getOrderTime());
        helper.setText(com.am1105.ryzs.R.id.mOrderNum, "订单编号：" + item.getOrderNo());
        helper.setText(com.lihang.R.id.title, item.getCommodityName());
        // Pay type 3 shows the 邮币 unit; every other pay type shows 元.
        helper.setText(com.am1105.ryzs.R.id.unit, item.getPayType() == 3 ? "邮币" : "元");
        helper.setText(com.am1105.ryzs.R.id.mCoinNum, item.fixedPrice + "");
    }

}
