/*
 * Redeems a membership exchange code that is either typed in or read from a scanned QR code.
 * Scanning starts as soon as the screen opens. A scan result arrives in onActiveCodeResult, which
 * checks the QR's member type against the type passed in the intent, fills the edit field and
 * clicks confirm. The confirm click sends the code to the exchange endpoint under request code
 * 1063, and onResult reports the outcome and closes the screen whether or not it succeeded.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.api.ApiClient;
import app.callback.ResultCallback;
import app.common.MapUtils;
import app.font.Utils;
import app.util.ApiEndpoints;
import app.util.AppUtils;
import app.util.PermissionUtils;

import com.am1105.ryzs.R;

import zuo.biao.library.observer.UserInfoBean;

public class DuiHuanMemberActivity extends ScanBaseActivity implements View.OnClickListener, ResultCallback {
    public EditText exchangeEdit;
    public Button confirmButton;
    /**
     * Read from the intent in onCreate; -1 means the intent gave no type, so scanned codes of any
     * type are accepted.
     */
    public int memberType;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        exchangeEdit = findViewById(R.id.duihuanEdit);
        B(R.id.toScanBtn, this);
        confirmButton = B(R.id.confirm_button, this);
    }

    @Override
    public void onActiveCodeResult(String result, String type) {
        // 数据 二维码上激活码的内容  result String 类型
        // 二维码会员类型 type String 类型

        if (memberType != -1){
            // The scanned type arrives as a string, so memberType is compared as its decimal text;
            // for example, memberType 3 accepts only type "3". On a mismatch the screen closes
            // without sending anything.
            if (!type.equals(memberType+"")){
                K("兑换的会员类型不匹配");
                finish();
                return;
            }
        }
        exchangeEdit.setText(result);
        // Clicking confirm sends a scanned code through the same empty check and request path as a
        // typed one.
        confirmButton.performClick();
    }

    @Override
    public void onResult(int requestCode, String text, Boolean isSuccess) {
        switch (requestCode){
            // 1063 is the request code passed in onClick; any other code is ignored.
            case 1063:
                A();
                if (isSuccess) {
                    K("兑换成功");
                    // On success, ACTION_REFRESH_USER is broadcast and RESULT_OK is set for the
                    // caller before the screen closes.
                    AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_USER");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    K(text);
                    // A failure shows the server's text and also closes the screen, so the user
                    // has to reopen it to retry.
                    finish();
                }
                break;
        }
    }

    @Override
    public void d() {

    }

    @Override
    public void y() {

    }

    @Override
    public void z(UserInfoBean userInfo) {

    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, so one tap cannot send the exchange request twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.confirm_button:
                String code = exchangeEdit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    K("请输入兑换码");
                    return;
                }
                I("兑换中...");
                // The code is sent as the single "exchangeCode" parameter; 1063 ties the reply to
                // the matching case in onResult.
                ApiClient.request(MapUtils.singletonMap("exchangeCode", code), ApiEndpoints.exchangeMemberPath, 1063, this);
                break;
            case R.id.toScanBtn:
                checkCameraPermissionAndScan();
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_dui_huan_member);
        initTitleBar();

        // The type is stored as an int under the EXTRA_INTENT key; if the extra is absent,
        // memberType falls back to -1.
        memberType = getIntent().getIntExtra(Intent.EXTRA_INTENT, -1);
        checkCameraPermissionAndScan();
    }

    @Override
    public String getTitleText() {
        return "兑换";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10001 is handled here; if camera permission is still missing, the
        // screen shows a message and closes.
        if (requestCode == 10001) {
            if (PermissionUtils.hasCameraPermission(r)) {
                startQrScan();
            } else {
                K("相机权限获取失败");
                finish();
            }
        }
    }
}
