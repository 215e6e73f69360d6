/*
 * Resolves a book fetched by id into the matching detail screen and then closes the fetching
 * activity. A successful reply is parsed into BookDetailResponse, and its type picks the screen: 1
 * EPUB, 2 audio, 3 video, 4 AR. Each screen receives the full BookDetail.
 */
package app.ui;

import com.am1105.ryzs.activity.ARBookActivity;
import com.am1105.ryzs.activity.AudioBookActivity;
import com.am1105.ryzs.activity.EpubBookActivity;
import com.am1105.ryzs.activity.GetBookDetailByIDActivity;
import com.am1105.ryzs.activity.VideoBookActivity;

import app.font.Utils;
import app.model.BookDetailResponse;
import app.callback.ResultCallback;

public class BookDetailCallback implements ResultCallback {
    public final GetBookDetailByIDActivity activity;


    public BookDetailCallback(GetBookDetailByIDActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, String responseBody, Boolean isSuccess) {
        if (isSuccess) {
            // 解析响应结果，根据类型打开对应的详情页
            BookDetailResponse searchResponse = Utils.parseJson(responseBody, BookDetailResponse.class);
            if (searchResponse.getData() != null) {
                BookDetailResponse.BookDetail bookDetail = searchResponse.getData();
                int bookType = bookDetail.type;
                // A type outside 1 to 4 opens nothing, but the activity still finishes below.
                if (bookType == 1) {
                    activity.L(EpubBookActivity.createIntent(activity.r, bookDetail));
                } else if (bookType == 2) {
                    activity.L(AudioBookActivity.createIntent(activity.r, bookDetail));
                } else if (bookType == 3) {
                    activity.L(VideoBookActivity.createIntent(activity.r, bookDetail));
                } else if (bookType == 4) {
                    activity.L(ARBookActivity.newIntent(activity.r, bookDetail));
                }

            }
        }
        // This runs on every outcome, including failure, null data and unknown types, so this
        // activity is never left open after the reply arrives.
        activity.finish();
    }
}
