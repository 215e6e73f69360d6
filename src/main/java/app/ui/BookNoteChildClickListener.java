/*
 * Handles child-view taps in the book-note list: after a double-click guard, it looks up the
 * tapped note and opens its book when the excerpt text was tapped.
 */
package app.ui;

import android.view.View;

import app.font.Utils;
import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.BookNoteActivity;
import com.am1105.ryzs.bean.BookNoteBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class BookNoteChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    public final BookNoteActivity activity;
    public final BaseQuickAdapter adapter;

    public BookNoteChildClickListener(BookNoteActivity activity, BaseQuickAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // Reads from the adapter given at construction, not the callback's parameter, so both must
        // hold the same list; i indexes that list.
        final BookNoteBean.BookNoteOfBook.BookNoteItem item = (BookNoteBean.BookNoteOfBook.BookNoteItem) this.adapter.getData().get(i);
        if (view.getId() == R.id.epubText) {
            BookNoteActivity.openBookFromNote(activity.r, item);
        }
    }
}
