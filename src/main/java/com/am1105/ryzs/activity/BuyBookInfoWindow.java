/*
 * Shows, in a bottom window, the same unlock details as BuyBookInfoActivity. onCreate reads the
 * BookDetail passed under Intent.EXTRA_INTENT and fills the description, price and button texts.
 * The title reads 解锁 followed by the item word instead of a fixed line. A close button finishes
 * the window, and after a login check the buy and upgrade buttons open BuyResActivity with the
 * same product or BookMemberActivity with its bookVip level.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.am1105.ryzs.R;

import app.model.BookDetailResponse.BookDetail;
import app.util.AppUtils;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;

public class BuyBookInfoWindow extends BaseBottomWindow implements View.OnClickListener{

    public static final int DEFAULT_VALUE = 0;

    public TextView titleText;

    public TextView descriptionText1;
    public TextView descriptionText2;


    public TextView priceText;

    public TextView buyText;

    public BookDetail product;

    @Override
    public void P() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_buy_book_info_window);
        O();
        d();
        // The close button gets its own listener, so onClick never receives closeBtn.
        B(R.id.closeBtn, new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                BuyBookInfoWindow.this.finish();
            }
        });



        // View lookups come after setContentView. The intent must carry product, otherwise
        // product.type throws a few lines below.
        buyText = (TextView) B(R.id.text4, this);
        titleText = findViewById(R.id.text0);

        descriptionText1 = findViewById(R.id.text1);
        descriptionText2 = findViewById(R.id.text2);


        priceText = findViewById(R.id.text3);
        B(R.id.bugMem, this);

        product = (BookDetail) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);

        int bookType = product.type;
        String shareType = "图书";
        String buyType = "电子书";
        // Type 3 is a video course, 2 an audio album and any other type an e-book, so type 3 gives
        // the title 解锁课程.
        if(bookType == 3) {
            shareType = "视频";
            buyType = "课程";
        } else if(bookType == 2) {
            shareType = "音频";
            buyType = "专辑";
        }

        titleText.setText("解锁" + buyType);

        int price = 0;
        // The price follows membership as it is when the window is created and is not recomputed
        // while the window stays open.
        if(MainActivity.currentUser != null && MainActivity.currentUser.ismember) {
            price = product.vipPrice;
        } else {
            price = product.normalPrice;
        }

        String levelName;
        if(product.bookVip.intValue() == -1) {
            levelName = AppUtils.getMemberLevelName(2);
        } else {
            levelName = AppUtils.getMemberLevelName(product.bookVip);
        }

        int yearPrice = 488;
        // bookVip -1 borrows level 2's name and its 298 yearly price, level 1 costs 198, and any
        // other level costs 488. bookVip must be non-null, since intValue is called on it.
        if(product.bookVip.intValue() == -1 || product.bookVip.intValue() == 2) {
            yearPrice = 298;
        } else if(product.bookVip.intValue() == 1) {
            yearPrice = 198;
        }

        if (product.type == 1) {
            // 图书
            descriptionText1.setText("本书为" + levelName + "可读");
            descriptionText2.setText("升级" + levelName + "即可阅读");
            buyText.setText("购买电子书 " + price + "邮币");
        } else {
            descriptionText1.setText("本" + buyType + "为" + levelName + "可享");
            descriptionText2.setText("升级" + levelName + "即可解锁此" + buyType);
            buyText.setText("购买" + shareType + buyType + " " + price + "邮币");
        }

        priceText.setText(levelName + "仅需 ¥" + yearPrice + "/年");
    }

    @Override
    public void y() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text4:
                if(AppUtils.checkLogin(r)) {
                    L(BuyResActivity.createIntent(r, product));
                }
                break;

            case R.id.bugMem:
                if(AppUtils.checkLogin(r)) {
                    Intent intent = BookMemberActivity.createIntent(r,  product.bookVip);
                    L(intent);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void z(UserInfoBean userInfo) {
        // This override closes the window when it is called with user info.
        finish();
    }
}
