/*
 * Lists local books by showing only the file name taken from each item's epubUrl.
 */
package app.ui;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.LocalBookOpenActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.model.BookDetailResponse;

public class LocalBookAdapter extends BaseQuickAdapter<BookDetailResponse.BookDetail, BaseViewHolder> {
    public LocalBookAdapter(LocalBookOpenActivity activity, int layoutResId) {
        super(layoutResId);
    }
    @Override
    public void convert(BaseViewHolder helper, BookDetailResponse.BookDetail item) {
        // 获取文件路径
        String path = item.epubUrl;
        // 查找最后一个"/"的位置
        int lastIndexOfSlash = path.lastIndexOf("/");
        // 截取文件名
        String fileName = path.substring(lastIndexOfSlash + 1);
        helper.setText(R.id.tvListItem, fileName);
    }

}
