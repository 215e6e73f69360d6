// Stands in for Aliyun number auth's PhoneNumberAuthHelper. One-key login asks the carrier's gateway for the
// phone's own number, which can't be reached from here: every step answers "not available" through the failure
// callbacks, so the app falls back to its own SMS and password login.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;
    private static final String CODE_NOT_AVAILABLE = "600013";

    private TokenResultListener listener;
    private final PnsReporter reporter = new PnsReporter();

    PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /** The app's key to the carrier gateway, which can't be reached from here. */
    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void checkEnvAvailable(int serviceType) {
        if (listener != null) {
            listener.onTokenFailed(notAvailable());
        }
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        preLoginListener.onTokenFailed("", notAvailable());
    }

    /** The login page asks the carrier for a token: not available here either. */
    public void getLoginToken(Context context, int timeout) {
        if (listener != null) {
            listener.onTokenFailed(notAvailable());
        }
    }

    /** No login page is ever shown, so there is no loading to hide. */
    public void hideLoginLoading() {
    }

    private static String notAvailable() {
        TokenRet ret = new TokenRet();
        ret.setCode(CODE_NOT_AVAILABLE);
        ret.setMsg("一键登录不可用");
        return JSON.toJSONString(ret);
    }
}
