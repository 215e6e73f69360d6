/*
 * Screen for binding a cube: it wires four buttons and a status text to one click handler, colours
 * part of the status text, and ties a Jzvd video player to the back key and to pausing. The
 * activation button starts the camera-permission-and-scan flow inherited from ScanBaseActivity,
 * and the buy button opens CubeBuyActivity. The remaining click targets only call K with a fixed
 * message. onActiveCodeResult and onActivityResult add no behaviour of their own.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.am1105.ryzs.R;

import zuo.biao.library.observer.UserInfoBean;

/** 绑定魔方
 */
public class BindCubeActivity extends ScanBaseActivity implements View.OnClickListener {

        public TextView statusText;
        
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		JzvdStd jzvdStd = (JzvdStd)findViewById(R.id.videoPlayer);
		
		B(R.id.jihuoWhere, this);
		
		B(R.id.zhizuoBtn, this);
		B(R.id.jihuoBtn, this);
		B(R.id.buyBtn, this);
		
		// statusText is kept in a field because onCreate reads and restyles its text after
		// initTitleBar returns.
		statusText = (TextView) B(R.id.text, this);
	}

	@Override
	public String getTitleText() {
		return getString(R.string.bind_cube);
	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()) {			
			case R.id.jihuoBtn:
			    checkCameraPermissionAndScan();
			    break;
			case R.id.buyBtn:
			    M(new Intent(r, CubeBuyActivity.class), -1, true);
			    break;
			case R.id.zhizuoBtn:
			    K("还没pdf");
			    break;
			// R.id.text falls through to the jihuoWhere case, so tapping the status text and the
			// location link do the same thing.
			case R.id.text:
			case R.id.jihuoWhere:
			    K("还没网页");
			    break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_bind_cube);
		initTitleBar();
		
		SpannableString spannableString = new SpannableString(statusText.getText().toString());
		
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#662D05"));
                // Colours the characters at index 28 and 29, since the end index is exclusive. The
                // layout text needs at least 30 characters for setSpan to accept this range.
                spannableString.setSpan(span,28,30, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                
                statusText.setText(spannableString);
                
	}

	@Override
        public void onBackPressed() {
                // When Jzvd.backPress() returns true, the back press stops here and e.b() is not reached.
                if (Jzvd.backPress()) return;
                super.onBackPressed();
        }

	@Override
	public void onPause() {
		super.onPause();
		// Releasing all Jzvd players on pause stops playback whenever the screen leaves the
		// foreground.
		Jzvd.releaseAllVideos();
	}
	
	@Override
        public void onActiveCodeResult(String msg, final String text) {
        }
	
	@Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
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
