/*
 * Opens a screen for a banner or activity item passed in the intent. Depending on an integer
 * extra, it requests either the book content or the activity detail for that item's id through
 * BookApi, with this activity as the callback. The callback only calls A(), so this class does not
 * read the response body.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.ChildColumnBean;

import app.api.BookApi;
import app.callback.ResultCallback;

import zuo.biao.library.observer.UserInfoBean;

/** 轮播图或者 活动展示的内容
 */
public class BannerOrActivityActivity extends CommonBackTitleActivity implements ResultCallback {
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_banner_or_activity);
		initTitleBar();
		// "INTENT_TITLE" picks the request. 2 loads the book content and 1 loads the activity detail.
		// Any other value, including the default 0, sends no request.
		int toPage = getIntent().getIntExtra("INTENT_TITLE", 0);
		ChildColumnBean.DataDTO.ChildColumn.DataItem dataItem = (ChildColumnBean.DataDTO.ChildColumn.DataItem)getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
		// I("") is paired with the A() call in onResult, which runs whether or not the request
		// succeeded.
		I("");
		if (toPage == 2) {
			BookApi.getBookContent(dataItem.getDataId(), BannerOrActivityActivity.this);
		}
		else if (toPage == 1) {
			BookApi.getActivityDetail(dataItem.getDataId(), BannerOrActivityActivity.this);
		}
	}

	@Override
	public String getTitleText() {
		return "";
	}

	@Override
	public void onResult(int requestCode, String message, Boolean isSuccess) {
		A();
	}
	
	@Override
        public void d() {
        }

	
	@Override
        public void y() {
        }
        
        @Override
        public void z(UserInfoBean user) {
        }
	
}
