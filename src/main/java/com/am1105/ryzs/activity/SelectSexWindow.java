/*
 * Bottom window for choosing sex from a wheel of three items. It maps wheel position 0 to 1, 1 to
 * 2 and 2 to 0, starts from MainActivity.currentUser.sex, and on confirm returns the code with
 * RESULT_OK. The close button finishes without setting a result here.
 */
package com.am1105.ryzs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.util.AppUtils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.am1105.ryzs.R;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;

public class SelectSexWindow extends BaseBottomWindow {

	public WheelPicker sexPicker;
	public List<String> sexItems;
	/**
	 * The default 1 matches position 0, which the initial selection keeps when the user's sex is
	 * "男".
	 */
	public int selectedSex = 1;

	// 设置返回结果
	@Override
	public void P() {
		Intent resultIntent = new Intent();
		// The code is stored as an int under the Intent.EXTRA_INTENT key, so the caller must read
		// it as an int extra under that key.
		resultIntent.putExtra(Intent.EXTRA_INTENT, selectedSex);
		setResult(Activity.RESULT_OK, resultIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_select_sex_window);
		O();
		d();
		sexPicker = findViewById(R.id.wheelPick);
		B(R.id.closeBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		B(R.id.confirm_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 在点击确认按钮之前设置结果
				P();
				finish(); // 完成活动并返回到调用它的活动
			}
		});
		//数据
		sexItems = new ArrayList<>();
		sexItems.add("男");
		sexItems.add("女");
		sexItems.add("保密");
		sexPicker.setData(sexItems);
		sexPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position) {
				// For example, stopping the wheel on "保密" at position 2 gives 0.
				if(position==0){
					selectedSex = 1;
				}else if(position==1){
					selectedSex = 2;
				}else {
					selectedSex = 0;
				}
			}
		});
		sexPicker.setItemTextColor(0xff6A728D);
		sexPicker.setSelectedItemTextColor(0xff1F3051);
		sexPicker.setItemTextSize(AppUtils.dpToPx(r ,17));

		sexPicker.setIndicator(true);
		sexPicker.setIndicatorColor(0xfff0f0f0);
		sexPicker.setIndicatorSize(AppUtils.dpToPx(r, 1));

		// selectedSex is set here directly to match the shown item, without relying on the
		// selection listener. Confirming without moving the wheel therefore returns that item's
		// code.
		if("男".equals(MainActivity.currentUser.sex)){
			sexPicker.setSelectedItemPosition(0);
		}else if("女".equals(MainActivity.currentUser.sex)){
			sexPicker.setSelectedItemPosition(1);
			selectedSex = 2;
		}else {
			sexPicker.setSelectedItemPosition(2);
			selectedSex = 0;
		}
	}

	@Override
	public void y() {

	}

	@Override
	public void z(UserInfoBean data) {

	}
	
}
