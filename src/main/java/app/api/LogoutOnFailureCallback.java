/*
 * Passes the reply on first; only when it succeeded does it clear the token, stored phone and
 * password, and then call logout.
 */
package app.api;

import android.content.Context;

import app.callback.ResultCallback;
import app.util.AppContext;

/**
 * 登出后统一处理退出流程。
 * */
public class LogoutOnFailureCallback implements ResultCallback {

    public final ResultCallback next;
    public final Context context;

    public LogoutOnFailureCallback(ResultCallback next, Context context) {
        this.next = next;
        this.context = context;
    }

    @Override
    public void onResult(int requestId, String resultMsg, Boolean isSuccess) {
        // Runs before the session is cleared, so next still sees the logged-in state; next must
        // not be null.
        next.onResult(requestId, resultMsg, isSuccess);

        if (isSuccess) {
            ApiClient.saveToken("", "");
            // With the phone cleared, logout opens LoginActivity rather than ReLoginActivity.
            AppContext.getInstance().savePhone("");
            AppContext.getInstance().savePassword("");
            ApiClient.logout(context);
        }
    }
}
