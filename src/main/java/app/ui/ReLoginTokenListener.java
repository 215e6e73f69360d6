/*
 * Token-check listener for re-login: both outcomes mark the activity ready and set whether one-key
 * login may be used, then run the shared static pendingLoginAction if one was queued.
 */
package app.ui;

import com.am1105.ryzs.activity.ReLoginActivity;
import com.mobile.auth.gatewayauth.TokenResultListener;

public class ReLoginTokenListener implements TokenResultListener {
    public final ReLoginActivity activity;

    public ReLoginTokenListener(ReLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTokenFailed(String s) {
        activity.A();
        // 设置可以请求了 此时只能用普通的登录
        activity.isReady = true;
        activity.useOneKeyLogin = false;
        // The action is static on ReLoginActivity, so one queued while the check was running is
        // executed here; it is not cleared afterwards.
        Runnable action = ReLoginActivity.pendingLoginAction;
        if (action != null) {
            action.run();
        }
    }

    @Override
    public void onTokenSuccess(String s) {
        activity.A();
        // 设置可以请求了 此时可用一键登录
        activity.isReady = true;
        activity.useOneKeyLogin = true;
        Runnable action = ReLoginActivity.pendingLoginAction;
        if (action != null) {
            action.run();
        }
    }
}
