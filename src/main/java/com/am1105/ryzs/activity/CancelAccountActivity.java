/*
 * Shows a screen whose confirm button opens a confirmation dialog; only a positive answer sends
 * the cancellation request, and that reply goes to a LogoutOnFailureCallback rather than to this
 * activity.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;
import android.view.View;

import com.am1105.ryzs.R;

import app.api.ApiClient;
import app.api.LogoutOnFailureCallback;
import app.callback.ResultCallback;
import app.dialog.PermissionDialog;
import app.util.ApiEndpoints;
import zuo.biao.library.observer.UserInfoBean;

/**
 * 注销账号：说明注销的后果，确认后请求注销；成功后清除登录信息并退出登录
 */
public class CancelAccountActivity extends CommonBackTitleActivity implements View.OnClickListener, ResultCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_cancel_account);
        initTitleBar();
        B(R.id.confirm_button, this);
    }

    @Override
    public void onClick(View v) {
        // Request code 0 is passed to the dialog, but the listener ignores it and reacts only to
        // isPositive; a negative answer does nothing.
        new PermissionDialog(r, getString(R.string.cancel_account), getString(R.string.cancel_account_dig_content), true, 0,
                new PermissionDialog.DialogListener() {
                    @Override
                    public void onDialogResult(int requestCode, boolean isPositive) {
                        if (isPositive) {
                            H(R.string.cancel_loading);
                            // Request id 1026 tags this call; handling the response is left to the
                            // LogoutOnFailureCallback built with this activity and r.
                            ApiClient.request(null, ApiEndpoints.cancellationPath, 1026,
                                    new LogoutOnFailureCallback(CancelAccountActivity.this, r));
                        }
                    }
                }).show();
    }

    @Override
    public void onResult(int requestId, String result, Boolean isSuccess) {
        // A() runs on every result; result is passed to K only when the call failed, and a success
        // does nothing more here.
        A();
        if (!isSuccess) {
            K(result);
        }
    }

    @Override
    public String getTitleText() {
        return getString(R.string.cancel_account);
    }

    @Override
    public void y() {
    }

    @Override
    public void z(UserInfoBean userInfo) {
    }
}
