/*
 * Signs a user in by phone number with either an SMS code or a password, and also offers WeChat
 * and QQ buttons. onCreate picks the mode from the launching intent, fills fields from values kept
 * in AppContext and shared preferences, and refreshLoginMode sets which inputs show. A tap on the
 * login button checks the inputs, waits on checkProtocol, and then sends the request through
 * ApiClient with request code 1007 or 1009. onResult handles both codes: on success it saves the
 * country code, the phone and, for a password login, the password, then calls onLoginSuccess. The
 * country picker returns through onActivityResult with request code 111.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.LoginResultCallback;
import app.util.ApiEndpoints;
import app.util.AppContext;
import app.util.SmsCodeSender;

import com.am1105.ryzs.R;
import com.sahooz.library.countrypicker.PickActivity;

import app.callback.ResultCallback;

import zuo.biao.library.observer.UserInfoBean;

public class PhoneLoginActivity extends LoginBaseActivity implements View.OnClickListener, ResultCallback {
	public static final int defaultCode = 0;
	public Button eyeBtn;
	public TextView loginTypeText;
	public TextView forgetPsdText;
	public TextView hintText;
	public TextView titleText;
	public EditText phoneInput;
	public EditText yzmInput;
	public EditText psdInput;
	public RelativeLayout psdLayout;
	public RelativeLayout yzmLayout;
	public LinearLayout countryLayout;
	public TextView getYzmBtn;
	public TextView countryCode;
	public View psdLoginBtn;
	public SmsCodeSender smsCountdown;

	/**
	 * True selects SMS-code login whatever the name suggests: refreshLoginMode then shows the code
	 * field and hides the password field, and the login button calls loginWithYzm; false selects
	 * password login.
	 */
	public boolean usePsdLogin = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();

		setContentView(R.layout.activity_phone_login);

		setupProtocolViews();

		phoneInput = (EditText) findViewById(R.id.phoneInput);
		psdInput = (EditText) findViewById(R.id.psdInput);
		eyeBtn = (Button) B(R.id.eyeBtn, this);
		forgetPsdText = (TextView) B(R.id.forgetPsd, this);
		loginTypeText = findViewById(R.id.loginType);
		titleText = findViewById(R.id.title);
		hintText = findViewById(R.id.text3);
		psdLayout = findViewById(R.id.psdLayout);
		yzmLayout = findViewById(R.id.yzmLayout);
		countryLayout = (LinearLayout) B(R.id.quhaoSelect, this);
		yzmInput = (EditText) findViewById(R.id.yzmInput);
		countryCode = (TextView) findViewById(R.id.quhao);
		getYzmBtn = (TextView) B(R.id.getYzm, this);
		B(R.id.closeBtn, this);
		psdLoginBtn = B(R.id.psdLogin, this);
		B(R.id.loginBtn, this);
		B(R.id.WXLogin, this);
		B(R.id.QQLogin, this);

		// An EXTRA_INTENT value of 1 selects account mode; a missing extra reads as -1 and, like
		// any other value, leaves loginType at 0.
		int loginType = 0;
		if(getIntent().getIntExtra(Intent.EXTRA_INTENT, -1) == 1) {
			loginType = 1;
		}
		// Account mode forces password login, hides the mode toggle and the country picker, and
		// clears the phone field's padding.
		if(loginType != 0) {
			usePsdLogin = false;
			psdLoginBtn.setVisibility(View.GONE);
			countryLayout.setVisibility(View.GONE);
			phoneInput.setPadding(0, 0, 0, 0);
			phoneInput.setHint("请输入账号/手机号");
		}
		refreshLoginMode();
		// The title is set after refreshLoginMode because refreshLoginMode overwrites titleText.
		if(loginType != 0) {
			titleText.setText("家庭账号登录");
		}

		String myCountryCode = AppContext.getInstance().getCountryCode();
		if(!TextUtils.isEmpty(myCountryCode)) {
			countryCode.setText(myCountryCode);
		}

		// Prefills the password stored under key "psd" in the private "psd" preferences file; an
		// empty value leaves the field blank.
		String lastPsd = AppContext.getInstance().context.getSharedPreferences("psd", Context.MODE_PRIVATE).getString("psd", "");
		if(!TextUtils.isEmpty(lastPsd)) {
			psdInput.setText(lastPsd);
		}

		//手机号
		String myPhone = AppContext.getInstance().getPhone();
		// The saved phone is restored only in phone mode, so account mode does not receive it.
		if(!TextUtils.isEmpty(myPhone) && loginType == 0) {
			phoneInput.setText(myPhone);
		}
		smsCountdown = new SmsCodeSender(r, getYzmBtn, getYzmBtn);

		phoneInput.setFocusable(true);
		phoneInput.setFocusableInTouchMode(true);
		if(loginType == 0) {
			phoneInput.requestFocus();
		}
		// Keeps the keyboard shown on entry and pans the window instead of resizing it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Switches the password block, the forgot-password link, the code block and the hint together
	 * on usePsdLogin, sets the title to the current mode, and sets loginTypeText to the other
	 * mode, the one the psdLogin toggle switches to.
	 */
	public final void refreshLoginMode() {
		psdLayout.setVisibility(usePsdLogin ? View.GONE : View.VISIBLE);
		forgetPsdText.setVisibility(usePsdLogin ? View.INVISIBLE : View.VISIBLE);
		yzmLayout.setVisibility(usePsdLogin ? View.VISIBLE : View.GONE);
		hintText.setVisibility(usePsdLogin ? View.VISIBLE : View.GONE);
		titleText.setText(usePsdLogin ? getString(R.string.login_yzm) : getString(R.string.login_psd));
		loginTypeText.setText(usePsdLogin ? getString(R.string.login_psd) : getString(R.string.login_yzm));
	}

	/**
	 * Builds the number sent to the server: for "+86" the bare input is used, otherwise the code
	 * text is put in front, so "+44" with 12345 gives "+4412345"; no trimming or digit check is
	 * done.
	 */
	public final String getFullPhone() {
		String phone;
		if (countryCode.getText().toString().equals("+86")) {
			phone = phoneInput.getText().toString();
		} else {
			phone = countryCode.getText().toString() + phoneInput.getText().toString();
		}
		return phone;
	}

	/**
	 * Returns false for an empty phone field after passing R.string.phone_hint to J; the number's
	 * format is not checked.
	 */
	public final boolean checkPhoneInput() {
		if (TextUtils.isEmpty(phoneInput.getText().toString())) {
			J(R.string.phone_hint);
			return false;
		}
		return true;
	}

	@Override
	public void y() {

	}

	@Override
	public void d() {

	}

	@Override
	public void z(UserInfoBean user) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.closeBtn:
				finish();
				break;
			case R.id.quhaoSelect:
				Intent countryCodePickerIntent = new Intent(PhoneLoginActivity.this, PickActivity.class);
				M(countryCodePickerIntent, 111, true);
				break;
			case R.id.getYzm:
				// An empty phone stops the code request; the sender gets the same full number that
				// loginWithYzm later sends.
				if (!checkPhoneInput()) {
					return;
				}
				smsCountdown.sendSmsCode(getFullPhone(), null);
				break;
			case R.id.psdLogin:
				usePsdLogin = !usePsdLogin;
				refreshLoginMode();
				break;
			// Each branch checks the phone and then the second field. When checkProtocol returns
			// true, login runs at once; otherwise the same login call is left in the callback
			// handed to it.
			case R.id.loginBtn:
				if (usePsdLogin) {
					if (!checkPhoneInput()) {
						return;
					}
					if (TextUtils.isEmpty(yzmInput.getText().toString())) {
						J(R.string.yzm_hint);
					} else {
						if(checkProtocol(new ProtocolCallback() {
							@Override
							public void onProtocolAgreed() {
								loginWithYzm();
							}
						})) {
							loginWithYzm();
						}
					}
				} else {
					if (!checkPhoneInput()) {
						return;
					}
					if (TextUtils.isEmpty(psdInput.getText().toString())) {
						J(R.string.psd_hint);
					} else {
						if(checkProtocol(new ProtocolCallback() {
							@Override
							public void onProtocolAgreed() {
								loginWithPsd();
							}
						})) {
							loginWithPsd();
						}
					}
				}
				break;
			case R.id.WXLogin:
				if(checkProtocol(new ProtocolCallback() {
					@Override
					public void onProtocolAgreed() {
						loginWithWechat();
					}
				})) {
					loginWithWechat();
				}
				break;
			case R.id.QQLogin:
				if(checkProtocol(new ProtocolCallback() {
					@Override
					public void onProtocolAgreed() {
						loginWithQQ();
					}
				})) {
					loginWithQQ();
				}
				break;
			case R.id.forgetPsd:
				Intent intent = PhoneSmsActivity.createIntent(r, 10);
				L(intent);
				break;
			case R.id.eyeBtn:
				EditText editText=(EditText) psdInput;
				Button button = eyeBtn;
				if (protocolAccepted) {
					button.setBackground(this.getResources().getDrawable(R.drawable.eye_close));
					protocolAccepted = false;
					editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					button.setBackground(this.getResources().getDrawable(R.drawable.eye_open));
					protocolAccepted = true;
					editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				if (!editText.getText().toString().trim().equals("")){
					editText.setSelection(editText.getText().toString().trim().length());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends telphone and yzmCode to the SMS login endpoint; request code 1007 lets onResult tell
	 * this reply apart from a password login reply.
	 */
	public final void loginWithYzm() {
		H(R.string.logging);
		ApiClient.request(com.alibaba.sdk.android.push.a.c_2.a(
				"telphone", getFullPhone(),
				"yzmCode", yzmInput.getText().toString()
		), ApiEndpoints.smsLoginPath, 1007, new LoginResultCallback(this));
	}

	/**
	 * Works like loginWithYzm but sends the password to the password login endpoint with request
	 * code 1009, which onResult also uses to decide whether to save the password.
	 */
	public final void loginWithPsd() {
		H(R.string.logging);
		ApiClient.request(com.alibaba.sdk.android.push.a.c_2.a(
				"telphone", getFullPhone(),
				"password", psdInput.getText().toString()
		), ApiEndpoints.loginPath, 1009, new LoginResultCallback(this));
	}

	@Override
	public void onResult(int requestCode, String resultData, Boolean isTrue) {
		A();
		// Replies with any other request code are ignored here, after the A call has run.
		if (requestCode == 1007 || requestCode == 1009) {
			if (isTrue) {
				// Saved only after a successful login; onCreate reads AppContext.getCountryCode
				// and getPhone to prefill the fields.
				AppContext.getInstance().saveCountryCode(countryCode.getText().toString());
				AppContext.getInstance().savePhone(phoneInput.getText().toString());
				if (requestCode == 1009) {
					AppContext.getInstance().savePassword(psdInput.getText().toString());
				}

				String phone = "";
				if (!TextUtils.isEmpty(getFullPhone())) {
					phone = getFullPhone();
				}
				onLoginSuccess();
			} else {
				K(resultData);
			}

		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 is the request code used when onClick opens the picker, and a cancelled pick leaves
		// the shown code as it was. The picked entry is parsed from the "country" extra, and its a
		// field is shown with a leading plus.
		if(requestCode == 111) {
			if(resultCode == RESULT_OK) {
				com.sahooz.library.countrypicker.a_2 country = com.sahooz.library.countrypicker.a_2.b(data.getStringExtra("country"));
				countryCode.setText("+" + country.a);
			}
		}
	}
}
