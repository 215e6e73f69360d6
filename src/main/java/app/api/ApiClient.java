/*
 * Keeps the login session in static fields and turns API calls into HTTP tasks. The static block
 * reads the server base URL from settings once; request and postRequest append a path to it,
 * attach headers from buildHeaders and wrap the caller's callback in AuthErrorCallback so
 * login-failure replies are handled first. buildHeaders reloads the session through loadSession
 * when userId is empty, and saveToken writes it back in the joined form that loadSession splits.
 * logout resets the user state and opens a login screen.
 */
package app.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.common.MapUtils;
import app.callback.ResultCallback;
import app.dialog.PermissionDialog;
import app.net.HttpGetTask;
import app.net.HttpManager;
import app.net.HttpPostTask;
import app.util.ApiEndpoints;
import app.util.AppContext;
import app.util.AppUtils;
import app.util3.AppSettings;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.activity.LoginActivity;
import com.am1105.ryzs.activity.MainActivity;
import com.am1105.ryzs.activity.ReLoginActivity;

import java.util.Map;

public class ApiClient {

    /**
     * Token part of the stored session, set by saveToken and loadSession; buildHeaders does not
     * send it.
     */
    public static String token = "";
    /**
     * Sent as the token header; while empty, buildHeaders reloads the session first.
     */
    public static String userId = "";
    /**
     * Push-service device id sent as deviceNo, left empty when the push service is unavailable.
     */
    public static String deviceId = "";

    /**
     * Held statically so the dialog's own listener can dismiss it.
     */
    public static PermissionDialog noticeDialog;

    static {
        // Runs once, when the class is first used, so a later change to the stored address is not
        // picked up in the same process; if the preferences are null, baseUrl keeps its existing
        // value.
        boolean testMode = AppSettings.testModeEnabled;
        SharedPreferences settings = AppSettings.context.getSharedPreferences("SHARE_PREFS_APP_SETTING", 0);
        if (settings != null) {
            // The stored server address becomes the base of every request URL.
            if (testMode) {
                ApiEndpoints.baseUrl = settings.getString("KEY_SERVER_ADDRESS_TEST", "http://203.0.113.10:8081/");
            } else {
                ApiEndpoints.baseUrl = settings.getString("KEY_SERVER_ADDRESS_NORMAL", "https://api.server.example/app/");
            }
        }
    }

    /**
     * Clears the current user, broadcasts the refresh and exit actions, then opens LoginActivity
     * when no phone is stored, or ReLoginActivity otherwise.
     */
    public static void logout(Context context) {
        MainActivity.currentUser = null;
        MainActivity.accountBound = false;
        Intent intent = new Intent();
        intent.setAction("ACTION_EXIT_APP");
        AppUtils.sendBroadcastAction(context, "ACTION_REFRESH_USER");
        context.sendBroadcast(intent);
        if (TextUtils.isEmpty(AppContext.getInstance().getPhone())) {
            intent = LoginActivity.createIntent(context);
        } else {
            Runnable runnable = ReLoginActivity.pendingLoginAction;
            intent = new Intent(context, ReLoginActivity.class);
        }
        // Required because callers such as AuthErrorCallback pass the application context, and
        // starting an activity from a non-activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void request(Map<String, Object> data, String url, int requestId, ResultCallback callback) {
        HttpManager manager = HttpManager.getInstance();
        Map<String, String> headers = buildHeaders();
        // No separator is inserted, so the slash between base and path must come from one of them.
        String fullUrl = new StringBuilder().append(ApiEndpoints.baseUrl).append(url).toString();
        AuthErrorCallback authCallback = new AuthErrorCallback(callback);
        new HttpGetTask(manager, fullUrl, data, headers, requestId, authCallback).execute();
    }

    /**
     * Splits the stored TOKEN value at '_', the reverse of saveToken: "42_abc" gives token "42"
     * and userId "abc"; an empty stored value leaves both empty.
     */
    public static void loadSession() {
        SharedPreferences token = AppContext.getInstance().context.getSharedPreferences("TOKEN", 0);
        String authToken = token.getString("TOKEN", "");

        String normalToken = "";
        String raw = "";
        if (!TextUtils.isEmpty(authToken)) {
            normalToken = authToken.split("_")[0];
            raw = authToken.split("_")[1];
        }

        userId = raw;
        ApiClient.token = normalToken;

        final CloudPushService service = PushServiceFactory.getCloudPushService();
        if (service != null) {
            deviceId = service.getDeviceId();
        } else {
            deviceId = "";
        }
    }

    /**
     * Same flow as request but sent as a POST; endWithSlash is passed to HttpPostTask unchanged.
     */
    public static void postRequest(
            Map<String, Object> data, String url, boolean endWithSlash,
            int requestId, ResultCallback callback) {
        HttpManager manager = HttpManager.getInstance();
        Map<String, String> headers = buildHeaders();
        String fullUrl = new StringBuilder().append(ApiEndpoints.baseUrl).append(url).toString();
        AuthErrorCallback authCallback = new AuthErrorCallback(callback);
        new HttpPostTask(manager, fullUrl, endWithSlash, data, headers, requestId, authCallback).execute();
    }

    /**
     * An empty userId triggers loadSession first; if it is still empty afterwards, the token
     * header is left out.
     */
    public static Map<String, String> buildHeaders() {
        if (TextUtils.isEmpty(userId)) {
            loadSession();
        }
        Map<String,String> headers = MapUtils.singletonMap("content-type", "application/json;charset=utf-8");
        if (!TextUtils.isEmpty(userId)) {
            headers.put("token", userId);
        }
        headers.put("osType", "01");
        headers.put("appVersion", AppUtils.getVersionName(MainApplication.instance));

        if (TextUtils.isEmpty(deviceId)) {
            CloudPushService service = PushServiceFactory.getCloudPushService();
            deviceId = service != null ? service.getDeviceId() : "";
        }
        headers.put("deviceNo", deviceId);
        headers.put("appId", "13");
        return headers;
    }

    /**
     * Persists "token_userId" only when both are set and an empty value only when both are empty;
     * if exactly one is empty, the fields change but storage keeps its old value.
     */
    public static void saveToken(String token, String userId) {
        ApiClient.token = token;
        ApiClient.userId = userId;
        if (TextUtils.isEmpty(token) && TextUtils.isEmpty(userId)) {
            MainApplication.instance.saveToken("");
        }
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            MainApplication.instance.saveToken(token + "_" + userId);
        }
    }
}
