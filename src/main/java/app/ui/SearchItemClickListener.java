/*
 * Opens the detail screen for a tapped search result. Fast repeat taps are dropped; otherwise the
 * BookDetail at the tapped position in resultAdapter is passed whole to the screen for its type: 1
 * EPUB, 2 audio, 3 video, 4 AR.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.activity.ARBookActivity;
import com.am1105.ryzs.activity.AudioBookActivity;
import com.am1105.ryzs.activity.EpubBookActivity;
import com.am1105.ryzs.activity.SearchActivity;
import com.am1105.ryzs.activity.VideoBookActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.font.Utils;
import app.model.BookDetailResponse;

public class SearchItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final SearchActivity activity;

    public SearchItemClickListener(SearchActivity activity) {

        this.activity = activity;


    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 处理双击检测
        if (Utils.isFastDoubleClick()) {
            return;
        }

        // 获取当前项数据
        final BookDetailResponse.BookDetail item = (BookDetailResponse.BookDetail) activity.resultAdapter.getData().get(position);

        // 根据类型跳转到不同的Activity
        int type = item.type;
        if (type == 1) {
            // 使用createIntent来创建Intent
            activity.L(EpubBookActivity.createIntent(activity.r, item));
        } else if (type == 2) {
            // 使用createIntent来创建Intent
            activity.L(AudioBookActivity.createIntent(activity.r, item));
        } else if (type == 3) {
            // 使用createIntent来创建Intent
            activity.L(VideoBookActivity.createIntent(activity.r, item));
        } else if (type == 4) {
            // The AR screen is built with newIntent while the others use createIntent; both take
            // the same context and item.
            activity.L(ARBookActivity.newIntent(activity.r, item));
        }

    }
}
