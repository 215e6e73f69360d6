/*
 * Verifies a phone number by SMS and passes the number and the typed code on, either back to the
 * caller or to ResetPsdActivity. The mode comes from the EXTRA_INTENT extra that createIntent
 * sets. With 30 the stored phone is used and the code is sent at once; otherwise the user types a
 * number, and SendBtn first checks it on the server with request code 1010. After a passed check,
 * onResult sends the code through SmsCodeSender, and a 1006 result shows the code layout and keeps
 * the returned data as smsToken. d wires the listeners, and a complete code in VerifyCodeView ends
 * the activity.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.common.MapUtils;
import app.font.Utils;
import app.util.ApiEndpoints;
import app.util.AppContext;
import app.util.SmsCodeSender;

import com.am1105.ryzs.R;
import com.am1105.ryzs.view.VerifyCodeView;
import com.sahooz.library.countrypicker.PickActivity;

import app.callback.ResultCallback;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class PhoneSmsActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
	public Button sendBtn;
	public EditText phoneInput;
	public TextView phoneShowText;
	public TextView reSendBtn;
	public TextView countryCode;
	public RelativeLayout SmsLayout;
	public VerifyCodeView codeView;
	public TextView titleText;

	public SmsCodeSender smsCountdown;
	public String phone;
	public int requestType;

	/**
	 * The type goes under Intent.EXTRA_INTENT; onCreate reads it back with 10 as the default, so
	 * an intent without it behaves as 10.
	 */
	public static Intent createIntent(Context context, int requestType) {
		return new Intent(context, PhoneSmsActivity.class).putExtra(Intent.EXTRA_INTENT, requestType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();

		setContentView(R.layout.activity_phone_sms);

		B(R.id.closeBtn, this);
		sendBtn = (Button) B(R.id.SendBtn, this);
		phoneInput = (EditText) findViewById(R.id.phoneInput);
		B(R.id.quhaoSelect, this);
		countryCode = (TextView) findViewById(R.id.quhao);
		SmsLayout = (RelativeLayout) findViewById(R.id.SmsLayout);
		phoneShowText = (TextView) findViewById(R.id.phoneShowText);
		reSendBtn = (TextView) B(R.id.reSend, this);
		Button confirmBtn = (Button) findViewById(R.id.confirm_button);
		codeView = (VerifyCodeView) findViewById(R.id.verify_code_view);
		titleText = findViewById(R.id.title);

		// The code layout stays hidden until a code has been sent, except for type 30, which shows
		// it right away.
		SmsLayout.setVisibility(View.GONE);
		String myCountryCode = AppContext.getInstance().getCountryCode();
		if (!TextUtils.isEmpty(myCountryCode)) {
			countryCode.setText(myCountryCode);
		}

		requestType = getIntent().getIntExtra(Intent.EXTRA_INTENT, 10);
		smsCountdown = new SmsCodeSender(r, reSendBtn, reSendBtn);
		// Type 30 needs no typed number: it takes the signed-in user's phone, or else builds one
		// from the saved country code and phone the same way getFullPhone does, so "+86" drops the
		// prefix.
		if (requestType == 30) {
			if (MainActivity.currentUser != null) {
				phone = MainActivity.currentUser.phone;
				phoneShowText.setText(AppContext.getInstance().getCountryCode() + "  " + phone);
			} else {
				if (AppContext.getInstance().getCountryCode().equals("+86")) {
					phone = AppContext.getInstance().getPhone();
				} else {
					phone = AppContext.getInstance().getCountryCode() + AppContext.getInstance().getPhone();
				}
				phoneShowText.setText(AppContext.getInstance().getCountryCode() + "  " + AppContext.getInstance().getPhone());
			}
			smsCountdown.sendSmsCode(phone, this);
			SmsLayout.setVisibility(View.VISIBLE);
		}

		if (requestType == 20) {
			titleText.setText(getString(R.string.phone_bind_third));
		}

		// d must run after the views above are found, because it attaches listeners to phoneInput
		// and codeView.
		d();
	}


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
	 * Blocks repeated SendBtn taps while a check is running. Only a failed check or a failed send
	 * clears it, so after a successful send any further taps are ignored.
	 */
	public boolean sending = false;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.closeBtn:
				finish();
				break;
			case R.id.quhaoSelect:
				Intent countryCodePickerIntent = new Intent(PhoneSmsActivity.this, PickActivity.class);
				M(countryCodePickerIntent, 111, true);
				break;
			case R.id.reSend:
				// Resends to the number held in phone, not to what the input holds now.
				I("");
				smsCountdown.sendSmsCode(phone, this);
				break;
			case R.id.SendBtn:
				if (sending) {
					return;
				}
				sending = true;

				I("");
				ApiClient.request(MapUtils.singletonMap("telphone", getFullPhone()), ApiEndpoints.checkPhonePath, 1010, this);
				break;
			default:
				break;
		}
	}

	public String smsToken;

	@Override
	public void onResult(int requestCode, String resultData, Boolean isTrue) {
		if (requestCode == 1010) {
			if (!isTrue) {
				A();
				sending = false;
				K(resultData);
				return;
			}
			// A passed check fixes phone to the checked number and shows it after the country code
			// with two spaces between them.
			phone = getFullPhone();
			phoneShowText.setText(countryCode.getText().toString() + "  " + phoneInput.getText().toString());
			if (requestType == 10) {
				smsCountdown.sendSmsCode(phone, this);
			} else {
				smsCountdown.sendSmsCode(phone, this);
			}

		} else if (requestCode == 1006) {
			// On a 1006 result, success shows the code layout and moves focus to codeView; failure
			// clears sending so SendBtn works again, and empties smsToken.
			A();
			if (isTrue) {
				SmsLayout.setVisibility(View.VISIBLE);

				codeView.setFocusable(true);
				codeView.setFocusableInTouchMode(true);
				codeView.requestFocus();

				// smsToken is the "data" string of the JSON reply.
				smsToken = Utils.parseJsonObject(resultData).getString("data");
			} else {
				sending = false;

				K(resultData);
				smsToken = "";
			}
		}
	}

	@Override
	public void y() {

	}

	@Override
	public void d() {
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
			}

			@Override
			public void afterTextChanged(Editable paramEditable) {
			}

			@Override
			public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
				// Enables SendBtn only while the phone field holds text, so emptying the field
				// disables it again.
				if (TextUtils.isEmpty(phoneInput.getText().toString())) {
					sendBtn.setEnabled(false);
				}
				if (!(TextUtils.isEmpty(phoneInput.getText().toString()))) {
					sendBtn.setEnabled(true);
				}
			}
		});

		phoneInput.setFocusable(true);
		phoneInput.setFocusableInTouchMode(true);
		phoneInput.requestFocus();

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// The listener fires once VerifyCodeView reports a complete code, and the activity
		// finishes in both branches.
		codeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
			@Override
			public void inputComplete(String code) {
				// 20: the phone and code go back to the bind request; 10 and 30: a new password is set with them
				if (requestType == 20) {
					setResult(RESULT_OK, new Intent().putExtra("INTENT_PHONE", phone).putExtra(Intent.EXTRA_INTENT, code));
				} else {
					L(new Intent(r, ResetPsdActivity.class).putExtra("INTENT_PHONE", phone).putExtra("INTENT_VERIFY", code));
				}
				finish();
			}
		});
	}

	@Override
	public void z(UserInfoBean user) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111) {
			if (resultCode == RESULT_OK) {
				// Applies a country picked under request code 111, shown with a leading plus;
				// getFullPhone reads this text.
				com.sahooz.library.countrypicker.a_2 country = com.sahooz.library.countrypicker.a_2.b(data.getStringExtra("country"));
				countryCode.setText("+" + country.a);
			}
		}
	}
}
