/*
 * Puts each keyword string on the textBtn view of its row. Items must be Strings, and the adapter
 * starts with no rows until data is set.
 */
package app.ui;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.SearchActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchKeywordAdapter extends BaseQuickAdapter {
    public SearchKeywordAdapter(SearchActivity activity, int layoutResId, List data) {
        super(layoutResId, null);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        String textBean = (String) item;
        helper.setText(R.id.textBtn, textBean);
    }
}
