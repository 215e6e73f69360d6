/*
 * Handles the result of a book-detail request. On success it parses the JSON text passed as the
 * method argument into a BookDetailResponse and opens the reader activity that matches the
 * detail's type through the host fragment. Types 1, 2, 3 and 4 open the EPUB, audio, video and AR
 * activities. Any other type, a false result or a response without data does nothing.
 */
package app.bookshelf;

import com.am1105.ryzs.activity.ARBookActivity;
import com.am1105.ryzs.activity.AudioBookActivity;
import com.am1105.ryzs.activity.EpubBookActivity;
import com.am1105.ryzs.activity.VideoBookActivity;

import app.font.Utils;
import app.model.BookDetailResponse;
import app.callback.ResultCallback;

/**
 * 处理资源类型跳转
 */
public class BookTypeRouter implements ResultCallback {
    public final ChildColumnFragment host;

    public BookTypeRouter(ChildColumnFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(int callbackCode, String method, Boolean result) {
        if (result) {
            // The response body arrives in the method parameter rather than in a separate
            // argument.
            BookDetailResponse response = Utils.parseJson(method, BookDetailResponse.class);
            if (response.getData() == null) {
                return;
            }
            BookDetailResponse.BookDetail detail = response.getData();

            switch (detail.type) {
                case 1:
                    host.toActivity(EpubBookActivity.createIntent(host.activity, detail));
                    break;
                case 3:
                    host.toActivity(VideoBookActivity.createIntent(host.activity, detail));
                    break;
                case 4:
                    host.toActivity(ARBookActivity.newIntent(host.activity, detail));
                    break;
                case 2:
                    host.toActivity(AudioBookActivity.createIntent(host.activity, detail));
                    break;

            }
        }

    }
}
