/*
 * Sits in front of each callback that ApiClient.request and postRequest receive and catches
 * replies whose text contains one of three login-failure phrases. On a match it clears the session
 * and shows a blocking dialog; other replies go on to the wrapped callback.
 */
package app.api;

import android.content.Intent;

import app.callback.ResultCallback;
import app.dialog.PermissionDialog;

import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.activity.MainActivity;

/**
 * 统一处理认证相关错误（如登录过期）。
 * */
public class AuthErrorCallback implements ResultCallback {

    /**
     * Receives replies that are not intercepted; may be null, and is then skipped.
     */
    public final ResultCallback next;

    public AuthErrorCallback(ResultCallback next) {
        this.next = next;
    }

    @Override
    public void onResult(int requestId, String resultMsg, Boolean isSuccess) {
        // resultMsg must not be null. On a match, next is never called, so the original caller
        // never sees this reply.
        if (resultMsg.contains("认证出错") || resultMsg.contains("重新登录") || resultMsg.contains("token失效")) {
            ApiClient.saveToken("", "");
            // Positive choice logs out through ApiClient.logout; negative choice reopens
            // MainActivity as a new task.
            ApiClient.noticeDialog = new PermissionDialog(
                    MainActivity.mainContext, "下线通知", "登录已过期，请您重新登录",
                    "重新登录", "暂不登录", 0,
                    new PermissionDialog.DialogListener() {
                        @Override
                        public void onDialogResult(int position, boolean isPositive) {
                            ApiClient.noticeDialog.dismiss();
                            if (!isPositive) {
                                MainApplication app = MainApplication.instance;
                                Intent intent = MainActivity.createIntent(app);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                app.startActivity(intent);
                            } else {
                                ApiClient.logout(MainApplication.instance);
                            }
                        }
                    });
            // Touch-outside and back cancellation are disabled so the user has to pick one of the
            // two buttons.
            ApiClient.noticeDialog.setCanceledOnTouchOutside(false);
            ApiClient.noticeDialog.setCancelable(false);
            ApiClient.noticeDialog.show();
        } else {
            if (next != null) {
                next.onResult(requestId, resultMsg, isSuccess);
            }
        }
    }
}
