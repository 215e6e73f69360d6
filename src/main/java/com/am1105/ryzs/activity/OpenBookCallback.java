/*
 * Receives the book-detail response requested by HistoryItemClickListener and opens the screen
 * matching the book's type on the listener's activity: 1 e-book, 2 audio, 3 video, 4 AR.
 */
package com.am1105.ryzs.activity;

import app.callback.ResultCallback;
import app.model.BookDetailResponse;
import app.model.BookDetailResponse.BookDetail;
import app.font.Utils;

public class OpenBookCallback implements ResultCallback {
    public final HistoryItemClickListener listener;

    public OpenBookCallback(HistoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int requestId, String result, Boolean success) {
        if (success) {
            BookDetailResponse bookDetailResponse = Utils.parseJson(result, BookDetailResponse.class);
            // A response without data ends here with no message to the user.
            if (bookDetailResponse.getData() == null) return;
            BookDetail bookDetail = bookDetailResponse.getData();
            // Any type other than 1 to 4 opens nothing.
            switch (bookDetail.type) {
                case 1:
                    listener.activity.L(EpubBookActivity.createIntent(listener.activity.r, bookDetail));
                    break;
                case 2:
                    listener.activity.L(AudioBookActivity.createIntent(listener.activity.r, bookDetail));
                    break;
                case 3:
                    listener.activity.L(VideoBookActivity.createIntent(listener.activity.r, bookDetail));
                    break;
                case 4:
                    listener.activity.L(ARBookActivity.newIntent(listener.activity.r, bookDetail));
                    break;
            }
        } else {
            // A failed request only passes a failure text to the activity's K.
            listener.activity.K("打开失败");
        }
    }
}
