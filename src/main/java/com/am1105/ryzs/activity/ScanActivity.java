/*
 * Shows the scan screen: onCreate inflates activity_scan and sets up the title bar, whose text
 * comes from getTitleText, with no further behaviour of its own.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;

import com.am1105.ryzs.R;

import zuo.biao.library.observer.UserInfoBean;

public class ScanActivity extends CommonBackTitleActivity  {

	@Override
	public void initTitleBar() {
		super.initTitleBar();

	}
	
	@Override
	public String getTitleText() {
		return getString(R.string.scan);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_scan);
		super.initTitleBar();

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
