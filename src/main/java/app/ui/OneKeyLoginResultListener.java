/*
 * Receives the final one-key login outcome: on failure it hides the loading view, reports a cancel
 * string or the result's message, and detaches itself; on success with code 600000 it hands the
 * token to loginWithToken.
 */
package app.ui;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.OneKeyLoginActivity;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class OneKeyLoginResultListener implements TokenResultListener {
    public final OneKeyLoginActivity activity;

    public OneKeyLoginResultListener(OneKeyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTokenFailed(String s) {
        activity.A();
        activity.authHelper.hideLoginLoading();
        try {
            final TokenRet ret = TokenRet.fromJson(s);
            if ("700000".equals(ret.getCode())) {
                activity.J(R.string.one_key_login_cancel);
            } else {
                activity.K(ret.getMsg());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after a failure even when parsing threw, so this listener always detaches after
        // onTokenFailed.
        activity.authHelper.setAuthListener(null);
    }

    @Override
    public void onTokenSuccess(String s) {
        activity.A();
        try {
            final TokenRet ret = TokenRet.fromJson(s);
            if ("600001".equals(ret.getCode())) {
            }
            if ("600000".equals(ret.getCode())) {
                activity.loginWithToken(ret.getToken());
                // Other success codes leave the listener attached, so later results from the same
                // helper still arrive here.
                activity.authHelper.setAuthListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
