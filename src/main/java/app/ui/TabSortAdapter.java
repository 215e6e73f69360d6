/*
 * Row binder for plain string items, each shown in the name text view.
 */
package app.ui;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.TabSortActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TabSortAdapter extends BaseQuickAdapter {
    public TabSortAdapter(TabSortActivity activity, int layoutResId, List data) {
        // The data argument is dropped, so the adapter starts empty.
        super(layoutResId, null);
    }

    @Override
    public void convert(BaseViewHolder helper, Object raw) {
        String item = (String) raw;
        helper.setText(R.id.name, item);
    }

}
