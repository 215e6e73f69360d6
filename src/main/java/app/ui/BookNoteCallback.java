/*
 * Loads a book's notes into BookNoteActivity. On success the parsed BookNoteBean data goes into
 * both the activity's bookList field and its adapter. In every case the view_no_booknote empty
 * view is set afterwards, so a failed or empty load shows that layout.
 */
package app.ui;

import android.view.ViewGroup;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.BookNoteActivity;
import com.am1105.ryzs.bean.BookNoteBean;

import app.callback.ResultCallback;
import app.font.Utils;

public class BookNoteCallback implements ResultCallback {

    public final BookNoteActivity bookNoteActivity;

    public BookNoteCallback(BookNoteActivity bookNoteActivity) {
        this.bookNoteActivity = bookNoteActivity;
    }

    @Override
    public void onResult(int requestCode, String message, Boolean isSuccess) {
        if (isSuccess) {
            BookNoteBean bookNoteBean = Utils.parseJson(message, BookNoteBean.class);
            // A null parse result leaves bookList and the adapter's current rows as they were.
            if (bookNoteBean != null) {
                bookNoteActivity.bookList = bookNoteBean.getData();
                bookNoteActivity.adapter.setNewData(bookNoteBean.getData());
            }
        }
        bookNoteActivity.adapter.setEmptyView(R.layout.view_no_booknote, (ViewGroup) bookNoteActivity.recyclerView.getParent());
    }
}
