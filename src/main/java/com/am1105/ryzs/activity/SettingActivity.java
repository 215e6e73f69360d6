/*
 * Shows the account settings screen: the phone number and whether WeChat and QQ are bound, with
 * rows that open password reset, account cancellation and phone change, plus logout. Tapping a
 * bound platform row asks for confirmation and then posts an unbind request. Tapping an unbound
 * one starts ShareSDK authorization through a listener that receives this activity. The bind path
 * then checks the account, collects phone and SMS code from PhoneSmsActivity under request code
 * 11111, and finishes in onActivityResult. The fields bindType, openId and account carry the
 * pending bind between those steps.
 */
package com.am1105.ryzs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.LogoutCallback;
import app.api.UserApi;
import app.common.MapUtils;
import app.ui.SettingBindCallback;
import app.ui.SettingBindListener;
import app.ui.SettingLoginListener;
import app.util.ApiEndpoints;
import app.util.AppContext;
import app.util.AppUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import app.callback.ResultCallback;

import com.am1105.ryzs.R;

import app.dialog.PermissionDialog;

import zuo.biao.library.observer.UserInfoBean;

public class SettingActivity extends CommonBackTitleActivity implements View.OnClickListener {
	public static final int DEFAULT_VALUE = 0;
	public TextView phoneText, wechatStatusText, qqStatusText;
	public UserInfoBean userInfo;
	/**
	 * Sent as a string to thirdPartyLogin, and set before each authorization starts: 1 in the
	 * WeChat branch, 3 in the QQ branch.
	 */
	public int bindType = 1;// 绑定类型：1为微信，3为QQ
	/**
	 * Sent with account and bindType in the bind request; they start empty and nothing in this
	 * class assigns them.
	 */
	public String openId = "";
	public String account = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_setting);
		
		initTitleBar();
		
		// Reads the shared static user held by MainActivity; if it is still null, showUserInfo
		// closes this screen straight away.
		showUserInfo(MainActivity.currentUser);
	}

	@Override
	public String getTitleText() {
		return getString(R.string.my_zhanghao);
	}

	@Override
	public void d() {
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		
		phoneText = findViewById(R.id.text);
		wechatStatusText = findViewById(R.id.text1);
		qqStatusText = findViewById(R.id.text2);
		
		B(R.id.layout1, this);
		B(R.id.Layout4, this);
		B(R.id.Layout2, this);
		B(R.id.layout3, this);
		B(R.id.Layout, this);
		B(R.id.logout, this);
	}
	
	@Override
	public void z(UserInfoBean userInfo) {
		showUserInfo(userInfo);
	}

	@Override
	public void y() {
	}
	
	/**
	 * 显示用户的手机号及微信、QQ绑定状态
	 * @param user
	 */
	public void showUserInfo(UserInfoBean user) {
		// With no user nothing can be shown and the click handlers would dereference userInfo, so
		// the activity finishes instead.
		if(user == null) {
			K("未获取到用户信息");
			finish();
			return;
		}
		// Cached so onClick can later decide between the unbind and bind paths.
		userInfo = user;
		phoneText.setText(AppContext.getInstance().getCountryCode() + " " + user.phone);
		// Any non-empty account string counts as bound; null or "" shows the not-bound label.
		wechatStatusText.setText(!TextUtils.isEmpty(user.wchatAccount) ? getString(R.string.has_bind) : getString(R.string.no_bind));
		qqStatusText.setText(!TextUtils.isEmpty(user.qqAccount) ? getString(R.string.has_bind) : getString(R.string.no_bind));
	}
	
	/**
	 * 验证账号是否被绑定
	 */
	public void checkAccountBound() {
		I("");
		ResultCallback checkListener = new ResultCallback() {
			
			@Override
			public void onResult(int requestId, String result, Boolean isSuccess) {
				A();
				// Success from the check endpoint is read as "this account is already bound
				// elsewhere", so the flow stops with a message. Any other result opens
				// PhoneSmsActivity for phone verification.
				if (isSuccess) {
					J(R.string.has_bind_account);
					return;
				}
				M(PhoneSmsActivity.createIntent(r, 20), 11111, true);
			}
		};
		ApiClient.request(MapUtils.singletonMap("account", account), ApiEndpoints.checkPhoneBindPath, 1017, checkListener);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful return from the verification screen started with code 11111 goes on to
        // the bind; a cancelled screen does nothing.
        if (requestCode == 11111 && resultCode == Activity.RESULT_OK){
        	String phone = intent.getStringExtra("INTENT_PHONE");
        	// The SMS code comes back under Intent.EXTRA_INTENT, not under a dedicated key.
        	String verifyCode = intent.getStringExtra(Intent.EXTRA_INTENT);
            I("");
            UserApi.thirdPartyLogin(account, bindType + "", phone, verifyCode, openId,
                    new SettingBindCallback(this));
        }
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			M(new Intent(r, ResetPsdSeletTypeActivity.class), -1, true);
			break;
		case R.id.Layout4:
			M(new Intent(r, CancelAccountActivity.class), -1, true);
			break;
		case R.id.Layout2:
			// A non-empty wchatAccount means already bound, so the tap offers to unbind rather
			// than to bind.
			if(!TextUtils.isEmpty(userInfo.wchatAccount)) {
				PermissionDialog dialog = new PermissionDialog(r, "解除绑定", "确定解除微信绑定？", true, 0, new PermissionDialog.DialogListener() {
	                @Override
	                public void onDialogResult(int which, boolean flag) {
	                    // A false flag is the cancel choice, so nothing is sent.
	                    if (!flag) {
	                        return;
	                    }
	                    switch (which){
	                        case 0:
	                        	ResultCallback callback = new ResultCallback() {
        							
        							@Override
        							public void onResult(int errorCode, String errorMessage, Boolean data) {
        								// On success a refresh broadcast is sent; the labels
        								// change only once updated user data reaches z.
        								if(data) {
        									J(R.string.dis_bind_success);
        									AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_USER");
        								}else {
        									K(errorMessage);
        								}
        							}
        						};
        						// Unbind type "1" matches the WeChat value used for bindType.
        						ApiClient.request(MapUtils.singletonMap("type", "1"), ApiEndpoints.unbindPath, 1049, callback);
	                            break;
	                    }
	                }
	            });
				dialog.show();
			}else {
				Platform platform = ShareSDK.getPlatform(Wechat.NAME);
				// isClientValid reports whether the WeChat client is installed; without it
				// authorization cannot start.
				if (!platform.isClientValid()){
					J(R.string.not_install_wechat);
					return;
				}
				if (platform.isAuthValid()){
					// Any earlier authorization is cleared, so showUser prompts the user again
					// instead of reusing a stale login.
					platform.removeAccount(true);
				}
				bindType = 1;
				I("");
				platform.setPlatformActionListener(new SettingBindListener(this));
				platform.SSOSetting(false);
				// showUser(null) fetches the authorizing user's own profile; the result reaches
				// SettingBindListener.
				platform.showUser(null);
			}
			break;
		case R.id.layout3:
			if(!TextUtils.isEmpty(userInfo.qqAccount)) {
				PermissionDialog dialog = new PermissionDialog(r, "解除绑定", "确定解除QQ绑定？", true, 0, new PermissionDialog.DialogListener() {
	                @Override
	                public void onDialogResult(int which, boolean flag) {
	                    if (!flag) {
	                        return;
	                    }
	                    switch (which){
	                        case 0:
	                        	ResultCallback callback = new ResultCallback() {
        							
        							@Override
        							public void onResult(int errorCode, String errorMessage, Boolean data) {
        								if(data) {
        									J(R.string.dis_bind_success);
        									AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_USER");
        								}else {
        									K(errorMessage);
        								}
        							}
        						};
        						// Unbind type "3" matches the QQ value used for bindType.
        						ApiClient.request(MapUtils.singletonMap("type", "3"), ApiEndpoints.unbindPath, 1049, callback);
	                            break;
	                    }
	                }
	            });
				dialog.show();
			}else {
				Platform platform = ShareSDK.getPlatform(QQ.NAME);
				if (!platform.isClientValid()){
					J(R.string.not_install_qq);
					return;
				}
				// Unlike the WeChat branch, the call here comes before the old authorization is
				// cleared, and results go to SettingLoginListener.
				I("");
				if (platform.isAuthValid()){
					platform.removeAccount(true);
				}
				bindType = 3;
				platform.setPlatformActionListener(new SettingLoginListener(this));
				platform.SSOSetting(false);
				platform.showUser(null);
			}
			break;
		case R.id.Layout:
			M(new Intent(r, ChangePhoneActivity.class), -1, true);
			break;
		case R.id.logout:
			PermissionDialog dialog = new PermissionDialog(r, "退出登录", "确定退出登录？", true, 0, new PermissionDialog.DialogListener() {
				
				@Override
				public void onDialogResult(int which, boolean flag) {
					if (!flag) {
                        return;
                    }
					switch (which){
                        case 0:
                        	// Logout sends no parameters; LogoutCallback handles the response.
                        	ApiClient.request(null, ApiEndpoints.loginOutPath, 1008, new LogoutCallback(r));
                            break;
                    }
				}
			});
			dialog.show();
			break;
		}
	}
}
