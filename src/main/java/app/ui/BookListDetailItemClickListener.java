/*
 * Opens the matching reader when a book is tapped on the book-list detail screen. A tap that
 * Utils.isFastDoubleClick flags as a repeat is dropped. Otherwise the book id at the tapped
 * position goes to BookApi.getBookDetail. The callback parses the reply into BookDetailResponse
 * and starts an activity chosen by the detail's type.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.activity.ARBookActivity;
import com.am1105.ryzs.activity.AudioBookActivity;
import com.am1105.ryzs.activity.BookListDetailActivity;
import com.am1105.ryzs.activity.EpubBookActivity;
import com.am1105.ryzs.activity.VideoBookActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.api.BookApi;
import app.callback.ResultCallback;
import app.font.Utils;
import app.model.BookDetailResponse;
import app.model.ShelfResponse;

public class BookListDetailItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    /**
     * The tapped position is looked up in this adapter's data rather than the one passed to
     * onItemClick, so it must hold ShelfBook items.
     */
    public final BaseQuickAdapter adapter;
    public final BookListDetailActivity detailActivity;

    public BookListDetailItemClickListener(
            BookListDetailActivity activity, BaseQuickAdapter adapter) {
        this.detailActivity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // The id is read at tap time, and the detail arrives later through the ResultCallback.
        BookApi.getBookDetail(((ShelfResponse.ShelfPage.ShelfBook) adapter.getData().get(position)).getBookId(), new ResultCallback() {
            @Override
            public void onResult(int requestCode, String message, Boolean isSuccess) {
                if (isSuccess) {
                    BookDetailResponse response = Utils.parseJson(message, BookDetailResponse.class);
                    // A successful reply without data opens nothing.
                    if (response.getData() == null) {
                        return;
                    }
                    BookDetailResponse.BookDetail data = response.getData();
                    // Type 4 opens ARBookActivity, 3 opens VideoBookActivity, 2 opens
                    // AudioBookActivity and 1 opens EpubBookActivity. Any other type leaves the
                    // screen unchanged with no feedback.
                    switch (data.type) {
                        case 4:
                            detailActivity.L(ARBookActivity.newIntent(detailActivity.r, data));
                            break;
                        case 3:
                            detailActivity.L(VideoBookActivity.createIntent(detailActivity.r, data));
                            break;
                        case 2:
                            detailActivity.L(AudioBookActivity.createIntent(detailActivity.r, data));
                            break;
                        case 1:
                            detailActivity.L(EpubBookActivity.createIntent(detailActivity.r, data));
                            break;
                    }
                } else {
                    // On failure, K is called with an empty string rather than the reply text.
                    detailActivity.K("");
                }
            }
        });
    }
}
