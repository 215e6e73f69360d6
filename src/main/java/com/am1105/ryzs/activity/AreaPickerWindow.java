/*
 * A bottom window with a province, city and area wheel; a click on K stores the picked place as
 * the activity result and closes the window.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aigestudio.wheelpicker.widgets.WheelAreaPicker;
import com.am1105.ryzs.R;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;

public class AreaPickerWindow extends BaseBottomWindow {

	public WheelAreaPicker wheelPicker;

	@Override
	public void P() {
		// The three names are joined with single spaces, for example "A B C", and put under
		// Intent.EXTRA_INTENT with RESULT_OK.
		setResult(RESULT_OK, new Intent()
				.putExtra(Intent.EXTRA_INTENT, wheelPicker.getProvince()+" "+wheelPicker.getCity()+" "+wheelPicker.getArea()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		G(this);

		F();

		setContentView(R.layout.activity_area_picker_window);
		O();
		wheelPicker = findViewById(R.id.wheelPick);
		K.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				P();
				finish();
			}
		});
	}

	@Override
	public void y() {

	}


	@Override
	public void z(UserInfoBean userInfoBean) {

	}
}
