/*
 * Opens the detail screen for a tapped store book: after a fast double-click guard, the book at
 * position i is read from the activity's bookAdapter, and its id, turned into a string, goes to
 * GetBookDetailByIDActivity.createIntent and then to L.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.font.Utils;
import com.am1105.ryzs.activity.GetBookDetailByIDActivity;
import com.am1105.ryzs.activity.StoreBookListActivity;
import com.am1105.ryzs.bean.StoreBookListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class StoreBookListItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final StoreBookListActivity activity;

    public StoreBookListItemClickListener(StoreBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        final StoreBookListBean.StoreBook resource = (StoreBookListBean.StoreBook) activity.bookAdapter.getData().get(i);
        Intent intent = GetBookDetailByIDActivity.createIntent(activity.r, resource.id + "");
        activity.L(intent);
    }
}
