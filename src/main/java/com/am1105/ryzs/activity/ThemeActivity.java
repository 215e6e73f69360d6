/*
 * Shows one theme's detail page: header, description, item list, price line, buy bar and a
 * collection toggle. onCreate binds the views, reads the DataItem from the "INTENT_TITLE" extra
 * and requests the theme by its data id with request code 1005. onResult parses that JSON into a
 * ThemeBean and fills the views, and a 1033 result sets up the collection toggle. Scrolling fades
 * the header in through onScrollChanged, while ThemeScrollListener and ThemeScrollStatusListener
 * slide the buy bar using the shared bottomBarVisible flag. finish broadcasts a bookshelf refresh
 * when the collection was toggled and stops playback, and onDestroy releases the media player.
 */
package com.am1105.ryzs.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.BookApi;
import app.api.UserApi;
import app.callback.ResultCallback;
import app.util.ApiEndpoints;
import app.util.AppUtils;

import com.alibaba.fastjson.JSON;
import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.BuyItemData;
import com.am1105.ryzs.bean.ChildColumnBean;
import com.am1105.ryzs.bean.ThemeBean;
import com.am1105.ryzs.view.ObservableYScrollView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.HashMap;
import java.util.List;

import app.ui.ThemeBackClickListener;
import app.ui.ThemeItemChildClickListener;
import app.ui.ThemeAdapter;
import app.ui.ThemeLayoutListener;

import zuo.biao.library.observer.UserInfoBean;

public class ThemeActivity extends StateBarColorCheckActivity implements ObservableYScrollView.ScrollListener,
        ResultCallback, View.OnClickListener {
    /**
     * Scroll offset at or below which the header is fully transparent and the title is hidden.
     */
    public static final int ZERO_VALUE = 0;
    public RecyclerView recyclerView;
    public ChildColumnBean.DataDTO.ChildColumn.DataItem dataItem;
    public TextView titleText;
    public TextView subtitleText;
    public TextView nameText;
    public TextView priceText;
    public TextView labelText;
    public ImageView topImage;
    public ObservableYScrollView scrollView;
    public RelativeLayout headerLayout;
    public RelativeLayout buyStateLayout;
    public ExpandableTextView expandTextView;
    public ThemeBean.Theme themeData;
    public MediaPlayer mediaPlayer;
    public String playUrl;
    public BaseQuickAdapter<ThemeBean.Theme.ThemeItem, BaseViewHolder> themeAdapter;
    /**
     * Set by any user toggle of the collection button; finish then broadcasts
     * ACTION_REFRESH_BOOKSHELF.
     */
    public boolean needRefreshShelf = false;
    /**
     * Scroll distance over which the header fades in. While it is zero or less, the middle branch
     * of onScrollChanged can never run, so the header jumps straight from transparent to opaque.
     */
    public int headerScrollRange;
    /**
     * True when the theme's status is 1 or the current user is a member.
     */
    public boolean canRead = false;
    // whether the buy bar is currently shown
    public boolean bottomBarVisible = true;
    public ToggleButton collectionToggle;
    public AppCompatButton translateButton;

    /**
     * Requests the theme detail for the current dataItem's id, passing request code 1005 and this
     * activity as callback; onResult handles that code.
     */
    public final void loadThemeData() {
        I("");
        int dataId = dataItem.getDataId();
        int defaultCode = BookApi.DEFAULT_CODE;
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", dataId);
        ApiClient.request(params, ApiEndpoints.topicalDetailPath, 1005, this);
    }

    /**
     * Hides the overlay button when the user is logged in and shows it otherwise. Its click only
     * runs the login check. Then asks UserApi whether this theme is collected, with this activity
     * as the callback.
     */
    public final void loadCollectionState() {
        int mode = MainApplication.instance.isLoggedIn() ? View.GONE : View.VISIBLE;
        translateButton.setVisibility(mode);
        UserApi.isCollection(dataItem.getDataId(), false, this);
    }

    /**
     * Registers the same pair of scroll listeners that onCreate installs.
     */
    @Override
    public void d() {
        scrollView.setOnScrollChangeListener(new ThemeScrollListener(this));
        scrollView.setOnScrollStatusListener(new ThemeScrollStatusListener(this));
    }

    /**
     * Only stops a player that is playing; the player itself is released in onDestroy.
     */
    @Override
    public void finish() {
        if (needRefreshShelf)
            AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_BOOKSHELF");
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();
        super.finish();
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Example with headerScrollRange 300: t = 150 gives 150/300*255 = 127.5, cast to 127, so the
     * header is about half opaque. At t = 300 or more it is fully opaque and the title appears.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (t <= ZERO_VALUE) {
            headerLayout.setBackgroundColor(Color.argb(ZERO_VALUE, 255, 235, 152));
            titleText.setVisibility(View.GONE);
        } else if (t > ZERO_VALUE && t < headerScrollRange) {
            titleText.setVisibility(View.GONE);
            float alpha = (t / (float) headerScrollRange) * 255;
            headerLayout.setBackgroundColor(Color.argb((int) alpha, 255, 235, 152));
        } else {
            titleText.setVisibility(View.VISIBLE);
            headerLayout.setBackgroundColor(Color.argb(255, 255, 235, 152));
        }
    }

    /**
     * Reloads the theme and ignores the passed user info.
     */
    @Override
    public void z(UserInfoBean data) {

        loadThemeData();
    }

    /**
     * Refreshes the collection state and the overlay button's visibility.
     */
    @Override
    public void y() {
        loadCollectionState();
    }

    @Override
    public void onResult(int requestId, String json, Boolean success) {
        switch (requestId) {
            case 1005:
                A();
                if (success) {
                    // A missing body or missing data leaves every view untouched.
                    ThemeBean themeBean = JSON.parseObject(json, ThemeBean.class);
                    if (themeBean == null || themeBean.getData() == null) {
                        break;
                    }
                    themeData = themeBean.getData();
                    String name = themeData.getName();
                    titleText.setText(name);
                    subtitleText.setText(name);
                    nameText.setText(name);
                    expandTextView.setText(themeData.getMono());
                    // The label text comes from the first item only. An empty or null list keeps
                    // the adapter's previous data.
                    if (themeData.getResList() != null && themeData.getResList().size() > 0) {
                        List<ThemeBean.Theme.ThemeItem> listData = themeData.getResList();
                        labelText.setText(listData.get(0).getLabelNames());
                        themeAdapter.setNewData(listData);
                    }

                    com.bumptech.glide.RequestBuilder<Drawable> builder =
                            com.bumptech.glide.Glide.with(r)
                                    .load(themeData.getImageUrl())
                                    .placeholder(R.drawable.default_detail_top_img);

                    // Shows the image once loaded and passes its bitmap to detectStatusBarColor;
                    // the cast requires the resource to be a BitmapDrawable.
                    builder.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            Drawable d = (Drawable) resource;
                            topImage.setImageDrawable(d);
                            detectStatusBarColor(((BitmapDrawable) d).getBitmap());
                        }
                    });

                    // Members see the VIP price and everyone else sees the normal price.
                    Integer price = MainActivity.currentUser != null && MainActivity.currentUser.ismember ? themeData.getVipPrice() : themeData.getNormalPrice();
                    String modifyPrice = String.format("仅需%d金币（或代金劵）", price);
                    SpannableString modify = new SpannableString(modifyPrice);
                    // highlight the price actually shown
                    int endIndex = String.valueOf(price).length();
                    modify.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF6666")),
                            2, endIndex + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    priceText.setText(modify);
                    // Status 0 shows the buy bar and any other status hides it.
                    buyStateLayout.setVisibility(themeData.getStatus() == 0 ? View.VISIBLE : View.GONE);
                    boolean isMember = MainActivity.currentUser != null && MainActivity.currentUser.ismember;
                    canRead = themeData.getStatus() == 1 || isMember;
                    themeAdapter.notifyDataSetChanged();

                } else {
                    K(json);
                }
                break;
            case 1033:
                // The checked state is set before the listener is attached, so restoring the
                // initial state does not call addCollection or cancelCollect.
                collectionToggle.setClickable(true);

                if (success)
                    collectionToggle.setChecked(true);
                else
                    collectionToggle.setChecked(false);
                // Each later toggle by the user adds or cancels the collection through UserApi
                // with no callback, shows a toast, and marks the shelf for refresh.
                collectionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            K("已收藏");
                            UserApi.addCollection(dataItem.getDataId(), false, null);
                        } else {
                            K("取消收藏");
                            UserApi.cancelCollect(dataItem.getDataId(), false, null);
                        }
                        needRefreshShelf = true;
                    }
                });
                break;
            default:
                break;

        }
    }


    @Override
    public void onClick(View v) {
        // Buying needs a login, loaded theme data, and membership for VIP-only themes. Each failed
        // check returns early.
        if (v.getId() == R.id.actionBtn) {
            if (!AppUtils.checkLogin(r)) {
                return;
            }
            if (themeData == null) {
                return;
            }
            if (themeData.getVipOwn() && !MainActivity.currentUser.ismember) {
                K("这个是vip独享");
                return;
            }
            BuyItemData buyItemData = new BuyItemData();
            buyItemData.parseTheme(themeData, labelText.getText().toString());
        } else if (v.getId() == R.id.collectionTranslateBtn) {
            AppUtils.checkLogin(r);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_theme);

        B(R.id.back, new ThemeBackClickListener(this));

        collectionToggle = findViewById(R.id.collectionBtn);
        translateButton = (AppCompatButton) B(R.id.collectionTranslateBtn, this);

        B(R.id.actionBtn, this);
        buyStateLayout = findViewById(R.id.buyState);

        scrollView = (ObservableYScrollView) findViewById(R.id.scrollView);

        labelText = findViewById(R.id.labelNames);

        topImage = findViewById(R.id.topImg);
        subtitleText = findViewById(R.id.text3);
        nameText = findViewById(R.id.text);
        priceText = findViewById(R.id.text2);

        headerLayout = findViewById(R.id.header);
        expandTextView = findViewById(R.id.expand_text_view);
        titleText = (TextView) findViewById(R.id.title);

        B(R.id.share, this);

        titleText.setVisibility(View.GONE);
        findViewById(R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ThemeLayoutListener(this));

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);

        mediaPlayer = new MediaPlayer();

        dataItem = (ChildColumnBean.DataDTO.ChildColumn.DataItem) getIntent().getSerializableExtra("INTENT_TITLE");

        // loadThemeData reads dataItem, so the extra must be read first.
        loadThemeData();

        themeAdapter = new ThemeAdapter(this, R.layout.item_view_list_theme_item, null);

        themeAdapter.setOnItemChildClickListener(new ThemeItemChildClickListener(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(r, RecyclerView.VERTICAL, false));

        recyclerView.setAdapter(themeAdapter);


        // The collection state is only queried when the user is logged in; otherwise no collection
        // request is made here.
        if (MainApplication.instance.isLoggedIn()) {
            loadCollectionState();
        }

        scrollView.setOnScrollChangeListener(new ThemeScrollListener(this));
        scrollView.setOnScrollStatusListener(new ThemeScrollStatusListener(this));
    }

}
