/*
 * Fills the all-store book list from a server reply. On success, fastjson parses the body into a
 * ChildColumnBean and its rows go to the column adapter; on failure the raw body is passed to the
 * activity's K.
 */
package app.ui;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.AllStoreBooklistActivity;
import com.am1105.ryzs.bean.ChildColumnBean;

import app.callback.ResultCallback;

public class AllStoreBookListCallback implements ResultCallback {
    public final AllStoreBooklistActivity activity;

    public AllStoreBookListCallback(AllStoreBooklistActivity activity) {

        this.activity = activity;
    }
        @Override
        public void onResult(int statusCode, String responseBody, Boolean isSuccess) {
            activity.A();
            if (isSuccess) {
                ChildColumnBean categoryResponse = JSON.parseObject(responseBody, ChildColumnBean.class);
                activity.columnAdapter.setNewData(categoryResponse.getData().getRows());
            } else {
                activity.K(responseBody);
            }

            // This runs after both branches, so an empty adapter shows the no-data layout, placed
            // in the RecyclerView's parent, whichever branch ran.
            activity.columnAdapter.setEmptyView(R.layout.view_no_data, (ViewGroup) activity.recyclerView.getParent());
        }
    }
