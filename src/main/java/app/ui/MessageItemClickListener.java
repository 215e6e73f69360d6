/*
 * Acts on a tapped message. executeType 0 opens executeUrl in WebViewActivity, 1 opens
 * MemberWebActivity, 2 opens ChargeActivity, and any other value opens nothing. After that, an
 * unread message (status 0) is reported to messageReadPath under request 1046 and marked read
 * locally. The item comes from the activity's messageAdapter, not from the adapter in the event.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.am1105.ryzs.activity.ChargeActivity;
import com.am1105.ryzs.activity.MemberWebActivity;
import com.am1105.ryzs.activity.MessageActivity;
import com.am1105.ryzs.bean.MessageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;

import zuo.biao.library.ui.WebViewActivity;

import app.api.ApiClient;
import app.util.ApiEndpoints;

public class MessageItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final MessageActivity messageActivity;

    public MessageItemClickListener(MessageActivity messageActivity) {
        this.messageActivity = messageActivity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes messageAdapter's data list, which must hold MessageItem objects.
        MessageBean.MessageItem messageItem = (MessageBean.MessageItem) messageActivity.messageAdapter.getData().get(position);
        switch (messageItem.getExecuteType()) {
            case 0:
                // 打开H5
                messageActivity.L(WebViewActivity.N(messageActivity.r, "", messageItem.getExecuteUrl()));
                break;
            case 1:
                // 打开书城的会员充值
                Intent intent1 = new Intent(messageActivity.r, MemberWebActivity.class);
                // Cases 1 and 2 start their activity through M with -1 and true, whereas case 0
                // uses L.
                messageActivity.M(intent1, -1, true);
                break;
            case 2:
                // 打开我的充值页
                Intent intent2 = ChargeActivity.newIntent(messageActivity.r);
                messageActivity.M(intent2, -1, true);
                break;
        }

        // The read request has no result receiver, and status is set to 1 at once without waiting
        // for the server, so a second tap does not send it again.
        if (messageItem.getStatus() == 0) {
            // 标记消息已读
            int id = messageItem.getId();
            HashMap<String, Object> map = new HashMap<>();
            map.put("", id);
            ApiClient.request(map, ApiEndpoints.messageReadPath, 1046, null);
            messageItem.setStatus(1);
            // notifyDataSetChanged rebinds every row, so this row's title and content now show as
            // disabled.
            messageActivity.messageAdapter.notifyDataSetChanged();
        }
    }
}
