/*
 * Shows each note of a book in the note list and colours the first place where the current
 * search-bar text occurs inside it. The query is read from BookNoteActivity at bind time, so rows
 * bound after the query changes use the new text. Only taps on the quoted epub text go to the
 * child-click listener.
 */
package app.ui;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.BookNoteActivity;
import com.am1105.ryzs.bean.BookNoteBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BookNoteAdapter extends BaseQuickAdapter {

    public final BookNoteActivity bookNoteActivity;

    public BookNoteAdapter(BookNoteActivity activity, int layoutResId, List data) {
        super(layoutResId, data);
        this.bookNoteActivity = activity;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // Items must be BookNoteItem, otherwise the cast throws.
        BookNoteBean.BookNoteOfBook.BookNoteItem bookNote = ((BookNoteBean.BookNoteOfBook.BookNoteItem) item);
        String notes = bookNote.getNotes();
        SpannableString spannableString;
        try {
            // Highlight the searched text inside the note
            spannableString = new SpannableString(notes);
            // indexOf finds only the first match. For the note "abcab" and the query "ab", the
            // span covers characters 0 to 2.
            int indexOf = notes.indexOf(bookNoteActivity.searchBar.getText().toString());
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("")), indexOf,
                    bookNoteActivity.searchBar.getText().toString().length() + indexOf, 17);
        } catch (Exception e) {
            e.getMessage();
            spannableString = null;
        }
        // Without a span, the plain note text is shown.
        if (spannableString != null) {
            helper.setText(R.id.userNote, spannableString);
        } else {
            helper.setText(R.id.userNote, bookNote.getNotes());
        }
        helper.setText(R.id.epubText, bookNote.getEpubText());
        helper.setText(R.id.chapter, bookNote.getCatalogName());
        // The epubText view is the only one wired to the child-click listener.
        helper.addOnClickListener(R.id.epubText);
    }
}
