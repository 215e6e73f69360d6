/*
 * Opens the detail screen for a tapped resource-library item. It ignores fast repeat taps, reads
 * the DataItem at the tapped position and wraps its dataId in a new BookDetail. The item's type
 * then chooses the EPUB (1), audio (2), video (3) or AR (4) screen, and other types do nothing.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.activity.ARBookActivity;
import com.am1105.ryzs.activity.AudioBookActivity;
import com.am1105.ryzs.activity.EpubBookActivity;
import com.am1105.ryzs.activity.ResLibOpenAllActivity;
import com.am1105.ryzs.activity.VideoBookActivity;
import com.am1105.ryzs.bean.ChildColumnBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.font.Utils;
import app.model.BookDetailResponse;

public class ResLibItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final ResLibOpenAllActivity activity;

    public ResLibItemClickListener(ResLibOpenAllActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 处理双击检测
        if (Utils.isFastDoubleClick()) {
            return;
        }

        // 获取点击的项目
        final ChildColumnBean.DataDTO.ChildColumn.DataItem item = (ChildColumnBean.DataDTO.ChildColumn.DataItem) activity.adapter.getData().get(position);

        // 创建BookDetail并设置ID
        BookDetailResponse.BookDetail bookDetail = new BookDetailResponse.BookDetail();
        bookDetail.id = item.getDataId();

        // 根据类型跳转到不同的Activity
        int itemType = item.type;
        if (itemType == 1) {
            // 使用createIntent来创建Intent
            activity.L(EpubBookActivity.createIntent(activity.r, bookDetail));
        } else if (itemType == 2) {
            activity.L(AudioBookActivity.createIntent(activity.r, bookDetail));
        } else if (itemType == 3) {
            activity.L(VideoBookActivity.createIntent(activity.r, bookDetail));
        } else if (itemType == 4) {
            activity.L(ARBookActivity.newIntent(activity.r, bookDetail));
        }

    }
}
