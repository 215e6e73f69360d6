package app.ui;

import com.am1105.ryzs.activity.BookListDetailActivity;

import app.api.ApiClient;
import app.dialog.PermissionDialog;
import app.util.ApiEndpoints;

import java.util.HashMap;

public class BookListCollectCallback implements PermissionDialog.DialogListener {
    public final BookListDetailActivity detailActivity;

    public BookListCollectCallback(BookListDetailActivity activity) {
        this.detailActivity = activity;
    }

    @Override
    public void onDialogResult(int requestCode, boolean dialogYesOrNo) {
        // A refusal returns at once, and any request code other than 0 also does nothing.
        if (!dialogYesOrNo) {
            return;
        }
        if (requestCode == 0) {
            detailActivity.I("");
            int id = detailActivity.bookList.getId();
            HashMap<String, Object> map = new HashMap<>();
            map.put("booklistId", id);
            ApiClient.request(map, ApiEndpoints.booklistDeletePath, 1057, detailActivity);
        }
    }
}
