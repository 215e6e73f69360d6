/*
 * Shows a one-screen scan tip whose close control is handled by ScanTipCloseListener. On every
 * finish, however it is triggered, it records that the tip was shown by storing 1 under the key
 * yindao in the yindao preferences file.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.am1105.ryzs.R;

import app.util.AppContext;

import app.ui.ScanTipCloseListener;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class ScanTipShowActivity extends BaseActivity {
	public static final int DEFAULT_FLAG = 0;
	
	
	@Override
	public void finish() {
		//记录引导页已显示
		final Context contexts = AppContext.getInstance().context;
		// The preferences are opened through AppContext's context, not through this activity.
		SharedPreferences preferences1 = contexts.getSharedPreferences("yindao", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences1.edit();//获取编辑器
		// The key is removed and rewritten in one edit. commit writes synchronously and returns a
		// success flag, which is not checked here.
		edit.remove("yindao").putInt("yindao", 1);
		edit.commit();//提交修改
		// super.finish is called only after the flag is committed, so the record is written before
		// the screen closes.
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_scan_tip_show);


		//设置点击事件监听
		B(R.id.closeTip, new ScanTipCloseListener(this));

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
