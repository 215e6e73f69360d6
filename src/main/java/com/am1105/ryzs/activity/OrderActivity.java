/*
 * Shows the user's orders in a list that starts empty; UserApi.orderList is requested once in
 * onCreate and its reply goes to an OrderResponseCallback tied to this activity.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am1105.ryzs.R;

import app.api.UserApi;
import app.ui.OrderAdapter;
import app.ui.OrderResponseCallback;
import zuo.biao.library.observer.UserInfoBean;

/**
 * 我的订单
 */
public class OrderActivity extends CommonBackTitleActivity {

    public RecyclerView recyclerView;
    public OrderAdapter orderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_order);
        initTitleBar();
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(r));
        // Null data leaves the list empty until the response arrives; the adapter also gets this
        // activity.
        orderAdapter = new OrderAdapter(this, R.layout.item_view_order, null);
        recyclerView.setAdapter(orderAdapter);
        // I("") runs just before the request; the list has no tap handler.
        I("");
        UserApi.orderList(new OrderResponseCallback(this));
    }

    @Override
    public String getTitleText() {
        return getString(R.string.my_dingdan);
    }

    @Override
    public void y() {
    }

    @Override
    public void z(UserInfoBean userInfo) {
    }
}
