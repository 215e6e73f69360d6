/*
 * Ends the session whenever any reply arrives: the result is ignored, the stored token is cleared,
 * and logout opens a login screen.
 */
package app.api;

import android.content.Context;

import app.callback.ResultCallback;

/**
 * 统一退出登录：清除 token、广播退出、跳转登录页。
 * */
public class LogoutCallback implements ResultCallback {

    public final Context context;

    public LogoutCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(int requestId, String resultMsg, Boolean isSuccess) {
        ApiClient.saveToken("", "");
        ApiClient.logout(context);
    }
}
