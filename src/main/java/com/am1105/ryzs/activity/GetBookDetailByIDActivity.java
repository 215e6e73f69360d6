/*
 * Opens a book's details from an id passed as a string extra: onCreate parses it to an int and
 * hands it, with a BookDetailCallback bound to this activity, to BookApi.getBookDetail.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.api.BookApi;
import app.ui.BookDetailCallback;

import com.am1105.ryzs.R;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class GetBookDetailByIDActivity extends BaseActivity {

	// 跳转间传值
	public static Intent createIntent(Context context, String token) {
		return new Intent(context, GetBookDetailByIDActivity.class)
				.putExtra(Intent.EXTRA_INTENT, token); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		G(this);
		F();

		setContentView(R.layout.activity_get_book_detail_by_idactivity);

		//由Intent获取到的数据
		String token = getIntent().getStringExtra(Intent.EXTRA_INTENT);
		// A missing or non-numeric extra, for example "12a", makes parseInt throw, and the
		// activity finishes without requesting anything.
		try{
			int id = Integer.parseInt(token);
			BookApi.getBookDetail(id, new BookDetailCallback(this));
		}catch (Exception e){
			finish();
		}

	}


	@Override
	public void d() {

	}

	@Override
	public void y() {

	}

	@Override
	public void z(UserInfoBean userInfo) {

	}

}
