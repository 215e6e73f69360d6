/*
 * Puts a message list reply into MessageActivity's adapter. A is called first for every reply. A
 * successful reply is parsed with fastjson, and its items are copied into a new list passed to
 * setNewData. A failed reply, or one with no bean or no data, leaves the current rows unchanged.
 */
package app.ui;

import com.alibaba.fastjson.JSON;
import com.am1105.ryzs.activity.MessageActivity;
import com.am1105.ryzs.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;

public class MessageCallback implements ResultCallback {
    public final MessageActivity messageActivity;

    public MessageCallback(MessageActivity activity) {
        this.messageActivity = activity;
    }

    @Override
    public void onResult(int requestCode, String message, Boolean isSuccess) {
        messageActivity.A();
        if (isSuccess) {
            MessageBean messageBean = JSON.parseObject(message, MessageBean.class);
            if (messageBean == null || messageBean.getData() == null) {
                return;
            }
            List<MessageBean.MessageItem> msgList = messageBean.getData();
            // setNewData keeps the list it is given, so the copy keeps the adapter's list separate
            // from the parsed bean's list.
            List<MessageBean.MessageItem> msgNewList = new ArrayList<>();
            for (MessageBean.MessageItem item : msgList) {
                msgNewList.add(item);
            }
            messageActivity.messageAdapter.setNewData(msgNewList);
        }
    }
}
