/*
 * Logs in by the device's own number: after the agreement check the auth SDK is asked for a login
 * token, which is sent to the server to get the phone and log in. When useOneKeyLogin is false, or
 * the user picks the other option, LoginActivity opens and this screen closes.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;
import android.view.View;

import com.am1105.ryzs.R;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import app.api.ApiClient;
import app.api.LoginResultCallback;
import app.callback.ResultCallback;
import app.common.MapUtils;
import app.ui.OneKeyLoginAccelerateListener;
import app.ui.OneKeyLoginResultListener;
import app.util.ApiEndpoints;
import zuo.biao.library.observer.UserInfoBean;

/**
 * 本机号码一键登录；运营商认证不可用时转到其他登录方式
 */
public class OneKeyLoginActivity extends LoginBaseActivity implements View.OnClickListener, ResultCallback {

    public PhoneNumberAuthHelper authHelper;
    /**
     * 认证环境检查通过前为 true，检查失败后为 false
     */
    public boolean useOneKeyLogin = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_one_key_login);
        setupProtocolViews();
        B(R.id.closeBtn, this);
        B(R.id.onekeyLoginBtn, this);
        B(R.id.otherLogin, this);
        authHelper = PhoneNumberAuthHelper.getInstance(this, new OneKeyLoginAccelerateListener(this));
        authHelper.getReporter().setLoggerEnable(false);
        authHelper.setAuthSDKInfo("AUTH_SDK_SECRET_PLACEHOLDER");
        // Only started here; startOneKeyLogin reads useOneKeyLogin at tap time, so a tap before
        // the flag changes still tries the SDK.
        authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                finish();
                break;
            case R.id.otherLogin:
                L(LoginActivity.createIntent(r));
                finish();
                break;
            case R.id.onekeyLoginBtn:
                // When the agreement is not yet given, checkProtocol keeps the callback and
                // returns false, so login starts after the agreement window returns OK; otherwise
                // it starts right away.
                if (!checkProtocol(new ProtocolCallback() {
                    @Override
                    public void onProtocolAgreed() {
                        startOneKeyLogin();
                    }
                })) {
                    return;
                }
                startOneKeyLogin();
                break;
        }
    }

    public void startOneKeyLogin() {
        if (!useOneKeyLogin) {
            K("本机号码一键登录不可用，请使用其他方式登录");
            L(LoginActivity.createIntent(r));
            finish();
            return;
        }
        H(R.string.one_key_login_loading);
        // A new OneKeyLoginResultListener is set on each attempt before getLoginToken, which is
        // given a 5000 ms timeout.
        authHelper.setAuthListener(new OneKeyLoginResultListener(this));
        authHelper.getLoginToken(r, 5000);
    }

    /**
     * 用运营商认证得到的 token 换取本机号码并登录
     */
    public void loginWithToken(String token) {
        H(R.string.logging);
        // Request 1013 is answered through a LoginResultCallback built with this activity, not
        // directly through onResult.
        ApiClient.request(MapUtils.singletonMap("token", token), ApiEndpoints.getPhonePath, 1013, new LoginResultCallback(this));
    }

    @Override
    public void onResult(int requestId, String result, Boolean isSuccess) {
        A();
        if (isSuccess) {
            onLoginSuccess();
        } else {
            K(result);
        }
    }

    @Override
    public void y() {
    }

    @Override
    public void z(UserInfoBean userInfo) {
    }
}
