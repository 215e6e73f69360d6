/*
 * Shows one resource's detail page: cover image, name, memo, labels and a coloured price line,
 * plus a favourite toggle and a buy button. onCreate reads the DataItem from the intent, posts the
 * detail request under code 1004 and, for a logged-in user, the collection check, then sets up a
 * horizontal list and the two scroll listeners. onResult fills the views from the 1004 response
 * and arms the favourite toggle in its 1033 branch. Scrolling fades the header in over scrollRange
 * pixels, and finish broadcasts ACTION_REFRESH_BOOKSHELF only if the toggle was used.
 */
package com.am1105.ryzs.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.UserApi;
import app.callback.ResultCallback;
import app.font.Utils;
import app.model.BookDetailResponse;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.ui.ResDetailAdapter;
import app.ui.ResDetailBackListener;
import app.ui.ResDetailItemClickListener;
import app.ui.ResDetailLayoutListener;
import app.util.ApiEndpoints;
import app.util.AppUtils;

import com.alibaba.fastjson.JSON;
import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.BuyItemData;
import com.am1105.ryzs.bean.ChildColumnBean;
import com.am1105.ryzs.bean.RecommendBean;
import com.am1105.ryzs.view.ObservableYScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.HashMap;
import java.util.Map;

import zuo.biao.library.observer.UserInfoBean;

public class ResDetailActivity extends StateBarColorCheckActivity implements ObservableYScrollView.ScrollListener, ResultCallback, View.OnClickListener{
    public static final int defaultValue = 0;
    public RecyclerView recyclerView;
    public RelativeLayout buyStateLayout;
    public ToggleButton collectionToggle;
    public AppCompatButton collectionTranslateButton;
    public ObservableYScrollView scrollView;
    public TextView labelNamesText;
    public ImageView topImage;
    public RelativeLayout headerLayout;
    public TextView titleText;
    public TextView nameText;
    public TextView priceText;
    public TextView nameLabel;
    /**
     * Read from the INTENT_TITLE extra; its getDataId is the id used for the detail request and
     * for every collection call.
     */
    public ChildColumnBean.DataDTO.ChildColumn.DataItem dataItem;
    public BaseQuickAdapter<BookDetailResponse.BookDetail, BaseViewHolder> adapter;
    /**
     * Null until a 1004 response arrives, and onClick ignores the buy button until then.
     */
    public BookDetailResponse.BookDetail bookData;
    /**
     * Distance over which the header goes from transparent to opaque in onScrollChanged; while it
     * is 0, any positive scroll shows the header fully opaque with its title.
     */
    public int scrollRange;
    /**
     * Shared with the two scroll listener classes, which flip it as they slide buyStateLayout out
     * and back.
     */
    public boolean bottomBarVisible = true;
    public ExpandableTextView memoText;
    /**
     * Set once the user flips the favourite toggle, so finish knows to ask the bookshelf to
     * refresh.
     */
    public boolean collectionChanged = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_res_detail);
        B(R.id.back, new ResDetailBackListener(this));
        recyclerView = findViewById(R.id.recycleView);
        collectionToggle = findViewById(R.id.collectionBtn);
        collectionTranslateButton = B(R.id.collectionTranslateBtn, this);
        scrollView = findViewById(R.id.scrollView);
        labelNamesText = findViewById(R.id.labelNames);
        topImage = findViewById(R.id.topImg);
        nameText = findViewById(R.id.text);
        priceText = findViewById(R.id.text2);
        nameLabel = findViewById(R.id.text3);
        headerLayout = findViewById(R.id.header);
        buyStateLayout = findViewById(R.id.buyState);
        memoText = findViewById(R.id.expand_text_view);
        titleText = findViewById(R.id.title);
        titleText.setVisibility(View.GONE);
        Button actionButton = B(R.id.actionBtn, this);
        B(R.id.share, this);
        Button openButton = B(R.id.openBtn, this);

        findViewById(R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ResDetailLayoutListener(this));
        dataItem = (ChildColumnBean.DataDTO.ChildColumn.DataItem) getIntent().getSerializableExtra("INTENT_TITLE");
        titleText.setText("");
        nameLabel.setText("");
        nameText.setText("");

        loadBookDetail();

        

        // The collection check needs a logged-in user; y runs it again later.
        if (MainApplication.instance.isLoggedIn()) {
            loadCollectionState();
        }

        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the items scroll sideways; the
        // adapter starts with null data.
        recyclerView.setLayoutManager(new LinearLayoutManager(r, 0, false));
        adapter = new ResDetailAdapter(this, R.layout.item_view_book_one_scroll, null);
        adapter.setOnItemClickListener(new ResDetailItemClickListener(this));
        recyclerView.setAdapter(adapter);
        scrollView.setOnScrollChangeListener(new ResDetailActivity$BottomBarScrollListener(this));
        scrollView.setOnScrollStatusListener(new ResDetailActivity$ScrollStatusListener(this));

    }

    public final void loadBookDetail() {
        I("");
        Map<String,Object> resid = new HashMap<>();
        // Request code 1004 ties this call to the first branch of onResult.
        int mResId = dataItem.getDataId();
        resid.put("id", mResId);
        ApiClient.request(resid,ApiEndpoints.resourceDetailPath, 1004, this);
    }

    public final void loadCollectionState() {
        // 未登录
        if (!MainApplication.instance.isLoggedIn()) {
            collectionTranslateButton.setVisibility(View.VISIBLE);
        } else {
            collectionTranslateButton.setVisibility(View.GONE);
        }
        UserApi.isCollection(dataItem.getDataId(),true,this);

    }

    @Override
    public void d() {
        // Installs the same two scroll listeners that onCreate sets.
        scrollView.setOnScrollChangeListener(new ResDetailActivity$BottomBarScrollListener(this));
        scrollView.setOnScrollStatusListener(new ResDetailActivity$ScrollStatusListener(this));
    }

    @Override
    public void z(UserInfoBean user) {
        // Reloading re-runs the 1004 branch, which picks the VIP or normal price from
        // MainActivity.currentUser, so a change in membership shows up in the price line.
        loadBookDetail();
    }

    @Override
    public void finish() {
       if (collectionChanged) {
        AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_BOOKSHELF");
        }
        super.finish();
    }

    @Override
    public void y() {
        loadCollectionState();
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Example with scrollRange 400: scrollY 0 leaves the header clear and hides the title,
        // scrollY 100 gives alpha 100 / 400 * 255 = 63.75, cast to 63, and scrollY 400 or more
        // makes it opaque and shows the title.
        if (scrollY <= 0) {
            headerLayout.setBackgroundColor(Color.argb(0, 0xFF, 0xEB, 0x98));
            titleText.setVisibility(View.GONE);
        } else {
            if (scrollY > 0 && scrollY < scrollRange) {
                titleText.setVisibility(View.GONE);
                // scrollY is cast to float before dividing; integer division would give 0 for
                // every scrollY below scrollRange and the header would never fade in.
                float alpha = (float) scrollY / scrollRange * 255.0F;
                headerLayout.setBackgroundColor(Color.argb((int) alpha, 0xFF, 0xEB, 0x98));
            } else {
                titleText.setVisibility(View.VISIBLE);
                headerLayout.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xEB, 0x98));
            }
        }
    }

    @Override
    public void onResult(int requestCode, String resultJson, Boolean success) {
        RecommendBean recommendBean;
        switch (requestCode) {
            case 1004:
                A();
                if (success) {
                    var bookDetailResponse = JSON.parseObject(resultJson, BookDetailResponse.class);
                    // A null parse or missing data leaves every view as it was.
                    if (bookDetailResponse != null && bookDetailResponse.getData() != null) {
                        bookData = bookDetailResponse.getData();
                        String bookName = bookDetailResponse.getData().getName();
                       
                        titleText.setText(bookName);
                        nameLabel.setText(bookName);
                        nameText.setText(bookName);
                        memoText.setText(bookDetailResponse.getData().getMemo());
                        RequestBuilder<Drawable> builder = Glide.with(r).load(bookDetailResponse.getData().getImageUrl())
                                .placeholder(R.drawable.default_detail_top_img);
                        // A custom target is used so that the loaded drawable's bitmap can also go
                        // to detectStatusBarColor, besides being shown in topImage.
                        builder.into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                topImage.setImageDrawable(drawable);
                                detectStatusBarColor(((BitmapDrawable) drawable).getBitmap());
                            }
                        });
                        labelNamesText.setText(bookDetailResponse.getData().labelNames);
                        // Members see the VIP price and everyone else, including when there is no
                        // current user, sees the normal price; e.g. VIP 80 and normal 100 shows 80
                        // to a member and 100 to anyone else.
                        int priceText2 = MainActivity.currentUser != null
                        && MainActivity.currentUser.ismember
                    ? bookData.getVipPrice()
                    : bookData.getNormalPrice();
                        var buyText = String.format("\u4ec5\u9700%d\u91d1\u5e01\uff08\u6216\u4ee3\u91d1\u52b5\uff09", priceText2);
                       
                        SpannableString spannableString = new SpannableString(buyText);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFFF6666"));
                        // The colour span starts at index 2 and runs for as many characters as the
                        // displayed price has digits. Example: a displayed price of 150 colours indices
                        // 2 to 5.
                        int indexOf = 2;
                        int lastIndexOf = indexOf + (priceText2 + "").length();
                        // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
                        spannableString.setSpan(foregroundColorSpan, indexOf, lastIndexOf, 17);
                        priceText.setText(spannableString);
                    }
                } else {
                    K(resultJson);
                }
                break;
            case 1040:
                if (success) {
                    recommendBean = Utils.parseJson(resultJson, RecommendBean.class);
                }
                break;
            case 1033:
                collectionToggle.setClickable(true);
                // The listener is removed before setChecked so setting the state from the result
                // does not fire addCollection or cancelCollect; it is attached again afterwards to
                // handle the user's own taps.
                collectionToggle.setOnCheckedChangeListener(null);
                if (success) {
                    collectionToggle.setChecked(true);
                } else {
                    collectionToggle.setChecked(false);
                }
                collectionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            K("已收藏");
                            // No callback is passed, so the outcome of the add or cancel request
                            // does not come back to this activity, and the message shows before
                            // the request is made.
                            UserApi.addCollection(dataItem.getDataId(),true,null);
                        } else {
                            K("取消收藏");
                            UserApi.cancelCollect(dataItem.getDataId(),true,null);
                        }
                        collectionChanged = true;
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionBtn) {
            if (AppUtils.checkLogin(r)) {
                if (bookData != null) {
                    // A VIP-only item is refused for non-members; otherwise a BuyItemData is
                    // filled from bookData.
                    if (bookData.getVipOwn() && !MainActivity.currentUser.ismember) {
                       K("这个是vip独享");
                    } else {
                        BuyItemData itemData = new BuyItemData();
                        itemData.parseRes(bookData);
                    }
                }
            }
        } else if (view.getId() == R.id.openBtn) {
        } else if (view.getId() == R.id.collectionTranslateBtn) {
            AppUtils.checkLogin(r);
        }
    }
}
