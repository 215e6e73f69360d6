/*
 * Handles the order-list response: after A() runs on every outcome, a successful payload is parsed
 * with fastjson and its rows are copied into a new list that replaces the order adapter's data.
 */
package app.ui;

import com.alibaba.fastjson.JSON;
import com.am1105.ryzs.activity.OrderActivity;
import com.am1105.ryzs.bean.OrderBean;

import app.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class OrderResponseCallback implements ResultCallback {
    public final OrderActivity activity;

    public OrderResponseCallback(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int i, String s, Boolean aBoolean) {
        activity.A();
        if (aBoolean) {
            final OrderBean resp = JSON.parseObject(s, OrderBean.class);
            // A null body or null data leaves the current list untouched instead of clearing it.
            if (resp != null && resp.getData() != null) {
                final List<OrderBean.Order.OrderItem> rows = resp.getData().getRows();
                final ArrayList<OrderBean.Order.OrderItem> list = new ArrayList<>();
                for (OrderBean.Order.OrderItem item : rows) {
                    list.add(item);
                }
                activity.orderAdapter.setNewData(list);
            }
        }
    }
}
