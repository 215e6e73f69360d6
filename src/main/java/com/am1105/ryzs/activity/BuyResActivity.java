/*
 * Order confirmation screen for one book, album or course. onCreate reads the BookDetail passed by
 * createIntent and shows its cover, name and unit. updatePriceView then compares the user's coin
 * balance with the membership-dependent price and shows either a recharge entry or the buy button.
 * Pressing buy posts the item id and coin price with LISTEN_BEGIN; on success onResult broadcasts
 * ACTION_REFRESH_USER and closes the screen two seconds later, and z re-runs updatePriceView with
 * the user info it receives.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.ApiDefaults;
import app.display.DensityUtil;
import app.font.Utils;
import app.model.BookDetailResponse.BookDetail;
import app.util.ApiEndpoints;
import app.util.AppUtils;

import com.am1105.ryzs.R;
import com.bumptech.glide.Glide;

import app.callback.ResultCallback;

import java.util.HashMap;

import zuo.biao.library.observer.UserInfoBean;

/**
 * 订单详情
 */
public class BuyResActivity extends CommonBackTitleActivity implements View.OnClickListener, ResultCallback {

    /**
     * Stores the product under Intent.EXTRA_INTENT, the same key onCreate reads back, so callers
     * must use this factory or that exact key.
     */
    public static Intent createIntent(Context context, BookDetail product) {
        return new Intent(context, BuyResActivity.class)
                .putExtra(Intent.EXTRA_INTENT, product);
    }

    public TextView coinText;

    public BookDetail product;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();

        setContentView(R.layout.activity_buy_res);
        // initTitleBar binds coinText before updatePriceView writes to it at the end of onCreate.
        initTitleBar();

        product = (BookDetail) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);

        ImageView imgView = findViewById(R.id.img);
        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        int height = DensityUtil.dpToPx(r, 107.0F);
        // Type 1 gets a 76 by 107 dp portrait cover, and every other type gets a 107 dp square.
        if(product.type == 1) {
            params.height = height;
            params.width = DensityUtil.dpToPx(r, 76.0F);
        } else {
            params.height = params.width = height;
        }

        imgView.setLayoutParams(params);
        // CenterCrop runs before RoundedCorners, so the 6 dp corners are cut on the final cropped
        // image.
        Glide.with(r).load(product.imageUrl)
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(AppUtils.dpToPx(r, 6.0F))).into(imgView);
        TextView nameText = findViewById(R.id.name);
        nameText.setText(product.name);

        String unit = "/本";
        // Types 3 and 4 are labelled as courses, type 2 as albums and all others as books, so type
        // 4 shows /课程.
        if(product.type == 3 || product.type == 4) {
            unit = "/课程";
        } else if(product.type == 2) {
            unit = "/专辑";
        }

        TextView unitText = findViewById(R.id.unit);
        unitText.setText(unit);

        // MainActivity.currentUser must be non-null here, because updatePriceView reads its fields
        // directly.
        updatePriceView(MainActivity.currentUser);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        coinText = findViewById(R.id.mCoinNum);
        B(R.id.toChargeLayout, this);
        B(R.id.buyNow, this);
        B(R.id.protocol, this);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.order_info);
    }

    @Override
    public void d() {

    }

    @Override
    public void y() {

    }

    /**
     * Requires product to be set and coinText to be bound. Only one item is bought, so the number
     * and total views both show the unit price.
     */
    public final void updatePriceView(UserInfoBean currentUser) {
        coinText.setText(currentUser.accountCoin + "");

        int price;
        if(currentUser.ismember) {
            price = product.vipPrice;
        } else {
            price = product.normalPrice;
        }

        TextView numberText = findViewById(R.id.number);
        numberText.setText(price + "");

        TextView totalPriceText = findViewById(R.id.totalPriceText);
        totalPriceText.setText(price + "");

        int needPrice = currentUser.ismember ? product.vipPrice : product.normalPrice;
        // The buy button appears only when the balance covers the price. With 30 coins and a price
        // of 30, buyNow is visible; with 29 coins the recharge layout replaces it.
        boolean insufficient = currentUser.accountCoin < needPrice;

        findViewById(R.id.toChargeLayout).setVisibility(insufficient ? View.VISIBLE : View.GONE);
        findViewById(R.id.buyNow).setVisibility(insufficient ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // The double-click guard applies to every button on this screen, not only to buyNow.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.toChargeLayout) {
            Intent intent = ChargeActivity.newIntent(r);
            M(intent, -1, true);
        }

        if (v.getId() == R.id.protocol) {
            AppUtils.openUserAgreement(r);
        }

        if (v.getId() == R.id.buyNow) {

            // The price is recomputed from MainActivity.currentUser's membership at click time; it
            // is not read back from the text views.
            int price = MainActivity.currentUser.ismember ? product.vipPrice : product.normalPrice;

            I("");
            int id = product.id;
            int defaultCode = ApiDefaults.DEFAULT_CODE;
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", id);
            params.put("coinPrice", price);
            params.put("useCash", 0);
            ApiClient.request(params, ApiEndpoints.bookBuyPath, LISTEN_BEGIN, this);
        }
    }

    /**
     * Request code that links the purchase reply in onResult to the buy call.
     */
    private static final int LISTEN_BEGIN = 1021;

    @Override
    public void onResult(int requestCode, String responseBody, Boolean parseFlag) {
        A();
        if(requestCode == LISTEN_BEGIN) {
            if(parseFlag) {
                J(R.string.buy_success);

                // The action is a plain string, so receivers must register for exactly
                // ACTION_REFRESH_USER.
                AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_USER");
                // The screen stays open for 2000 ms before finishing. new Handler() binds to the
                // calling thread's looper, so onResult must run on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            } else {
                K(responseBody);
            }

        }
    }

    @Override
    public void z(UserInfoBean userInfo) {
        // Refreshes the balance, prices and button visibility from the given user rather than from
        // MainActivity.currentUser.
        updatePriceView(userInfo);
    }
}
