/*
 * Base detail screen for a resource whose numeric type selects its behaviour: 1 gets a portrait
 * cover and the e-book download flow, 2 audio playback, 3 video playback and 4 the AR catalog.
 * onCreate reads a BookDetail from the intent extra, inflates the subclass layout and wires views
 * in initTitleBar. loadData then binds that item at once and requests the full detail and the
 * recommendation list, both answered in onResult. The resItem field is the state shared by
 * binding, click handling and the refresh paths; the detail fetch replaces it and calls the
 * subclass hook onBookLoaded. Static helpers choose full playback or a try-read subset from
 * membership, purchase and try-read count.
 */
package com.am1105.ryzs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.BookApi;
import app.display.DensityUtil;
import app.callback.ResultCallback;
import app.model.BookDetailResponse;
import app.util3.StringUtils;
import app.font.Utils;
import app.util.ApiEndpoints;
import app.util.AppUtils;
import app.util.BookPicTransform;

import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.MemberBean;
import com.am1105.ryzs.bean.PlayListBean;
import com.am1105.ryzs.bean.RecommendBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseBroadcastReceiver;
import zuo.biao.library.observer.UserInfoBean;

/**
 * Subclasses supply the layout and react to fetched data; this class owns the view wiring, request
 * tags and click routing.
 */
public abstract class BookBaseActivity extends CommonBackTitleActivity implements ResultCallback, View.OnClickListener {
    
    /**
     * Starts as the item passed in the intent, which may carry only type, id, name and cover, and
     * is replaced by the parsed server detail when tag 1059 succeeds.
     */
    public BookDetailResponse.BookDetail resItem;
    public TextView mainTitleText, translateTitleText, subTitleText, bookshelfText, normalPriceText, vipPriceText;
    public ExpandableTextView translatorDetailText, authorDetailText;
    public View introLayout, translatorDetailLayout, recommendWordText, recommendWordLayout, buyButtons, startView;
    public ImageView mainPic, detailImage;
    public RecyclerView recycleView;
    public RecyclerView flagRecycleView;
    public BaseQuickAdapter<RecommendBean.Recommend, BaseViewHolder> recommendAdapter;
    public BaseQuickAdapter<String, BaseViewHolder> flagAdapter;
    /**
     * Written only by refreshVipState; it reflects membership access alone, not whether the item
     * was bought.
     */
    public boolean isVip = false;
    
    /**
     * Views looked up without a null check are required in every subclass layout; the ones guarded
     * by null checks, or checked later before use, are optional per layout.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        
        B(R.id.in_bookshelf, this);
        B(R.id.shareBtn, this);
        
        B(R.id.freeTest, this);
        
        mainPic = findViewById(R.id.mainPic);
        introLayout = findViewById(R.id.tushujianjieLayout);
        View authorDetailLayout = findViewById(R.id.authorDetailLayout);
        translatorDetailLayout = findViewById(R.id.translatorDetailLayout);
        authorDetailText = findViewById(R.id.authorDetailText);
        translatorDetailText = findViewById(R.id.translatorDetailText);
        recommendWordText = findViewById(R.id.recommendWordText);
        recommendWordLayout = findViewById(R.id.recommendWord);
        detailImage = findViewById(R.id.detailImage);
        vipPriceText = findViewById(R.id.vipprice);
        TextView shidutext = findViewById(R.id.shitingText);
        normalPriceText = findViewById(R.id.normalprice);
        buyButtons = findViewById(R.id.buybtns);
        bookshelfText = findViewById(R.id.bookshelfText);
        
        // Hidden until bindBookDetail finds the item purchased.
        startView = B(R.id.start, this);
        startView.setVisibility(View.GONE);
        if (findViewById(R.id.vipPriceBtn) != null) {
            B(R.id.vipPriceBtn, this);
        }
        if (findViewById(R.id.normalPriceBtn) != null) {
            B(R.id.normalPriceBtn, this);
        }
        buyButtons.setVisibility(View.VISIBLE);
        
        mainTitleText = findViewById(R.id.mainTitle);
        translateTitleText = findViewById(R.id.translateTitle);
        subTitleText = (TextView) B(R.id.subTitle, this);
        recycleView = findViewById(R.id.recycleView);
        flagRecycleView = findViewById(R.id.flagRecycle);
        
        if (findViewById(R.id.shiduLayout) != null) {
            B(R.id.shiduLayout, this);
        }
        
        // Every card reads resItem.type, so recommendations are laid out and labelled with the
        // current book's type, not their own.
        recommendAdapter = new BaseQuickAdapter<RecommendBean.Recommend, BaseViewHolder>(R.layout.item_view_recommend, null) {
            @Override
            public void convert(BaseViewHolder helper, RecommendBean.Recommend item) {
                helper.setText(R.id.text, item.getName());
                helper.setText(R.id.book_type, AppUtils.getResourceTypeName(resItem.type, r));
                View pic = helper.getView(R.id.pic);
                ViewGroup.LayoutParams picLayoutParams = pic.getLayoutParams();
                // Both sizes come from dp, so type 1 cards are 76dp wide by 107dp tall and all
                // others are a 107dp square.
                int width = DensityUtil.dpToPx(r, 107.0F);
                int h = DensityUtil.dpToPx(r, 76.0F);
                // e-books use a portrait cover, other types a square one
                if (resItem.type == 1) {
                    picLayoutParams.width = h;
                    picLayoutParams.height = width;
                } else {
                    picLayoutParams.width = width;
                    picLayoutParams.height = width;
                }
                ((ImageView) helper.getView(R.id.pic)).setLayoutParams(picLayoutParams);
                // The placeholder shows until the cover loads; CenterCrop runs first, then the
                // rounded border transform.
                Glide.with(r).load(item.getCover()).placeholder(R.drawable.default_bigpic_res_bg).transform(new CenterCrop(), new BookPicTransform(6, "#0D000000", 1)).into((ImageView) helper.getView(R.id.pic));
            }
        };
        
        recycleView.setAdapter(recommendAdapter);
        recycleView.setLayoutManager(new LinearLayoutManager(r, LinearLayoutManager.HORIZONTAL, false));
        // Builds a minimal BookDetail from the tapped recommendation (type from the current book,
        // id, name and cover from the card) and opens the detail screen for that type.
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                RecommendBean.Recommend recommend = recommendAdapter.getData().get(position);
                BookDetailResponse.BookDetail item = new BookDetailResponse.BookDetail();
                item.type = resItem.type;
                item.id = recommend.getId();
                item.name = recommend.getName();
                item.imageUrl = recommend.getCover();
                // A type outside 1 to 4 matches no case and starts nothing, yet the finish below
                // still runs.
                switch (resItem.type) {
                    case 2:
                        L(AudioBookActivity.createIntent(r, item));
                        break;
                    case 1:
                        L(EpubBookActivity.createIntent(r, item));
                        break;
                    case 3:
                        L(VideoBookActivity.createIntent(r, item));
                        break;
                    case 4:
                        L(ARBookActivity.newIntent(r, item));
                        break;
                }
                // This screen is finished in every case, so the new detail screen takes its place
                // rather than stacking on top.
                finish();
            }
        });
        
        flagRecycleView.setLayoutManager(new LinearLayoutManager(r, LinearLayoutManager.HORIZONTAL, false));
        flagAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_view_book_detail_flag, null) {
            
            @Override
            public void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.label, item);
            }
        };
        flagRecycleView.setAdapter(flagAdapter);
    }
    
    /**
     * Called twice per screen: with the intent item from loadData and with the fetched item on tag
     * 1059. Every field read here must therefore tolerate the partial first item, and views left
     * unchanged keep their earlier values.
     */
    public void bindBookDetail(BookDetailResponse.BookDetail item) {
        // Server text carries literal backslash-n pairs; replacing them with real newlines mutates
        // the item in place, so a second call finds nothing left to replace.
        if (item.recommendationSentence != null) {
            item.recommendationSentence = item.recommendationSentence.replace("\\n", "\n");
        }
        if (item.recommendationWord != null) {
            item.recommendationWord = item.recommendationWord.replace("\\n", "\n");
        }
        if (item.memo != null) {
            item.memo = item.memo.replace("\\n", "\n");
        }
        // refreshVipState reads resItem, not the argument; both callers pass resItem itself, so
        // the two agree.
        refreshVipState();
        if (!TextUtils.isEmpty(item.name)) mainTitleText.setText(item.name);
        // Labels are comma separated, so "a,b" yields two chips; an empty labelNames leaves the
        // previous chips in place.
        if (!TextUtils.isEmpty(item.labelNames)) {
            String[] lables = item.labelNames.split(",");
            flagAdapter.setNewData(Arrays.asList(lables));
        }
        // For video (type 3) the anchors stand in as the credited names.
        List<BookDetailResponse.BookAuthor> authorList;
        if (resItem.type != 3) {
            authorList = item.authorList;
        } else {
            authorList = item.anchorList;
        }
        // Names are joined with a trailing space, e.g. authors A and B give "A B ", and null or
        // nameless entries are skipped.
        String authorStr = "";
        if (authorList != null) {
            for (BookDetailResponse.BookAuthor authorBean : authorList) {
                if (authorBean == null || TextUtils.isEmpty(authorBean.name)) {
                    continue;
                }
                authorStr += authorBean.name + " ";
            }
        }
        subTitleText.setText(authorStr);
        
        // When translators exist, both lines get labels: the translator names are set, then the
        // author line is prefixed by reading back the text just set above.
        if (translateTitleText != null) {
            translateTitleText.setVisibility(item.translatorList != null && item.translatorList.size() > 0 ? View.VISIBLE : View.GONE);
            if (item.translatorList != null && item.translatorList.size() > 0) {
                String str = "";
                for (BookDetailResponse.BookAuthor bean_author : item.translatorList) {
                    if (bean_author == null || TextUtils.isEmpty(bean_author.name)) {
                        continue;
                    }
                    str += bean_author.name + " ";
                }
                translateTitleText.setText("译者: " + str);
                subTitleText.setText("作者: " + subTitleText.getText().toString());
            }
        }
        
        // For audio (type 2) the anchor list decides this section, for other types the translator
        // list.
        if (translatorDetailLayout != null) {
            List<BookDetailResponse.BookAuthor> list = resItem.type == 2 ? item.anchorList : item.translatorList;
            translatorDetailLayout.setVisibility(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);
        }
        
        // Corner radius is 1dp for type 1 covers and 4dp for the rest.
        if (r != null) {
            Glide.with(r).load(item.imageUrl).placeholder(R.drawable.default_bigpic_res_bg)
                    .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(r, item.type == 1 ? 1.0F : 4.0F)))
                    .into(mainPic);
        }
        if (detailImage != null) {
            detailImage.setVisibility(TextUtils.isEmpty(item.detailImage) ? View.GONE : View.VISIBLE);
            if (r != null) {
                // The drawable is loaded through a CustomTarget and set on the view directly; with
                // an empty URL the view is already hidden above.
                Glide.with(r).load(item.detailImage).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        detailImage.setImageDrawable(drawable);
                    }
                    
                    // Nothing is cleared here, so the last drawable stays on the view after the
                    // request is cleared.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        }
        // The label flips to the added text after a successful bookshelf request in onResult as
        // well.
        bookshelfText.setText(item.isAddedToBookShelf ? "已加入书架" : "加入书架");
        startView.setVisibility(item.isBuyed ? View.VISIBLE : View.GONE);
        
        // The trial button is hidden when the item is bought and also for type 4.
        findViewById(R.id.freeTest).setVisibility(item.isBuyed || item.type == 4 ? View.GONE : View.VISIBLE);
        buyButtons.setVisibility(item.isBuyed ? View.GONE : View.VISIBLE);
        // Concatenating with "" prints the numeric price as-is, e.g. 9.9 becomes "9.9".
        if (normalPriceText != null)
            normalPriceText.setText(item.normalPrice + "");
        if (vipPriceText != null)
            vipPriceText.setText(item.vipPrice + "");
        if (recommendWordLayout != null)
            recommendWordLayout.setVisibility(TextUtils.isEmpty(item.recommendationWord) ? View.GONE : View.VISIBLE);
        // recommendWordText is held as a plain View, so the instanceof checks decide which setter
        // applies; both checks run independently.
        if (recommendWordText != null && !TextUtils.isEmpty(item.recommendationWord)) {
            if (recommendWordText instanceof TextView) {
                ((TextView) recommendWordText).setText(item.recommendationWord);
            }
            if (recommendWordText instanceof ExpandableTextView) {
                ((ExpandableTextView) recommendWordText).setContent(item.recommendationWord);
            }
        }
        
        if (introLayout != null) {
            introLayout.setVisibility(TextUtils.isEmpty(item.memo) ? View.GONE : View.VISIBLE);
        }
        
        // Each author becomes "name\nmemo", with entries separated by a newline, e.g. A with memo
        // m1 and B with m2 give "A\nm1\nB\nm2"; a null or empty list shows the placeholder text
        // instead.
        List<BookDetailResponse.BookAuthor> bookAuthors = item.authorList;
        if (authorDetailText != null) {
            String _str = "";
            if (bookAuthors != null && bookAuthors.size() > 0) {
                for (int i = 0; i < bookAuthors.size(); i++) {
                    BookDetailResponse.BookAuthor bookAuthor = bookAuthors.get(i);
                    if (bookAuthor == null) {
                        continue;
                    }
                    // Null entries are skipped, but the separator test still uses the original
                    // index and size.
                    _str += bookAuthor.name + "\n";
                    _str += bookAuthor.memo;
                    if (i != bookAuthors.size() - 1) {
                        _str += "\n";
                    }
                }
            } else {
                _str = "暂无";
            }
            authorDetailText.setContent(_str);
        }
        // Same format as the author block, chosen like translatorDetailLayout above; there is no
        // placeholder, so a null list leaves the previous text untouched.
        List<BookDetailResponse.BookAuthor> translatorAuthors = resItem.type == 2 ? item.anchorList : item.translatorList;
        if (translatorDetailText != null && translatorAuthors != null) {
            String _strr = "";
            for (int i = 0; i < translatorAuthors.size(); i++) {
                BookDetailResponse.BookAuthor bookAuthor = translatorAuthors.get(i);
                if (bookAuthor == null) {
                    continue;
                }
                _strr += bookAuthor.name + "\n";
                _strr += bookAuthor.memo;
                if (i != translatorAuthors.size() - 1) {
                    _strr += "\n";
                }
            }
            translatorDetailText.setContent(_strr);
        }
    }
    
    /**
     * The returned layout must contain every id that initTitleBar and bindBookDetail use without a
     * null check.
     */
    public abstract int getLayoutId();
    
    /**
     * Order matters: resItem must be read before loadData binds it, and the layout and
     * initTitleBar must come before loadData because binding writes to the views and adapters
     * created there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        resItem = (BookDetailResponse.BookDetail) getIntent().getSerializableExtra("android.intent.extra.INTENT");
        F();
        setContentView(getLayoutId());
        initTitleBar();
        loadData();
        d();
        // Registered last and unregistered in onDestroy; only ACTION_REFRESH_RESITEM is listened
        // for.
        BaseBroadcastReceiver.a(r, refreshReceiver, new String[]{"ACTION_REFRESH_RESITEM"});
    }
    
    /**
     * Despite the name, this requests the full book detail by resItem.id; the answer arrives in
     * onResult under tag 1059.
     */
    public void loadRecommend() {
        BookApi.getBookDetail(resItem.id, this);
    }
    
    /**
     * Binding the intent item first fills the screen before the network answers; the detail
     * request and the recommendation request (tag 1060) then run independently.
     */
    public void loadData() {
        bindBookDetail(resItem);
        loadRecommend();
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", resItem.id);
        ApiClient.request(params, ApiEndpoints.bookRecommendPath, 1060, this);
    }
    
    /**
     * Refetches the detail when the refresh action arrives, and only while C() returns true; a
     * null intent or blank action is ignored.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? null : intent.getAction();
            if (C() && StringUtils.isNotBlank(action, true)) {
                if ("ACTION_REFRESH_RESITEM".equals(action)) {
                    loadRecommend();
                }
            }
        }
    };
    
    @Override
    public void onDestroy() {
        // If this detail screen is the task root, an intent for MainActivity is passed to M before
        // the screen goes away.
        if (isTaskRoot()) {
            M(MainActivity.createIntent(r), -1, true);
        }
        // Unregistered before super.onDestroy, pairing with the registration at the end of
        // onCreate.
        BaseBroadcastReceiver.b(r, refreshReceiver);
        super.onDestroy();
    }
    
    /**
     * Only ever hides the trial entry, for a bought item or an accessible VIP one; nothing here
     * shows it again.
     */
    public void refreshVipState() {
        if (resItem.isBuyed && findViewById(R.id.shidu) != null) {
            findViewById(R.id.shidu).setVisibility(View.GONE);
        }
        if (isVipAccessible(resItem)) {
            if (findViewById(R.id.shidu) != null) {
                findViewById(R.id.shidu).setVisibility(View.GONE);
            }
            isVip = true;
        } else {
            isVip = false;
        }
    }
    
    // 1052: add to bookshelf, 1059: book detail, 1060: recommend list
    @Override
    public void onResult(int tag, String response, Boolean resolve) {
        // On failure the response text is shown for the bookshelf request, the screen closes for
        // the detail request, and a failed recommendation request changes nothing.
        switch (tag) {
            case 1052:
                if (resolve) {
                    AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_BOOKSHELF");
                    K("已成功添加到书架");
                    bookshelfText.setText("已加入书架");
                } else {
                    K(response);
                }
                break;
            case 1059:
                if (resolve) {
                    BookDetailResponse res = Utils.parseJson(response, BookDetailResponse.class);
                    // A successful call with empty data is treated like a failure and closes the
                    // screen.
                    if (res.getData() == null) {
                        finish();
                        return;
                    }
                    resItem = res.getData();
                    bindBookDetail(resItem);
                    onBookLoaded(resItem);
                } else {
                    finish();
                }
                break;
            case 1060:
                if (resolve) {
                    RecommendBean res = Utils.parseJson(response, RecommendBean.class);
                    // The whole recommendation section is hidden when the list is null or empty,
                    // e.g. zero items gives GONE.
                    findViewById(R.id.recommendLayout).setVisibility(res.getData() == null || res.getData().size() == 0 ? View.GONE : View.VISIBLE);
                    recommendAdapter.setNewData(res.getData());
                }
                break;
        }
    }
    
    public abstract void onBookLoaded(BookDetailResponse.BookDetail item);
    
    /**
     * Repeated taps inside the double-click window are dropped before any routing.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.subTitle:
                if (resItem.type == 3) {
                    List<BookDetailResponse.BookAuthor> list = resItem.anchorList;
                    if (list != null && list.size() > 0) {
                        L(AuthorDetailActivity.createIntent(r, resItem.anchorList.get(0).id));
                    }
                } else {
                    List<BookDetailResponse.BookAuthor> list = resItem.authorList;
                    if (list != null && list.size() > 0) {
                        L(AuthorDetailActivity.createIntent(r, resItem.authorList.get(0).id));
                    }
                }
                break;
            case R.id.shiduLayout:
                if (!AppUtils.checkLogin(r)) return;
                // Type 4 opens the AR catalog; every other type opens the regular catalog with the
                // same extra key.
                if (resItem.type != 4) {
                    L(new Intent(r, CatalogActivity.class).putExtra("android.intent.extra.INTENT", resItem));
                } else {
                    L(new Intent(r, ARCatelogActivity.class).putExtra("android.intent.extra.INTENT", resItem));
                }
                break;
            // Both price buttons lead to the same purchase screen; the price tier is not passed
            // along.
            case R.id.vipPriceBtn:
            case R.id.normalPriceBtn:
                if (!AppUtils.checkLogin(r)) return;
                L(BuyResActivity.createIntent(r, resItem));
                break;
            case R.id.freeTest:
                if (!AppUtils.checkLogin(r)) return;
                // The trial path re-checks VIP access and purchase, so it may still start full
                // playback.
                openResItem(r, resItem);
                break;
            case R.id.start:
                if (!AppUtils.checkLogin(r)) return;
                // The start button is shown only for bought items, so this skips the access checks
                // in openResItem.
                playResItem(r, resItem);
                break;
            case R.id.shareBtn:
                L(new Intent(r, ShareWindow.class).putExtra("android.intent.extra.INTENT", resItem));
                break;
            case R.id.in_bookshelf:
                if (!AppUtils.checkLogin(r)) {
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("bookId", resItem.id);
                ApiClient.request(params, ApiEndpoints.bookshelfAddPath, 1052, this);
                break;
        }
    }
    
    /**
     * On a user info change, VIP state is re-evaluated at once and the detail is refetched, which
     * rebinds the screen with the server's purchase state.
     */
    @Override
    public void z(UserInfoBean observer) {
        refreshVipState();
        loadRecommend();
    }
    
    /**
     * Checks run in order: VIP access, then purchase, both giving full playback; otherwise the
     * try-read count must be positive.
     */
    public static void openResItem(BaseActivity aty, BookDetailResponse.BookDetail resItem) {
        if (isVipAccessible(resItem)) {
            playResItem(aty, resItem);
        } else if (resItem.isBuyed) {
            playResItem(aty, resItem);
        } else {
            // With no try-read chapters, a type-specific message is shown and nothing opens.
            if (resItem.tryreadingCount <= 0) {
                String str = resItem.type == 1 || resItem.type == 4 ? "没有可试读的章节" : resItem.type == 2 ? "没有可试听的章节" : "没有可试看的章节";
                aty.K(str);
                return;
            }
            // Audio and video build a playlist of only the try-readable entries, starting at index
            // 0 with hasTryread set.
            if (resItem.type == 2 || resItem.type == 3) {
                ArrayList<BookDetailResponse.CatalogItem> readingList = new ArrayList<>();
                // Only top-level catalog entries are scanned here; nested children are not
                // flattened as they are for type 1.
                for (BookDetailResponse.CatalogItem item : resItem.catalogList) {
                    if (item.isTryreading) {
                        readingList.add(item);
                    }
                }
                PlayListBean playListBean = new PlayListBean();
                playListBean.resItem = resItem;
                playListBean.playList = readingList;
                playListBean.hasTryread = true;
                playListBean.playStartIndex = 0;
                if (resItem.type == 2) {
                    aty.L(AudioPlayActivity.createIntent(aty, playListBean));
                } else {
                    aty.L(VideoPlayActivity.createIntent(aty, playListBean));
                }
                
            }
            // E-books open the download screen with the try-read path; a null or empty path shows
            // a message instead.
            if (resItem.type == 1) {
                String tryreading = findTryreadPath(resItem.catalogList);
                if (TextUtils.isEmpty(tryreading)) {
                    aty.K("没有试读章节的信息");
                } else {
                    aty.L(DownloadBookActivity.newIntent(aty, resItem, null, tryreading));
                }
            }
        }
    }
    
    /**
     * Returns false when logged out or when the member list is null.
     */
    public static boolean isVipAccessible(BookDetailResponse.BookDetail resItem) {
        if (!MainApplication.instance.isLoggedIn()) {
            return false;
        }
        if (MainActivity.memberList == null) {
            return false;
        }
        // A null bookVip fails the instanceof check, so the method returns false.
        if (resItem.bookVip instanceof Integer) {
            for (MemberBean.Member member : MainActivity.memberList) {
                // A member qualifies when its type is at least bookVip, e.g. bookVip 3 with member
                // types [1, 3] returns true on the second member.
                if (resItem.bookVip != -1 && member.getMemberType() >= resItem.bookVip) {
                    return true;
                }
                // bookVip -1 is matched by any member of type 2 or higher; an empty member list
                // reaches the final false.
                if (resItem.bookVip == -1 && member.getMemberType() >= 2) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Full playback: audio gets the whole catalog from index 0 without try-read; any type other
     * than 1, 2 or 3 does nothing.
     */
    public static void playResItem(BaseActivity aty, BookDetailResponse.BookDetail resItem) {
        if (resItem.type == 2) {
            PlayListBean bean = new PlayListBean();
            bean.resItem = resItem;
            bean.playList = resItem.catalogList;
            bean.hasTryread = false;
            bean.playStartIndex = 0;
            aty.L(AudioPlayActivity.createIntent(aty, bean));
        } else if (resItem.type == 1) {
            aty.L(DownloadBookActivity.newIntent(aty, resItem, null, null));
        } else if (resItem.type == 3) {
            PlayListBean bean = new PlayListBean();
            bean.resItem = resItem;
            bean.playList = resItem.catalogList;
            aty.L(VideoPlayActivity.createIntent(aty, bean));
        }
    }
    
    /**
     * Depth-first, parent before children, appending into newList and returning it; e.g. A with
     * children A1 and A2, then B, gives A, A1, A2, B.
     */
    public static List<BookDetailResponse.CatalogItem> collectCatalog(List<BookDetailResponse.CatalogItem> list, List<BookDetailResponse.CatalogItem> newList) {
        for (BookDetailResponse.CatalogItem catalogItem : list) {
            newList.add(catalogItem);
            List<BookDetailResponse.CatalogItem> childs = catalogItem.childs;
            if (childs != null && childs.size() > 0) {
                collectCatalog(childs, newList);
            }
        }
        return newList;
    }
    
    // Tree path of the last try-readable catalog entry, or null if there is none
    public static String findTryreadPath(List<BookDetailResponse.CatalogItem> list) {
        // Flattening first lets nested entries be found; the loop walks backward so the last
        // try-readable entry wins.
        list = collectCatalog(list, new ArrayList<>());
        for (int i = list.size() - 1; i >= 0; i--) {
            BookDetailResponse.CatalogItem item = list.get(i);
            if (item.isTryreading) {
                String result;
                // A path containing "#" is a nested entry; the segment before the first "#"
                // identifies its top-level parent.
                if (item.treepath.contains("#")) {
                    // The entry after the match decides the result: if it shares the same parent
                    // segment, its full path is returned.
                    if (i + 1 < list.size()) {
                        String temp = list.get(i + 1).treepath;
                        if (temp.contains("#")) {
                            String a = temp.split("#")[0];
                            String b = item.treepath.split("#")[0];
                            // Example: the match "3#2" followed by "3#3" returns "3#3"; followed
                            // by "4" or "4#1", it returns "3".
                            if (a.equals(b)) {
                                result = temp;
                            } else {
                                result = item.treepath.split("#")[0];
                            }
                        } else {
                            result = item.treepath.split("#")[0];
                        }
                    } else {
                        //最后一个
                        result = item.treepath.split("#")[0];
                    }
                } else {
                    // A path without "#" is returned whole.
                    result = item.treepath;
                }
                return result;
            }
        }
        // Reached when no entry in the flattened tree is try-readable, including an empty catalog.
        return null;
    }
    
}
