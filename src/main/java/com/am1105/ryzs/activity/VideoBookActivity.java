/*
 * Shows a video book's detail page: episode count, play count, total duration, the names and notes
 * of its anchors, its memo, and a catalog list, with a tab bar that switches between the intro
 * panel and the catalog. onBookLoaded fills the header from the loaded BookDetail but takes the
 * catalog tree from the inherited resItem field, flattening it depth-first into one adapter list.
 * A tap on a catalog leaf passes a double-click guard, a login check and a trial, purchase or VIP
 * gate, then opens VideoPlayActivity with a play list holding just that item.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.font.Utils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.model.BookDetailResponse;
import app.text.SourceKeyHelper;
import app.ui.VideoBookAdapter;
import app.util.AppUtils;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.PlayListBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoBookActivity extends BookBaseActivity {

    public RecyclerView catalogRecyclerView;
    public TabLayout tabLayout;
    public View introLayout2;
    public TextView chapterCountText, readCountText, durationText, authorNameText, authorDetailText2, memoText;
    public ImageView authorImage;
    /**
     * Id of the first anchor from the last onBookLoaded call, used by the author detail button; it
     * keeps its int default of 0 until a book with anchors has loaded.
     */
    public int authorId;
    /**
     * Holds the flattened catalog, so section items and their children sit side by side; the click
     * handler uses the child list to tell sections from playable leaves.
     */
    public BaseQuickAdapter<BookDetailResponse.CatalogItem, BaseViewHolder> catalogAdapter;

    public static Intent createIntent(Context context, BookDetailResponse.BookDetail resItem) {
        // The book travels under the standard extra key; the purchase window opened from the click
        // handler receives resItem under the same key.
        return new Intent(context, VideoBookActivity.class)
                .putExtra("android.intent.extra.INTENT", resItem);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        introLayout2 = findViewById(R.id.jianjieLayout);
        catalogRecyclerView = findViewById(R.id.muluRecycleView);
        // Hidden at start because the first tab is the intro; the tab listener toggles this list
        // against introLayout2.
        catalogRecyclerView.setVisibility(View.GONE);
        chapterCountText = findViewById(R.id.totalChapter);
        readCountText = findViewById(R.id.readCount);
        durationText = findViewById(R.id.timelong);
        tabLayout = findViewById(R.id.tablayout);
        authorImage = findViewById(R.id.authorImg);
        authorNameText = findViewById(R.id.authorText);
        authorDetailText2 = findViewById(R.id.authorDetailTextView);
        memoText = findViewById(R.id.memoText);
        B(R.id.authorDetailBtn, this);
        // Created with null data and filled later by setNewData in onBookLoaded.
        catalogAdapter = new VideoBookAdapter(this, R.layout.item_view_catalog, null);
        catalogRecyclerView.setAdapter(catalogAdapter);
        catalogRecyclerView.setLayoutManager(new LinearLayoutManager(r, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_book;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.video_class);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void onBookLoaded(BookDetailResponse.BookDetail info) {
        chapterCountText.setText(info.fileCount + "集");
        readCountText.setText(info.playCount + "次");
        // The 1000L literal makes the product long, so a value of 3600 becomes 3600000 without int
        // overflow before formatting.
        durationText.setText(AppUtils.formatDurationChinese(info.playDuration * 1000L));
        String anchorsName = "";
        String anchorsMemo = "";
        BookDetailResponse.BookAuthor firstBookAuthor = null;
        // With a null or empty anchor list, the name and memo strings stay empty, authorId and the
        // image margin are left as they were, and the memo view is hidden below.
        if (info.anchorList != null && info.anchorList.size() > 0) {
            firstBookAuthor = info.anchorList.get(0);
            for (int i = 0; i < info.anchorList.size(); ++i) {
                BookDetailResponse.BookAuthor a = info.anchorList.get(i);
                anchorsName += a.name;
                anchorsMemo += a.memo;
                // A separator is requested only between anchors, never after the last one: for two
                // anchors it happens once at i = 0, with a space for names and a newline for
                // memos.
                if (i != info.anchorList.size() - 1) {
                    anchorsName = SourceKeyHelper.appendSeparator(anchorsName, " ");
                    anchorsMemo = SourceKeyHelper.appendSeparator(anchorsMemo, "\n");
                }
            }
            // Only the first anchor's id and head image are used, although every anchor's name and
            // memo are joined.
            authorId = firstBookAuthor.id;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) authorImage.getLayoutParams();
            // The image's left margin depends on whether a head image exists: 23dp without one,
            // 34dp when the picture is loaded with a placeholder, centre crop and 6dp rounded
            // corners.
            if (TextUtils.isEmpty(firstBookAuthor.headImage)) {
                layoutParams.leftMargin = AppUtils.dpToPx(r, 23.0F);
            } else {
                layoutParams.leftMargin = AppUtils.dpToPx(r, 34.0F);
                Glide.with(r).load(firstBookAuthor.headImage).placeholder(R.drawable.renminyoudianlogo).transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(r, 6.0F))).into(authorImage);
            }
        }
        authorNameText.setText(anchorsName);
        authorDetailText2.setText(anchorsMemo);
        authorDetailText2.setVisibility(TextUtils.isEmpty(anchorsMemo) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(info.memo)) {
            // Turns literal backslash-n pairs in the memo into real line breaks, so "a\nb" typed
            // as two characters shows on two lines.
            memoText.setText(info.memo.replace("\\n", "\n"));
        }
        memoText.setVisibility(TextUtils.isEmpty(info.memo) ? View.GONE : View.VISIBLE);
        // The catalog comes from the inherited resItem, not from the info argument.
        List<BookDetailResponse.CatalogItem> catalogs = resItem.catalogList;
        ArrayList<BookDetailResponse.CatalogItem> catalogList = new ArrayList<>();

        // A null catalog leaves the list empty, and setNewData still replaces any earlier entries.
        if (catalogs != null) {
            for (BookDetailResponse.CatalogItem item : catalogs) {
                catalogList.add(item);
                flattenCatalog(item, catalogList);
            }
        }
        catalogAdapter.setNewData(catalogList);
    }

    // 递归把子目录依次加入列表
    public void flattenCatalog(BookDetailResponse.CatalogItem catalogItem, ArrayList<BookDetailResponse.CatalogItem> catalogList) {
        if (catalogItem.childs != null) {
            // Pre-order walk: a root A with children A1 and A2, where A2 has child A2a, followed
            // by root B, yields A, A1, A2, A2a, B.
            for (BookDetailResponse.CatalogItem item : catalogItem.childs) {
                catalogList.add(item);
                flattenCatalog(item, catalogList);
            }
        }
    }

    @Override
    public void d() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab gets the custom text layout on first use, so the text view lookup below
                // always has a view to search.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.item_tab_text);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextAppearance(VideoBookActivity.this, R.style.TabLayoutTextSize);
                // Tabs are told apart by their visible text: only the tab reading 简介 shows the
                // intro panel, and every other tab shows the catalog.
                if (textView.getText().equals("简介")) {
                    catalogRecyclerView.setVisibility(View.GONE);
                    introLayout2.setVisibility(View.VISIBLE);
                } else {
                    catalogRecyclerView.setVisibility(View.VISIBLE);
                    introLayout2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.item_tab_text);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextAppearance(VideoBookActivity.this, R.style.TabLayoutTextSize_two);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is added after tab 0 is already selected, so tab 0 gets its selected text
        // style directly here.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.item_tab_text);
        }
        TextView tv = tab.getCustomView().findViewById(android.R.id.text1);
        tv.setTextAppearance(this, R.style.TabLayoutTextSize);

        catalogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Each guard returns early, in this order: fast double tap, then login, then
                // section item, then access rights, then no files.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                VideoBookActivity activity = VideoBookActivity.this;
                if (!AppUtils.checkLogin(activity.r))
                    return;

                BookDetailResponse.CatalogItem catalogItem = catalogAdapter.getData().get(position);
                // Items with children are section headings in the flattened list and open nothing.
                if (catalogItem.childs != null && catalogItem.childs.size() > 0) {
                    return;
                }
                // A purchase prompt is shown only when the item is not a trial, the book is not
                // bought and the user is not VIP; any one of the three lets playback through.
                if (!catalogItem.isTryreading && !activity.resItem.isBuyed && !activity.isVip) {
                    activity.L(new Intent(activity.r, BuyBookInfoWindow.class).putExtra("android.intent.extra.INTENT", activity.resItem));
                    return;
                }

                List<BookDetailResponse.BookFile> list = catalogItem.fileList;
                if (list == null || list.size() == 0) {
                    activity.K("没有视频可以播放");
                    return;
                }
                // The play list holds only the tapped item, so the player never sees the rest of
                // the catalog.
                ArrayList<BookDetailResponse.CatalogItem> catalogItems = new ArrayList<>();
                catalogItems.add(catalogItem);
                PlayListBean playListBean = new PlayListBean();
                playListBean.resItem = activity.resItem;
                playListBean.playList = catalogItems;
                activity.L(VideoPlayActivity.createIntent(activity.r, playListBean));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.authorDetailBtn) {
            // Uses the id stored by onBookLoaded, which is 0 if no anchors were loaded.
            L(AuthorDetailActivity.createIntent(r, authorId));
        }
    }

    @Override
    public void initData() {
    }

}
