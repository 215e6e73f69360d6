/*
 * Binds one message to a row: creation time, main title, message body and a detail button whose
 * taps go to the adapter's child-click listener. The title and content views are enabled only
 * while the message status is 0. The adapter starts with no rows, which arrive later through
 * setNewData.
 */
package app.ui;

import cn.jzvd.R;

import com.am1105.ryzs.activity.MessageActivity;
import com.am1105.ryzs.bean.MessageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter {

    public MessageAdapter(MessageActivity activity, int layoutResId, List data) {
        super(layoutResId, null);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        MessageBean.MessageItem info = (MessageBean.MessageItem) item;
        helper.setText(R.id.time, info.getCreateTime());
        helper.setText(com.lihang.R.id.title, "" + info.getMainTitle() + "");
        helper.setText(com.lihang.R.id.content, info.getMessage());
        // Status 0 marks an unread message (MessageItemClickListener sets it to 1 once read), so
        // the enabled state lets the layout style read and unread rows differently.
        helper.setEnabled(com.lihang.R.id.title, info.getStatus() == 0);
        helper.setEnabled(com.lihang.R.id.content, info.getStatus() == 0);
        helper.addOnClickListener(com.am1105.ryzs.R.id.detail_btn);
    }
}
