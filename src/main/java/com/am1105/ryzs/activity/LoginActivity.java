/*
 * Sign-in screen offering close, WeChat, phone, family and other login routes. The other-login
 * route opens OtherLoginTypeWindow for a result, and onActivityResult maps the choice it returns
 * to QQ or WeChat login.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.font.Utils;

import com.am1105.ryzs.R;

import zuo.biao.library.observer.UserInfoBean;

public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001) {
            if (resultCode == RESULT_OK) {
                // The choice comes back in EXTRA_INTENT. A value of 1 starts QQ login, and 0,
                // which is also the default when the extra is absent, starts WeChat login; any
                // other value does nothing.
                int type = data.getIntExtra(Intent.EXTRA_INTENT, 0);
                if (type == 1) {
                    loginWithQQ();
                }
                if (type == 0) {
                    loginWithWechat();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_login);

        setupProtocolViews();
        B(R.id.closeBtn, this);
        B(R.id.otherLogin, this);
        B(R.id.phoneLogin, this);
        B(R.id.WXLogin, this);
        B(R.id.familyLogin, this);
    }


    @Override
    public void d() {

    }

    @Override
    public void y() {

    }

    @Override
    public void z(UserInfoBean bean) {

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so a route is not opened twice.
        if (Utils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.closeBtn:
                finish();
                break;
            case R.id.otherLogin:
                M(new Intent(r, OtherLoginTypeWindow.class).putExtra(Intent.EXTRA_INTENT, 0), 2001, true);
                break;
            case R.id.familyLogin:
                // Family login reuses PhoneLoginActivity and differs from plain phone login only
                // by EXTRA_INTENT set to 1.
                L(new Intent(r, PhoneLoginActivity.class).putExtra(Intent.EXTRA_INTENT, 1));
                break;
            case R.id.phoneLogin:
                //手机登录
                M(new Intent(r, PhoneLoginActivity.class), -1, true);
                break;
            case R.id.WXLogin:
                // WeChat login needs the protocol agreed. If checkProtocol returns false, this tap
                // stops and the callback starts WeChat login when onProtocolAgreed fires;
                // otherwise login starts right away.
                if (!checkProtocol(new ProtocolCallback() {
                    @Override
                    public void onProtocolAgreed() {
                        loginWithWechat();
                    }
                })) {
                    return;
                }
                //微信登录
                loginWithWechat();
                break;
        }
    }

}
