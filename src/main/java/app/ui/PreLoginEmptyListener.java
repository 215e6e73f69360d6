/*
 * Pre-login listener whose constructor and callbacks do nothing, passed where the login helper
 * needs a listener but no result is used.
 */
package app.ui;

import com.am1105.ryzs.activity.OneKeyLoginActivity;
import com.mobile.auth.gatewayauth.PreLoginResultListener;

public class PreLoginEmptyListener implements PreLoginResultListener {
    public PreLoginEmptyListener(OneKeyLoginActivity activity) {
    }

    @Override
    public void onTokenFailed(String s, String s1) {
    }

    @Override
    public void onTokenSuccess(String s) {
    }

}
