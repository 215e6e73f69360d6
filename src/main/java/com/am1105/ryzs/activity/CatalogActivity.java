/*
 * Lists a book's flattened catalog, marking entries as trial or locked unless the user owns the
 * book, and opens a tapped entry in the download reader, audio player or video player, or sends
 * the user to buying. The book arrives in the intent and is shown at once; a book-detail request
 * then goes out with a CatalogResponseCallback, and z re-runs R whenever it is called.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.PlayListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.api.BookApi;
import app.model.BookDetailResponse;
import app.ui.CatalogResponseCallback;
import zuo.biao.library.observer.UserInfoBean;

/**
 * 书籍目录：已购买或会员可读全部章节，否则只能打开试读（试听、试看）章节
 */
public class CatalogActivity extends CommonBackTitleActivity {

    public BookDetailResponse.BookDetail bookItem;
    public RecyclerView recyclerView;
    public BaseQuickAdapter<BookDetailResponse.CatalogItem, BaseViewHolder> catalogAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_catalog);
        // The launcher must put a BookDetail under Intent.EXTRA_INTENT, since bookItem.id is read
        // further down.
        bookItem = (BookDetailResponse.BookDetail) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
        initTitleBar();
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(r));
        catalogAdapter = new BaseQuickAdapter<BookDetailResponse.CatalogItem, BaseViewHolder>(R.layout.item_view_catalog, null) {
            @Override
            public void convert(BaseViewHolder helper, BookDetailResponse.CatalogItem item) {
                helper.setText(R.id.mainTitle, item.title);
                // When the book is owned both markers are hidden; otherwise a trial entry shows
                // the tryUse marker and any other entry shows the lock.
                helper.setGone(R.id.tryUse, !isOwned() && item.isTryreading);
                helper.setGone(R.id.suo, !isOwned() && !item.isTryreading);
            }
        };
        recyclerView.setAdapter(catalogAdapter);
        catalogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openItem(catalogAdapter.getData().get(position));
            }
        });
        // Shows whatever catalog the intent carried, before the detail request below returns.
        R();
        I("");
        BookApi.getBookDetail(bookItem.id, new CatalogResponseCallback(this));
    }

    /**
     * 显示 bookItem 的目录（子目录按顺序展开）
     */
    public void R() {
        // A null catalogList gives an empty list instead of an error.
        List<BookDetailResponse.CatalogItem> catalog = bookItem.catalogList == null
                ? new ArrayList<BookDetailResponse.CatalogItem>()
                : BookBaseActivity.collectCatalog(bookItem.catalogList, new ArrayList<BookDetailResponse.CatalogItem>());
        catalogAdapter.setNewData(catalog);
    }

    public boolean isOwned() {
        return bookItem.isBuyed || BookBaseActivity.isVipAccessible(bookItem);
    }

    public void openItem(BookDetailResponse.CatalogItem item) {
        boolean owned = isOwned();
        // A locked entry never opens: K gets a prompt and the buy screen opens instead.
        if (!owned && !item.isTryreading) {
            K("购买后可阅读全部章节");
            L(BuyResActivity.createIntent(r, bookItem));
            return;
        }
        // Type 1 goes to DownloadBookActivity with the entry's treepath; a non-owner also gets the
        // trial path found in the catalog, an owner gets null.
        if (bookItem.type == 1) {
            L(DownloadBookActivity.newIntent(r, bookItem, item.treepath,
                    owned ? null : BookBaseActivity.findTryreadPath(bookItem.catalogList)));
            return;
        }
        // Other types get a play list of every entry the user may open, in catalog order. Example:
        // A (trial), B (locked), C (trial), not owned, tapping C gives [A, C] with start index 1;
        // an indexOf of -1 is clamped to 0.
        List<BookDetailResponse.CatalogItem> playList = new ArrayList<>();
        for (BookDetailResponse.CatalogItem catalogItem : BookBaseActivity.collectCatalog(bookItem.catalogList, new ArrayList<BookDetailResponse.CatalogItem>())) {
            if (owned || catalogItem.isTryreading) {
                playList.add(catalogItem);
            }
        }
        PlayListBean playListBean = new PlayListBean();
        playListBean.resItem = bookItem;
        playListBean.playList = playList;
        playListBean.playStartIndex = Math.max(0, playList.indexOf(item));
        playListBean.hasTryread = !owned;
        // Only types 2 and 3 open a player; for any other type the bean is built and nothing
        // opens.
        if (bookItem.type == 2) {
            L(AudioPlayActivity.createIntent(r, playListBean));
        } else if (bookItem.type == 3) {
            L(VideoPlayActivity.createIntent(r, playListBean));
        }
    }

    @Override
    public String getTitleText() {
        return "目录";
    }

    @Override
    public void y() {
    }

    @Override
    public void z(UserInfoBean userInfo) {
        R();
    }
}
