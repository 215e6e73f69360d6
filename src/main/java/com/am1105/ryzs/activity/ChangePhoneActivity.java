/*
 * Changes the account's phone number in two rounds on one screen, switched by oldPhoneChecked:
 * first an SMS code for the current number is checked (request 1113), then a new-number field
 * appears and the new number with its code is checked (request 1115). On the second success the
 * number is saved locally, an ACTION_REFRESH_USER broadcast goes out and the screen closes; a
 * failure in either round leaves that round in place so the user can retry.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.am1105.ryzs.R;

import java.util.HashMap;

import app.api.ApiClient;
import app.callback.ResultCallback;
import app.common.MapUtils;
import app.util.ApiEndpoints;
import app.util.AppContext;
import app.util.AppUtils;
import app.util.SmsCodeSender;
import zuo.biao.library.observer.UserInfoBean;

/**
 * 更换手机号：先用短信验证码验证原手机号，再验证新手机号并换绑
 */
public class ChangePhoneActivity extends CommonBackTitleActivity implements View.OnClickListener, ResultCallback {

    public TextView phoneShowText;
    public EditText phoneInput;
    public EditText yzmInput;
    public TextView getYzmBtn;
    public TextView nextStepBtn;
    public SmsCodeSender smsCountdown;
    /**
     * 原手机号验证通过后为 true
     */
    public boolean oldPhoneChecked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_change_phone);
        initTitleBar();
        phoneShowText = findViewById(R.id.phoneShowText);
        phoneInput = findViewById(R.id.phoneEdit);
        yzmInput = findViewById(R.id.yzmInput);
        getYzmBtn = B(R.id.getYzm, this);
        nextStepBtn = B(R.id.nextStepBtn, this);
        smsCountdown = new SmsCodeSender(r, getYzmBtn, getYzmBtn);
        phoneShowText.setText(AppContext.getInstance().getCountryCode() + "  " + currentPhone());
        // The new-number field stays hidden in the first round, while the text shows the current
        // number.
        phoneInput.setVisibility(View.GONE);
    }

    public String currentPhone() {
        // Prefers the phone of MainActivity.currentUser and falls back to the phone stored in
        // AppContext when no user is loaded.
        return MainActivity.currentUser != null ? MainActivity.currentUser.phone : AppContext.getInstance().getPhone();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getYzm:
                // In the first round the code goes to the current number with nothing to type; in
                // the second the typed number must be non-empty first.
                if (!oldPhoneChecked) {
                    smsCountdown.sendSmsCode(currentPhone(), null);
                } else if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    J(R.string.phone_hint);
                } else {
                    smsCountdown.sendSmsCode(phoneInput.getText().toString(), null);
                }
                break;
            case R.id.nextStepBtn:
                String code = yzmInput.getText().toString();
                // An empty code stops here without a request.
                if (TextUtils.isEmpty(code)) {
                    J(R.string.yzm_hint);
                    return;
                }
                I("");
                if (!oldPhoneChecked) {
                    ApiClient.request(MapUtils.singletonMap("yzmCode", code), ApiEndpoints.oldPhoneCheckPath, 1113, this);
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("telphone", phoneInput.getText().toString());
                    params.put("yzmCode", code);
                    ApiClient.request(params, ApiEndpoints.newPhoneCheckPath, 1115, this);
                }
                break;
        }
    }

    @Override
    public void onResult(int requestId, String result, Boolean isSuccess) {
        A();
        if (!isSuccess) {
            K(result);
            return;
        }
        if (requestId == 1113) {
            // 原手机号已验证，接着输入新手机号
            oldPhoneChecked = true;
            phoneShowText.setText(R.string.new_phone_verify);
            phoneInput.setVisibility(View.VISIBLE);
            phoneInput.requestFocus();
            yzmInput.setText("");
            // timer is null if no code was requested yet; onFinish is called by hand after cancel,
            // so whatever the countdown does when it ends happens now, before the new number needs
            // its own code.
            if (smsCountdown.timer != null) {
                smsCountdown.timer.cancel();
                smsCountdown.timer.onFinish();
            }
            nextStepBtn.setText(R.string.complete);
        } else if (requestId == 1115) {
            // Saved before the broadcast and finish, so the stored phone already holds the new
            // number when they run.
            AppContext.getInstance().savePhone(phoneInput.getText().toString());
            J(R.string.change_succeed);
            AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_USER");
            finish();
        }
    }

    @Override
    public String getTitleText() {
        return getString(R.string.change_bind_phone);
    }

    @Override
    public void y() {
    }

    @Override
    public void z(UserInfoBean userInfo) {
    }
}
