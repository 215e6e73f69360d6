/*
 * Base for login screens: keeps whether the user agreed to the terms, holds back a login action
 * until the agreement window returns RESULT_OK, runs WeChat or QQ authorization through ShareSDK
 * and trades the platform account for an app login, then returns to MainActivity on success.
 * Subclasses call setupProtocolViews after setContentView and guard their login buttons with
 * checkProtocol.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.view.View;

import com.am1105.ryzs.R;

import java.util.HashMap;

import app.api.UserApi;
import app.callback.ResultCallback;
import app.font.Utils;
import app.util.AppUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import zuo.biao.library.base.BaseActivity;

/**
 * 登录页面的基类：用户协议勾选、微信和QQ登录、登录成功后的处理
 */
public abstract class LoginBaseActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to tell the agreement window's result apart from
     * any other result.
     */
    public static final int REQUEST_PROTOCOL = 2002;

    public interface ProtocolCallback {
        void onProtocolAgreed();
    }

    /**
     * PhoneLoginActivity's eye button keeps its password-shown state here
     */
    public boolean protocolAccepted;
    public boolean agreed;
    public View protocolCheck;
    /**
     * Set by checkProtocol and run at most once after agreement; a later checkProtocol call
     * replaces it.
     */
    public ProtocolCallback pendingProtocolCallback;

    /**
     * setContentView 之后调用：协议勾选框和协议链接
     */
    public void setupProtocolViews() {
        protocolCheck = B(R.id.protacalBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips agreed, so a second tap withdraws agreement; the checkbox's
                // selected state mirrors it.
                agreed = !agreed;
                protocolCheck.setSelected(agreed);
            }
        });
        B(R.id.protacal1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap for which isFastDoubleClick is true is ignored.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                AppUtils.openUserAgreement(r);
            }
        });
        B(R.id.protacal2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                AppUtils.openPrivacyPolicy(r);
            }
        });
    }

    /**
     * 已同意协议时返回 true；否则打开协议确认窗口，同意后再调用 callback
     */
    public boolean checkProtocol(ProtocolCallback callback) {
        if (agreed) {
            return true;
        }
        pendingProtocolCallback = callback;
        M(new Intent(r, ProtocolCheckWindow.class), REQUEST_PROTOCOL, true);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled window, leaves agreed false and keeps the
        // pending callback stored.
        if (requestCode == REQUEST_PROTOCOL && resultCode == RESULT_OK) {
            agreed = true;
            // protocolCheck is null when setupProtocolViews was never called.
            if (protocolCheck != null) {
                protocolCheck.setSelected(true);
            }
            // The callback is cleared before it runs, so it fires once even if running it leads to
            // another check.
            ProtocolCallback callback = pendingProtocolCallback;
            pendingProtocolCallback = null;
            if (callback != null) {
                callback.onProtocolAgreed();
            }
        }
    }

    public void loginWithWechat() {
        loginWithPlatform(Wechat.NAME, "1", R.string.not_install_wechat);
    }

    public void loginWithQQ() {
        loginWithPlatform(QQ.NAME, "3", R.string.not_install_qq);
    }

    /**
     * 第三方授权后用其账号登录（type：1 微信，3 QQ）
     */
    public void loginWithPlatform(String platformName, final String type, int notInstalledTip) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (!platform.isClientValid()) {
            J(notInstalledTip);
            return;
        }
        // An earlier authorization is removed first, so showUser below asks the platform again
        // instead of reusing a stored account.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        I("");
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // The platform's user id and user name, with the type code, are what
                // thirdPartyLogin receives.
                PlatformDb db = platform.getDb();
                UserApi.thirdPartyLogin(db.getUserId(), type, null, null, db.getUserName(), new ResultCallback() {
                    @Override
                    public void onResult(int requestId, String result, Boolean isSuccess) {
                        A();
                        if (isSuccess) {
                            onLoginSuccess();
                        } else {
                            K(result);
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                A();
                J(R.string.auth_faile);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                A();
                J(R.string.one_key_login_cancel);
            }
        });
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    /**
     * 登录成功：通知各页面登录状态变化，回到主页
     */
    public void onLoginSuccess() {
        UserEvents.get(1).dispatch(0, null);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and drops the
        // activities above it, instead of stacking a new one.
        L(MainActivity.createIntent(r).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
