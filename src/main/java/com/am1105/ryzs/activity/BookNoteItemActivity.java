/*
 * Shows the notes of one book and filters them by keyword. The book arrives as the serialized
 * BookNoteOfBook in the android.intent.extra.INTENT extra. onCreate fills the cover, name and
 * count, builds a BookNoteItemAdapter over the book's notes list, and then calls d() to attach the
 * search action, the note child click handler and the refresh receiver. A search filters the notes
 * in memory, hides bookInfo and shows the cancel button. bookInfo's visibility therefore marks
 * search mode, which clear() checks before restoring the layout and the full list. The receiver
 * registered in d() is passed to BaseBroadcastReceiver.b in onDestroy.
 */
package com.am1105.ryzs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import app.util3.StringUtils;
import app.font.Utils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.ui.BookNoteItemAdapter;
import app.util.AppUtils;
import app.util.ClearableEditWatcher;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.BookNoteBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseBroadcastReceiver;
import zuo.biao.library.observer.UserInfoBean;

public class BookNoteItemActivity extends CommonBackTitleActivity implements ClearableEditWatcher.ClearCallback,
        View.OnClickListener {

    public ImageView cover;
    public TextView nameText, noteCountText;
    public EditText searchBar;
    public View scrollView, searchLayout, cancelButton, bookInfo;
    public RecyclerView recyclerView;
    public BaseQuickAdapter<BookNoteBean.BookNoteOfBook.BookNoteItem, BaseViewHolder> adapter;
    /**
     * Set once in onCreate from the intent. It stays the unfiltered source that both search and
     * clear() read from.
     */
    public BookNoteBean.BookNoteOfBook bookNote;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public String getTitleText() {
        return "我的笔记";
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        scrollView = findViewById(R.id.scrollView);
        searchLayout = findViewById(R.id.searchLayout);
        cancelButton = B(R.id.cancel_button, this);
        // The cancel button is hidden until a search runs; it is the visible way out of search
        // mode.
        cancelButton.setVisibility(View.GONE);
        bookInfo = findViewById(R.id.bookInfo);

        recyclerView = findViewById(R.id.recycleView);

        searchBar = findViewById(R.id.search_bar);
        cover = findViewById(R.id.pic);
        nameText = findViewById(R.id.text);
        noteCountText = findViewById(R.id.text1);

        new ClearableEditWatcher(r, searchBar,
                (Button) findViewById(R.id.delBtn)).callback = this;
    }

    @Override
    public void clear() {
        // A visible bookInfo means no search is active, so there is nothing to undo and clear()
        // returns early.
        if (bookInfo.getVisibility() == View.VISIBLE) return;
        RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // Puts back 158 for the list's top margin and 95 and 12 for the search bar, the values the
        // search handler changes to 95, 38 and 57. Each pair must match the other, or toggling
        // drifts the layout.
        scrollViewParams.topMargin = AppUtils.dpToPx(r, 158.0F);
        scrollView.setLayoutParams(scrollViewParams);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        layoutParams.topMargin = AppUtils.dpToPx(r, 95.0F);
        layoutParams.rightMargin = AppUtils.dpToPx(r, 12.0F);
        searchLayout.setLayoutParams(layoutParams);

        bookInfo.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        if (bookNote != null) {
            // Restores the full, unfiltered notes list; the bookNote check covers a clear before
            // onCreate has read the extra.
            adapter.setNewData(bookNote.getNotesList());
        }
    }

    @Override
    public void d() {
        // The same refreshReceiver instance is given to BaseBroadcastReceiver.b in onDestroy, so
        // the two calls must keep using this one field.
        BaseBroadcastReceiver.a(r, refreshReceiver, new String[]{"ACTION_REFRESH_BOOKNOTE"});
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_UNSPECIFIED && actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // As in SearchActionListener, an action without a KeyEvent is left to the editor,
                // except the search action, which the soft keyboard sends without one.
                if (event == null && actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                String keyWord = searchBar.getText().toString().trim();
                // A blank or all-space keyword is consumed with a hint from J and does not change
                // the layout or the list.
                if (TextUtils.isEmpty(keyWord)) {
                    J(R.string.search_hint);
                    return true;
                }
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                // Moves focus from the search bar to the list once the keyboard is dismissed.
                recyclerView.requestFocus();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
                // Search mode moves the bar up and left (38 top, 57 right) and the list up to 95.
                // This frees the space that bookInfo leaves when it is hidden.
                layoutParams.topMargin = AppUtils.dpToPx(r, 38.0F);
                layoutParams.rightMargin = AppUtils.dpToPx(r, 57.0F);
                searchLayout.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                scrollViewParams.topMargin = AppUtils.dpToPx(r, 95.0F);
                scrollView.setLayoutParams(scrollViewParams);

                // Hiding bookInfo is what later tells clear() that a search is active.
                bookInfo.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);

                // The filter builds a new list, so bookNote's own notes stay intact for clear().
                // Matching is a case-sensitive substring test: keyword "abc" matches a note
                // reading "xabcx" but not "ABC". Notes with empty text are skipped, and no match
                // leaves the adapter empty, which shows its empty view.
                List<BookNoteBean.BookNoteOfBook.BookNoteItem> matchList = new ArrayList<>();
                if (bookNote.getNotesList() != null)
                for (BookNoteBean.BookNoteOfBook.BookNoteItem item : bookNote.getNotesList()) {
                    if (!TextUtils.isEmpty(item.getNotes()) && item.getNotes().contains(keyWord)) {
                        matchList.add(item);
                    }
                }
                adapter.setNewData(matchList);
                return true;
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (Utils.isFastDoubleClick()) return;
                // Reads from the adapter's current data, so after a search the position refers to
                // the filtered list, not the book's full list.
                BookNoteBean.BookNoteOfBook.BookNoteItem item =
                        BookNoteItemActivity.this.adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.epubText:
                        // Hands the note to the shared static helper, which fetches the book and
                        // opens it at this note's catalog anchor.
                        BookNoteActivity.openBookFromNote(r, item);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancel_button:
                clear();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_book_note_item);
        initTitleBar();

        // The cast relies on the sender putting a BookNoteOfBook under this key, as
        // BookItemClickListener does.
        bookNote = (BookNoteBean.BookNoteOfBook) getIntent().getSerializableExtra("android.intent.extra.INTENT");
        Glide.with(r)
                .load(bookNote.getBookCover())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(r, 6.0F))))
                .into(cover);
        // A null notes list counts as zero notes here, and it is also what the adapter is given.
        noteCountText.setText(bookNote.getNotesList() == null ? "0个笔记" : bookNote.getNotesList().size() + "个笔记");
        nameText.setText(bookNote.getBookName());
        adapter = new BookNoteItemAdapter(this, R.layout.item_view_booknote_item, bookNote.getNotesList());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(r, RecyclerView.VERTICAL, false));
        // The empty view appears whenever the adapter's data is empty, for example when a search
        // finds no matching note.
        adapter.setEmptyView(R.layout.view_no_search_data, (ViewGroup) recyclerView.getParent());
        // d() runs after the adapter exists because it sets a listener on it.
        d();
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is turned into a null action instead of being dereferenced.
            String action = intent == null ? null : intent.getAction();
            if (! C() || ! StringUtils.isNotBlank(action, true)) {
                return;
            }

            if ("ACTION_REFRESH_BOOKNOTE".equals(action)) {

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseBroadcastReceiver.b(r, refreshReceiver);
    }

    @Override
    public void z(UserInfoBean user) {

    }

    @Override
    public void y() {

    }
}
