/*
 * Receives a VIEW intent from a link, reads the "id" query parameter from its URI and opens the
 * book detail screen for that id, then closes itself.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import app.util.ApiEndpoints;

import com.am1105.ryzs.R;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class ShareAwakeActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_awake);
		
		Intent intent = getIntent();
		TextView text = findViewById(R.id.text);
		
		// Only link launches are handled; any other launch leaves this blank screen open.
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            String url = ApiEndpoints.baseUrl;
            if (uri != null) {
                //获取协议中的参数
                String id = uri.getQueryParameter("id");
                // getQueryParameter returns null when "id" is absent, and that null is passed on
                // to GetBookDetailByIDActivity.
                L(GetBookDetailByIDActivity.createIntent(r, id));
                finish();
            }
        }
	}
	
	@Override
	public void y() {
	}

	@Override
	public void z(UserInfoBean userInfo) {
	}
}
