/*
 * Offers two ways to reset the password. Tapping Layout starts the intent built by
 * PhoneSmsActivity.createIntent with 30. Tapping layout1 starts ResetPsdByPsdActivity through M
 * with -1 and true.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.am1105.ryzs.R;

import zuo.biao.library.observer.UserInfoBean;

/**
 * 忘记密码选择验证方式的界面
 */
public class ResetPsdSeletTypeActivity extends CommonBackTitleActivity {
	public static final int DEFAULT_FLAG = 0;

	@Override
	public void initTitleBar() {
		super.initTitleBar();

		B(R.id.Layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//进入PhoneSmsActivity 的intent
				Intent intent = PhoneSmsActivity.createIntent(r, 30);
				L(intent);
			}
		});

		B(R.id.layout1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//进入通过原密码修改密码的界面
				Intent intent = new Intent(r, ResetPsdByPsdActivity.class);
				M(intent, -1, true);
			}
		});


	}

	@Override
	public String getTitleText() {
		// The title text is read from the renzheng string resource.
		return getString(R.string.renzheng);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);

		F();
		setContentView(R.layout.activity_reset_psd_selet_type);

		// This calls the superclass initTitleBar rather than this class's override, and the two
		// click handlers are bound directly below.
		super.initTitleBar();


		//Layout-->验证手机信息
		B(R.id.Layout,(View view)->{
			//进入PhoneSmsActivity 的intent
			Intent intent = PhoneSmsActivity.createIntent(r, 30);
			L(intent);
		});
		//layout1-->验证原密码
		B(R.id.layout1,(View view)->{
			//进入通过原密码修改密码的界面
			Intent intent = new Intent(r, ResetPsdByPsdActivity.class);
			M(intent, -1, true);
		});
	}

	@Override
	public void d() {

	}

	@Override
	public void y() {

	}

	@Override
	public void z(UserInfoBean data) {

	}
}
