/*
 * Launch screen that waits 2000 ms and then opens either the main screen or the first-run
 * permission window. The choice depends on an int flag stored in the "startprotacol" preferences
 * file.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import app.util.AppContext;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class SplashActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		// Read before the delay, so a splash started on top of an existing task is recognised.
		boolean inFinish = isTaskRoot();
		SharedPreferences sp = AppContext.getInstance().context
				.getSharedPreferences("startprotacol", Context.MODE_PRIVATE);
		int logsign = sp.getInt("startprotacol", 0);
		// Only the stored value 1 skips the permission window; a missing key reads as 0 and goes
		// to FirstUserPermissionWindow.
		if(logsign == 1) {
			//判断当前的Activity是不是该程序的第一个Activity，
			//如果是就延时跳转到主页面，反之结束掉该Activity
			if (inFinish) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(SplashActivity.this, MainActivity.class));
						// Transition 0,0 removes the animation between splash and next screen.
						overridePendingTransition(0, 0);
						finish();
					}
				},2000);
			} else {
				// Not the root means the app is already running, so the splash closes at once
				// without opening another MainActivity.
				overridePendingTransition(0, 0);
				finish();
			}
		}else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(SplashActivity.this, FirstUserPermissionWindow.class));
					overridePendingTransition(0, 0);
					finish();
				}
			},2000);
		}
	}
	
	@Override
	public void y() {
	}

	@Override
	public void z(UserInfoBean userInfo) {
	}
}
