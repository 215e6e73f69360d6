/*
 * Explains what a locked book, audio album or video course requires. It reads the BookDetail
 * passed under Intent.EXTRA_INTENT, derives display words from its type and prices from the
 * viewer's membership and the item's bookVip level, and fills four text views. After a login
 * check, its two buttons open BuyResActivity for a single purchase or BookMemberActivity for the
 * membership upgrade.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.am1105.ryzs.R;

import app.model.BookDetailResponse.BookDetail;
import app.util.AppUtils;

import zuo.biao.library.observer.UserInfoBean;

public class BuyBookInfoActivity extends CommonBackTitleActivity implements View.OnClickListener {

	public TextView text0;

	public TextView text1;
	public TextView text2;


	public TextView text3;

	public TextView text4;

	public BookDetail product;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();

		setContentView(R.layout.activity_buy_book_info);
		initTitleBar();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();

		text4 = (TextView) B(R.id.text4, this);

		text0 = findViewById(R.id.text0);

		text1 = findViewById(R.id.text1);
		text2 = findViewById(R.id.text2);


		text3 = findViewById(R.id.text3);
		B(R.id.bugMem, this);

		// The caller must supply a BookDetail under this key; if it is absent, product is null and
		// the next line throws.
		product = (BookDetail) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);

		int bookType = product.type;
		String shareType = "图书";
		String buyType = "电子书";
		// Type 3 reads as a video course, 2 as an audio album, and anything else as an e-book. For
		// example, type 2 with a price of 30 gives the button text 购买音频专辑 30邮币.
		if(bookType == 3) {
			shareType = "视频";
			buyType = "课程";
		} else if(bookType == 2) {
			shareType = "音频";
			buyType = "专辑";
		}

		text0.setText("试听结束");

		int price = 0;
		// Members see vipPrice. A viewer who is not logged in (null currentUser) or not a member
		// sees normalPrice.
		if(MainActivity.currentUser != null && MainActivity.currentUser.ismember) {
			price = product.vipPrice;
		} else {
			price = product.normalPrice;
		}

		String levelName;
		// A bookVip of -1 is shown with level 2's name and priced like level 2. bookVip must be
		// non-null, since intValue is called on it.
		if(product.bookVip.intValue() == -1) {
			levelName = AppUtils.getMemberLevelName(2);
		} else {
			levelName = AppUtils.getMemberLevelName(product.bookVip);
		}

		// The yearly price is 298 for bookVip -1 or 2, 198 for level 1, and 488 for any other
		// level.
		int yearPrice = 488;
		if(product.bookVip.intValue() == -1 || product.bookVip.intValue() == 2) {
			yearPrice = 298;
		} else if(product.bookVip.intValue() == 1) {
			yearPrice = 198;
		}

			if (product.type == 1) {
				// 图书
				text1.setText("本书为" + levelName + "可读");
				text2.setText("升级" + levelName + "即可阅读");
				text4.setText("购买电子书 " + price + "邮币");
			} else {
				text1.setText("本" + buyType + "为" + levelName + "可享");
				text2.setText("升级" + levelName + "即可解锁此" + buyType);
				text4.setText("购买" + shareType + buyType + " " + price + "邮币");
			}

			text3.setText(levelName + "仅需 ¥" + yearPrice + "/年");
	}

	@Override
	public String getTitleText() {
		return "";
	}

	@Override
	public void d() {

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
		// This override only closes the screen when it is called with user info.
		finish();
	}
}
