/*
 * Token listener for the one-key login check: failure turns the activity's one-key flag off, and a
 * success result carrying code 600024 calls accelerateLoginPage with 5000 and a no-op pre-login
 * listener.
 */
package app.ui;

import com.am1105.ryzs.activity.OneKeyLoginActivity;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class OneKeyLoginAccelerateListener implements TokenResultListener {
    public final OneKeyLoginActivity activity;

    public OneKeyLoginAccelerateListener(OneKeyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTokenFailed(String s) {
        activity.useOneKeyLogin = false;
    }

    @Override
    public void onTokenSuccess(String s) {
        try {
            if ("600024".equals(TokenRet.fromJson(s).getCode())) {
                activity.authHelper.accelerateLoginPage(5000, new PreLoginEmptyListener(activity));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
