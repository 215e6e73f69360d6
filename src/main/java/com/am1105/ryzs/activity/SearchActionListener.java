/*
 * Runs a keyword search over all of BookNoteActivity's books when the search bar fires an editor
 * action. It reads and writes the activity's public fields (searchBar, bookList, recyclerView,
 * container, searchResult, searchLayout), so initTitleBar must have assigned them first. Each book
 * is copied with only its matching notes, and books with no match are dropped. Every remaining
 * book then gets an inflated card holding its own RecyclerView, BookNoteAdapter and
 * BookNoteChildClickListener, which is appended to container. The activity's clear() empties
 * container and restores the layout.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import app.ui.BookNoteAdapter;
import app.ui.BookNoteChildClickListener;
import app.util.AppUtils;
import app.util.CornerTransform;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.BookNoteBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchActionListener implements TextView.OnEditorActionListener {

    public final BookNoteActivity bookNoteActivity;

    public SearchActionListener(BookNoteActivity bookNoteActivity) {
        this.bookNoteActivity = bookNoteActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A search runs only for unspecified actions that arrive with a KeyEvent, or the search
        // action, which the soft keyboard sends without one. Anything else returns false.
        if (actionId != EditorInfo.IME_ACTION_UNSPECIFIED && actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        if (event == null && actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // Returning true after the hint from J consumes the action, so the editor does nothing
        // further for a blank keyword.
        String keyWord = bookNoteActivity.searchBar.getText().toString().trim();
        if (TextUtils.isEmpty(keyWord)) {
            bookNoteActivity.J(R.string.search_hint);
            return true;
        }
        ((InputMethodManager) bookNoteActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(bookNoteActivity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

        bookNoteActivity.recyclerView.requestFocus();

        // The results area is shown and the bar moved to 38 and 57 before the data checks. A
        // no-data or no-match outcome therefore still leaves search mode on until clear() reverts
        // it.
        bookNoteActivity.searchResult.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bookNoteActivity.searchLayout.getLayoutParams();
        layoutParams.topMargin = AppUtils.dpToPx(bookNoteActivity.r, 38.0F);
        layoutParams.rightMargin = AppUtils.dpToPx(bookNoteActivity.r, 57.0F);
        bookNoteActivity.searchLayout.setLayoutParams(layoutParams);

        if (bookNoteActivity.bookList == null) {
            bookNoteActivity.K("没有数据");
            return true;
        }
        // 每本书只保留包含关键字的笔记
        List<BookNoteBean.BookNoteOfBook> matchList = new ArrayList<>();
        for (BookNoteBean.BookNoteOfBook book : bookNoteActivity.bookList) {
            // Copies only id, cover and name into a new bean with its own notes list, so
            // bookList's books keep all their notes. The matched note items themselves are shared
            // with the originals.
            BookNoteBean.BookNoteOfBook matchBook = new BookNoteBean.BookNoteOfBook();
            matchBook.setBookId(book.getBookId());
            matchBook.setBookCover(book.getBookCover());
            matchBook.setBookName(book.getBookName());
            ArrayList<BookNoteBean.BookNoteOfBook.BookNoteItem> items = new ArrayList<>();
            matchBook.setNotesList(items);
            if (book.getNotesList() != null)
            for (BookNoteBean.BookNoteOfBook.BookNoteItem item : book.getNotesList()) {
                // Case-sensitive substring match on the note text; notes with empty text never
                // match.
                if (!TextUtils.isEmpty(item.getNotes()) && item.getNotes().contains(keyWord)) {
                    items.add(item);
                }
            }
            // For example, a book with five notes of which two contain the keyword is kept with
            // two, while a book with none is left out.
            if (items.size() > 0) {
                matchList.add(matchBook);
            }
        }
        if (matchList.size() <= 0) {
            bookNoteActivity.K("没有搜索到笔记");
            return true;
        }
        for (BookNoteBean.BookNoteOfBook book : matchList) {
            View view = LayoutInflater.from(bookNoteActivity.r).inflate(R.layout.item_view_booknote_book_search, null);
            RecyclerView recyclerView = view.findViewById(R.id.recycleView);
            TextView text = view.findViewById(R.id.text);
            TextView text1 = view.findViewById(R.id.text1);
            ImageView pic = view.findViewById(R.id.pic);
            text.setText(book.getBookName());
            // The count comes from the filtered list, so it shows the matched notes, such as 2 out
            // of 5.
            text1.setText(book.getNotesList() == null ? "0个笔记" : book.getNotesList().size() + "个笔记");
            Glide.with(bookNoteActivity.r)
                    .load(book.getBookCover())
                    .apply(RequestOptions.bitmapTransform(new CornerTransform(4)))
                    .into(pic);

            BaseQuickAdapter<BookNoteBean.BookNoteOfBook.BookNoteItem, BaseViewHolder> adapter =
                    new BookNoteAdapter(bookNoteActivity, R.layout.item_view_booknote_item, book.getNotesList());
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(bookNoteActivity.r, RecyclerView.VERTICAL, false));
            // Each card has its own adapter and listener, so a child click resolves the position
            // against that book's matched notes.
            adapter.setOnItemChildClickListener(new BookNoteChildClickListener(bookNoteActivity, adapter));

            // Cards are only appended here; emptying container is left to the activity's clear().
            bookNoteActivity.container.addView(view);
        }
        return true;
    }
}
