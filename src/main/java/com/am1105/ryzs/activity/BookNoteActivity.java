/*
 * Lists the user's notes grouped by book and lets the user search them. onCreate inflates the
 * layout and runs initTitleBar, which finds the views and builds a card adapter showing each
 * book's name, note count and cover. It then requests the list through BookApi.booknoteslist with
 * a BookNoteCallback on this activity, and attaches SearchActionListener and
 * BookItemClickListener. The search listener reads this activity's public fields and fills
 * container and searchResult; clear() undoes that. openBookFromNote is a static helper, also used
 * by BookNoteItemActivity, that fetches a note's book and opens it at the note's catalog anchor.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.BookApi;
import app.callback.ResultCallback;
import com.bumptech.glide.request.RequestOptions;
import app.model.BookDetailResponse;
import app.font.Utils;
import app.ui.BookNoteCallback;
import app.util.AppUtils;
import app.util.ClearableEditWatcher;
import app.util.CornerTransform;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.BookNoteBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class BookNoteActivity extends CommonBackTitleActivity implements View.OnClickListener, ClearableEditWatcher.ClearCallback {

    public EditText searchBar;
    public LinearLayout container;
    public View searchLayout, searchResult;
    public RecyclerView recyclerView;
    public BaseQuickAdapter<BookNoteBean.BookNoteOfBook, BaseViewHolder> adapter;
    /**
     * Read by SearchActionListener as the full set to search; while it is null a search reports no
     * data instead of filtering.
     */
    public List<BookNoteBean.BookNoteOfBook> bookList;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public String getTitleText() {
        return "我的笔记";
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        // These lookups need the layout set by setContentView, which is why onCreate calls
        // setContentView before initTitleBar.
        container = findViewById(R.id.container);
        searchLayout = findViewById(R.id.searchLayout);
        searchResult = findViewById(R.id.searchResult);
        // Results start hidden; only a search makes searchResult visible.
        searchResult.setVisibility(View.GONE);
        B(R.id.cancel_button, this);

        recyclerView = findViewById(R.id.recycleView);

        searchBar = findViewById(R.id.search_bar);
        // Registers this activity as the watcher's ClearCallback, so the watcher's clear path
        // lands in clear() below, the same method the cancel button runs.
        new ClearableEditWatcher(r, searchBar,
                (Button) findViewById(R.id.delBtn)).callback = this;

        // The adapter starts with null data; rows appear only once data is set on it.
        adapter = new BaseQuickAdapter<BookNoteBean.BookNoteOfBook, BaseViewHolder>(R.layout.item_view_booknote_book, null) {
            @Override
            public void convert(BaseViewHolder helper, BookNoteBean.BookNoteOfBook item) {
                helper.setText(R.id.text, item.getBookName());
                // A book with a null notes list is shown as having zero notes rather than failing
                // on size().
                helper.setText(R.id.text1, item.getNotesList() == null ? "0个笔记" : item.getNotesList().size() + "个笔记");
                Glide.with(r)
                        .load(item.getBookCover())
                        .apply(RequestOptions.bitmapTransform(new CornerTransform(4)))
                        .into((ImageView) helper.getView(R.id.pic));
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(r, RecyclerView.VERTICAL, false));
    }

    @Override
    public void clear() {
        container.removeAllViews();
        searchResult.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        layoutParams.topMargin = AppUtils.dpToPx(r, 95.0F);
        layoutParams.rightMargin = AppUtils.dpToPx(r, 12.0F);
        searchLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void d() {
        searchBar.setOnEditorActionListener(new SearchActionListener(this));
        adapter.setOnItemClickListener(new BookItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastDoubleClick() reports as too quick are dropped, so a double tap
        // cannot run clear() twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancel_button:
                clear();
                break;
        }
    }

    /**
     * The note's epubCatalogId must hold an anchor before any request is made. Its part before the
     * first "-" must split by "," into at least three pieces. For example, "a,b,c-x" gives the
     * anchor "a,b,c" and proceeds, while "a,b-x" gives two pieces and returns silently.
     */
    public static void openBookFromNote(final BaseActivity activity, BookNoteBean.BookNoteOfBook.BookNoteItem bookNote) {
        String catalogId = bookNote.getEpubCatalogId();
        if (TextUtils.isEmpty(catalogId)) return;
        String[] split = catalogId.split("-");
        // A string made only of dashes, such as "--", splits to an empty array, so this guard is
        // reachable.
        if (split.length == 0) return;
        final String catalogUrl = split[0];
        if (catalogUrl.split(",").length < 3) return;
        // Paired with activity.A(), which the callback calls first on every outcome.
        activity.I("");
        BookApi.getBookDetail(bookNote.getBookId(), new ResultCallback() {
            @Override
            public void onResult(int code, String json, Boolean success) {
                activity.A();
                if (success) {
                    BookDetailResponse response = Utils.parseJson(json, BookDetailResponse.class);
                    if (response.getData() == null) return;
                    BookDetailResponse.BookDetail book = response.getData();

                    // VIP access and a purchase both open the full book with no try-read path,
                    // anchored at catalogUrl.
                    if (BookBaseActivity.isVipAccessible(book)) {
                        activity.L(DownloadBookActivity.newIntentWithAnchor(activity, book, null, null, catalogUrl));
                    } else if (book.isBuyed) {
                        // 已购买可以直接访问全部
                        activity.L(DownloadBookActivity.newIntentWithAnchor(activity, book, null,null, catalogUrl));
                    } else if (book.tryreadingCount > 0) {
                        // 试读
                        String url = BookBaseActivity.findTryreadPath(book.catalogList);
                        if (TextUtils.isEmpty(url)) {
                            activity.K("您的权限已过期不能打开此图书");
                        } else {
                            activity.L(DownloadBookActivity.newIntentWithAnchor(activity, book, null,url, catalogUrl));
                        }
                    } else {
                        activity.K("您的权限已过期不能打开此图书");
                    }
                } else {
                    activity.K("获取图书失败");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are assigned in initTitleBar, so that call must come before the listeners are set
        // up and before the notes request.
        G(this);
        F();
        setContentView(R.layout.activity_book_note);
        initTitleBar();
        BookApi.booknoteslist(new BookNoteCallback(this));
        searchBar.setOnEditorActionListener(new SearchActionListener(this));
        adapter.setOnItemClickListener(new BookItemClickListener(this));
    }

    @Override
    public void z(UserInfoBean user) {

    }

    @Override
    public void y() {

    }
}
