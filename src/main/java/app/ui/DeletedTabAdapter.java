/*
 * Shows the deleted tab names on the tab sorting page, one string per row of the layout passed in.
 */
package app.ui;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.TabSortActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 栏目排序页中已删除的栏目，点击加回
 */
public class DeletedTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public final TabSortActivity activity;

    public DeletedTabAdapter(TabSortActivity activity, int layoutResId, List<String> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    /**
     * BaseQuickAdapter calls this for each row, so the row layout must contain a view with id
     * R.id.name, which receives the tab name.
     */
    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.name, item);
    }
}
