/*
 * Consent window that shows an HTML summary of the data and permissions the app uses, with links
 * to the user agreement and the privacy policy. Agreeing stores 1 under "startprotacol" in the
 * preferences file of the same name and opens MainActivity. Exiting only closes the window and
 * saves nothing.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.font.Utils;
import app.util.AppContext;
import app.util.AppUtils;

import com.am1105.ryzs.R;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;

public class FirstUserPermissionWindow extends BaseBottomWindow {

	public TextView contentText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_user_permission_window);
		O();
		B(R.id.exit,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    FirstUserPermissionWindow.this.finish();
			}
		});
		B(R.id.ok,new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the flag is
				// stored before MainActivity is started.
				SharedPreferences getSharedata = AppContext.getInstance().context.getSharedPreferences("startprotacol", 0);
				SharedPreferences.Editor edit = getSharedata.edit();
				edit.remove("startprotacol").putInt("startprotacol", 1);
				edit.commit();
				startActivity(new Intent(FirstUserPermissionWindow.this, MainActivity.class));
				FirstUserPermissionWindow.this.finish();
			}
		});
        contentText = findViewById(R.id.content);
		B(R.id.xieyi, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return; // 如果是快速点击，则直接返回，什么也不执行
				}
				AppUtils.openUserAgreement(r);
			}
		});

		B(R.id.yinsi,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return; // 如果是快速点击，则直接返回，什么也不执行
				}
				AppUtils.openPrivacyPolicy(r);
			}
		});
		// The sentences are joined with <br> tags, so the text goes through Html.fromHtml below to
		// become line breaks. The app name comes from string resources in three places.
		String content = "尊敬的用户，感谢您对"+getString(R.string.app_name)+"一直以来的信任！我们依据最新的监管要求更新了"+getString(R.string.app_name)+"《隐私政策》，特向您说明如下：" +
                "<br>" +
                "1.为向您提供交易相关基本功能，我们会收集、使用必要信息。" +
                "<br>" +
                "2.基于您的明示授权，我们可能会获取您的相机和存储（为您提供AR知识体验和下载等）、设备号信息（以保障您账号与交易安全）等信息，您有权拒绝或取消授权。" +
                "<br>" +
                "3.基于更换头像功能，我们会获取：读写存储权限，更换头像功能会读取您SD卡上的内容。您如果拒绝授权提供，将无法使用相应功能，但不影响您正常使用"+getString(R.string.app_name)+"的其他功能。我们使用的推送服务sdk和分享功能sdk也会读取您SD卡上的内容来实现对应的功能，具体内容请查阅下方隐私政策。";
		contentText.setText(Html.fromHtml(content));
	}

	@Override
	public void P() {
	}

	@Override
	public void y() {
	}

	@Override
	public void z(UserInfoBean userInfo) {
		
	}
	
}
