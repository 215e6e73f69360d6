/*
 * Shows the user's messages: the list starts empty, UserApi.messageList is requested with a
 * MessageCallback tied to this activity, and taps go to a MessageItemClickListener.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am1105.ryzs.R;

import app.api.UserApi;
import app.ui.MessageAdapter;
import app.ui.MessageCallback;
import app.ui.MessageItemClickListener;
import zuo.biao.library.observer.UserInfoBean;

/**
 * 消息中心：消息列表，点击打开消息指向的页面并标记已读
 */
public class MessageActivity extends CommonBackTitleActivity {

    public RecyclerView recyclerView;
    public MessageAdapter messageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_message);
        initTitleBar();
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(r));
        // The adapter gets this activity and null data; the rows come later from the request sent
        // at the end of onCreate.
        messageAdapter = new MessageAdapter(this, R.layout.item_view_message, null);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new MessageItemClickListener(this));
        // I("") runs right before the request, whose reply is handled by MessageCallback.
        I("");
        UserApi.messageList(new MessageCallback(this));
    }

    @Override
    public String getTitleText() {
        return getString(R.string.my_message);
    }

    @Override
    public void y() {
    }

    @Override
    public void z(UserInfoBean userInfo) {
    }
}
