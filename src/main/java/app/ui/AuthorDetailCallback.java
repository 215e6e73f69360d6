/*
 * Fills the author detail screen from a server reply. A successful body is parsed into
 * AuthorDetailBean, and its data supplies the author name (also used as the title), the memo and
 * the book list. When the parsed data is null the activity closes, and a failed request does
 * nothing.
 */
package app.ui;

import com.am1105.ryzs.activity.AuthorDetailActivity;
import com.am1105.ryzs.bean.AuthorDetailBean;

import java.util.Objects;

import app.font.Utils;
import app.callback.ResultCallback;

public class AuthorDetailCallback implements ResultCallback {

    public final AuthorDetailActivity activity;

    public AuthorDetailCallback(AuthorDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, String responseBody, Boolean isSuccess) {
        if (isSuccess) {
            // 解析响应数据，更新界面
            AuthorDetailBean authorDetailBean = Utils.parseJson(responseBody, AuthorDetailBean.class);
            AuthorDetailBean.AuthorDetail authorDetail = authorDetailBean.getData();
            if (authorDetail != null) {
                Objects.requireNonNull(activity);
                activity.authorText.setText(authorDetail.getName());
                activity.memoText.setText(authorDetail.getMemo());
                activity.bookAdapter.setNewData(authorDetail.getBookList());
                activity.titleView.setText(authorDetail.getName());
            } else {
                // With no author data there is nothing to show, so the screen is closed instead of
                // left blank.
                activity.finish();
            }
        }
    }
}
