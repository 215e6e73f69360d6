/*
 * Binds each book note to a list row, coloring the first occurrence of the activity's current
 * search-bar text inside the note, and registers the excerpt view as clickable so its taps reach
 * the child-click listener.
 */
package app.ui;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.BookNoteItemActivity;
import com.am1105.ryzs.bean.BookNoteBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BookNoteItemAdapter extends BaseQuickAdapter {
    public final BookNoteItemActivity activity;

    public BookNoteItemAdapter(BookNoteItemActivity activity, int layoutResId, List data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        final BookNoteBean.BookNoteOfBook.BookNoteItem bookNoteItem = (BookNoteBean.BookNoteOfBook.BookNoteItem) item;
        String notes = bookNoteItem.getNotes();
        // 高亮笔记中的搜索关键字，找不到时退回普通文本
        SpannableString spannableString;
        try {
            spannableString = new SpannableString(notes);
            // Only the first match is colored; for example, notes "abcabc" with query "bc" give
            // indexOf 1 and a span over 1..3.
            int indexOf = notes.indexOf(activity.searchBar.getText().toString());
            // With no match indexOf is -1, setSpan throws, and the catch nulls the span so the
            // plain note text is shown instead.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3D84F6")), indexOf,
                    activity.searchBar.getText().toString().length() + indexOf, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.getMessage();
            spannableString = null;
        }
        if (spannableString != null) {
            helper.setText(R.id.userNote, spannableString);
        } else {
            helper.setText(R.id.userNote, bookNoteItem.getNotes());
        }
        helper.setText(R.id.epubText, bookNoteItem.getEpubText());
        helper.setText(R.id.chapter, bookNoteItem.getCatalogName());
        helper.addOnClickListener(R.id.epubText);
    }

}
