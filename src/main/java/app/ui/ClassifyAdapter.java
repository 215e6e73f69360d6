/*
 * Row binder for the classify list that shows the type label and hands the row to
 * ClassifyActivity.refreshBookViews with the activity's r field and current keyword.
 */
package app.ui;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.ClassifyActivity;
import app.model.BookDetailResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClassifyAdapter extends BaseQuickAdapter {
    public final ClassifyActivity activity;

    public ClassifyAdapter(ClassifyActivity activity, int layoutResId, List data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        final BookDetailResponse.BookDetail bookItem = (BookDetailResponse.BookDetail) item;
        // In this adapter library, true makes the view visible rather than gone.
        helper.setGone(R.id.book_type, true);
        ClassifyActivity.refreshBookViews(helper, bookItem, activity.r, activity.keyword);
    }
}
