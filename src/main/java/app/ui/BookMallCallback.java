/*
 * Receives the category reply for the book mall screen. For request code 1074, success parses
 * ClassifyBean and gives its top-level entries to the adapter through setNewData, and failure
 * passes the message to K. Either way the view_no_data empty view is set afterwards.
 */
package app.ui;

import android.view.ViewGroup;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.BookMallAcitvity;
import com.am1105.ryzs.bean.ClassifyBean;

import java.util.List;

import app.callback.ResultCallback;
import app.font.Utils;

public class BookMallCallback implements ResultCallback {
    public final BookMallAcitvity bookMallActivity;

    public BookMallCallback(BookMallAcitvity bookMallAcitvity) {
        this.bookMallActivity = bookMallAcitvity;
    }

    @Override
    public void onResult(int requestCode, String message, Boolean isSuccess) {
        // A is called before the request code is checked, so it runs for every reply, including
        // ones this callback otherwise ignores.
        bookMallActivity.A();
        if (requestCode == 1074) {
            if (isSuccess) {
                ClassifyBean response = Utils.parseJson(message, ClassifyBean.class);
                List<ClassifyBean.ClassifyTopLevel> topLevel = response.getData();
                bookMallActivity.adapter.setNewData(topLevel);
            } else {
                bookMallActivity.K(message);
            }
            // The empty view is attached to the RecyclerView's parent, and BaseQuickAdapter only
            // shows it while the data list is empty.
            bookMallActivity.adapter.setEmptyView(
                    R.layout.view_no_data, (ViewGroup) bookMallActivity.recyclerView.getParent());
        }
    }
}
