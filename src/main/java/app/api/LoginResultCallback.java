/*
 * Saves the session from a successful login reply before passing the reply on. The reply's data.id
 * becomes the token and its msg field becomes userId, which buildHeaders then sends as the token
 * header.
 */
package app.api;

import com.alibaba.fastjson.JSONObject;

import app.callback.ResultCallback;
import app.font.Utils;

/**
 * 登录结果解析
 * */
public class LoginResultCallback implements ResultCallback {

    public final ResultCallback next;

    public LoginResultCallback(ResultCallback next) {
        this.next = next;
    }

    @Override
    public void onResult(int requestId, String resultMsg, Boolean isSuccess) {
        if (isSuccess) {
            JSONObject json = Utils.parseJsonObject(resultMsg);
            String raw = json.getString("msg");
            JSONObject data = json.getJSONObject("data");
            String normalToken = "" + data.getIntValue("id");
            ApiClient.saveToken(normalToken, raw);
        }

        // Forwarded whether or not the login succeeded; next must not be null.
        next.onResult(requestId, resultMsg, isSuccess);
    }
}
