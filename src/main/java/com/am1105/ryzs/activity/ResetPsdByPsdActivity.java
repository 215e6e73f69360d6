/*
 * Changes the password in two chained requests. Pressing the send button posts the old password
 * under request code 1024. Only when that check succeeds does onResult validate the two
 * new-password fields and post the new one under code 1025. onCreate must call initTitleBar before
 * d, because d attaches eye toggles and text watchers to the fields that initTitleBar looks up. A
 * successful change closes the screen 2000 ms later.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.api.ApiClient;
import app.api.UserApi;
import app.common.MapUtils;
import app.util.ApiEndpoints;
import app.util.AppUtils;
import app.util.PasswordEyeToggle;

import app.callback.ResultCallback;

import com.am1105.ryzs.R;

import zuo.biao.library.observer.UserInfoBean;

/**
 * 通过原密码验证后重置密码
 */
public class ResetPsdByPsdActivity extends CommonBackTitleActivity implements ResultCallback {

	public static final int DEFAULT_FLAG = 0;

	/**
	 * psd and psd2 hold the new password and its confirmation, and oldpasd holds the current
	 * password; onResult compares psd with psd2.
	 */
	public EditText psd, psd2,oldpasd;
	public Button eyeBtn1, eyeBtn2,eyeBtn0;
	public Button sendpsd;

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		this.psd = (EditText) findViewById(R.id.psdInput);
		this.oldpasd = (EditText) findViewById(R.id.psdInputold);
		this.psd2 = (EditText) findViewById(R.id.psdInput2);
		this.eyeBtn1 = (Button) findViewById(R.id.eyeBtn1);
		this.eyeBtn2 = (Button) findViewById(R.id.eyeBtn2);
		this.eyeBtn0 = (Button) findViewById(R.id.eyeBtn0);

		// The click sends only the old password. Length, mix and match rules for the new password
		// are checked in onResult after the server accepts the old one, so a bad new password is
		// reported only after that round trip.
		sendpsd = (Button) B(R.id.SendBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//先验证原密码
				String oldPwd = oldpasd.getText().toString();
				I("");
				int code = UserApi.DEFAULT_CODE;
				// Request code 1024 is what onResult uses to route the reply to the old-password
				// branch; this activity itself receives the reply.
				ApiClient.request(MapUtils.singletonMap("pwd", oldPwd), ApiEndpoints.pwdCheckPath, 1024, ResetPsdByPsdActivity.this);
			}
		});

	}

	@Override
	public String getTitleText() {
		return getString(R.string.new_psd_set);
	}

	/**初始化密码输入框及其监听
	 */
	@Override
	public void d() {

		new PasswordEyeToggle(this, psd, eyeBtn1);
		new PasswordEyeToggle(this, psd2, eyeBtn2);
		new PasswordEyeToggle(this, oldpasd, eyeBtn0);
		// Focus starts on the old-password field, and the window keeps the soft keyboard visible,
		// panning so the focused field is not covered.
		oldpasd.setFocusable(true);
		oldpasd.setFocusableInTouchMode(true);
		oldpasd.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |WindowManager.LayoutParams.
				SOFT_INPUT_ADJUST_PAN);

		// One watcher is shared by all three fields and re-reads every field on each change, so
		// editing any field re-evaluates the button.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String et1 = psd.getText().toString();
				String et2 = psd2.getText().toString();
				String et0 = oldpasd.getText().toString();
				// The two conditions are exact opposites, so each change leaves the button in one
				// defined state. For example, old "abc", new "a" and confirmation "" disables it;
				// filling the confirmation enables it.
				if(TextUtils.isEmpty(et1)||TextUtils.isEmpty(et2)||TextUtils.isEmpty(et0)) {
					sendpsd.setEnabled(false);
				}
				if(!TextUtils.isEmpty(et1)&&!TextUtils.isEmpty(et2)&&!TextUtils.isEmpty(et0)) {
					sendpsd.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		psd.addTextChangedListener(textWatcher);
		psd2.addTextChangedListener(textWatcher);
		oldpasd.addTextChangedListener(textWatcher);
	}


	/**
	 * 1024 原密码验证  1025 修改密码
	 */
	@Override
	public void onResult(int requestCode, String resultJson, Boolean integer) {
		/**
		 * 1024  密码验证
		 */
		if(requestCode==1024){
			A();
			if (integer) {

				String s = psd.getText().toString();
				String s2 = psd2.getText().toString();
				// The new password must be 6 to 18 characters and pass AppUtils.isLetterDigitMix.
				// For example, a 5-character value is rejected here before the mix test matters.
				if (s.length() < 6 || !AppUtils.isLetterDigitMix(s) || s.length() > 18) {
					K("密码不符合规则");
				} else if (!s.equals(s2)) {//密码不一样
					J(R.string.psd_not_equals);
				} else {
					I("");
					String toString = psd.getText().toString();
					int code = UserApi.DEFAULT_CODE;
					// Code 1025 routes the reply to the second branch of onResult.
					ApiClient.request(MapUtils.singletonMap("newPwd", toString), ApiEndpoints.pwdAlterPath, 1025, this);
				}
			} else {
				// On a failed check, resultJson is passed to K unchanged.
				K(resultJson);
			}

		}
		/**
		 * 1025  修改密码
		 */
		else if (requestCode == 1025){
			A();
			if (integer) {//密码修改成功
				J(R.string.change_succeed);
				Handler handler = new Handler();
				// finish runs 2000 ms after the success message is requested, so the message
				// appears before the screen closes.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 2000);

			} else {
				K(resultJson);
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);

		F();
		setContentView(R.layout.activity_reset_psd_by_psd);

		// initTitleBar must run before d, because d dereferences psd, psd2, oldpasd and the eye
		// buttons that initTitleBar assigns.
		initTitleBar();
		d();

	}

	@Override
	public void y() {

	}

	@Override
	public void z(UserInfoBean data) {

	}
}
