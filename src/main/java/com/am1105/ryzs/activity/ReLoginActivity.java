/*
 * Shows a returning user's cached avatar and nickname and lets them sign in again with the stored
 * phone number, close the screen, or switch to another login screen. onCreate builds the views,
 * creates a PhoneNumberAuthHelper with a ReLoginTokenListener and asks it to check the login
 * environment, then calls updateUserInfo to fill the header from the cache file. The login button
 * goes through checkProtocol before loginWithPhone posts the phone under request code 1014, and
 * onResult reacts only to that code. The other-login button runs goToLogin at once when isReady is
 * true; otherwise it parks the call in the static pendingLoginAction, which onDestroy clears.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.LoginResultCallback;
import app.callback.ResultCallback;
import app.common.MapUtils;
import app.ui.ReLoginTokenListener;
import app.util.ApiEndpoints;
import app.util.AppContext;
import app.util.AppUtils;

import com.am1105.ryzs.R;
import com.am1105.ryzs.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

import zuo.biao.library.observer.UserInfoBean;

public class ReLoginActivity extends LoginBaseActivity implements View.OnClickListener, ResultCallback {
    /**
     * Set in onClick while isReady is false to a Runnable that calls goToLogin on this activity;
     * because the field is static, onDestroy nulls it so the Runnable no longer keeps the
     * destroyed activity reachable.
     */
    public static Runnable pendingLoginAction;
    public TextView nickNameView;
    public CircleImageView avatarView;
    // 类定义字段
    public boolean useOneKeyLogin;
    public PhoneNumberAuthHelper authHelper;
    public TokenResultListener tokenListener;
    /**
     * Starts false, and while it stays false the other-login button defers goToLogin through
     * pendingLoginAction instead of running it.
     */
    public boolean isReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_re_login);
        setupProtocolViews();

        // 初始化视图
        B(R.id.closeBtn, this);
        B(R.id.otherLogin, this);
        B(R.id.loginBtn, this);
        avatarView = findViewById(R.id.header);
        nickNameView = findViewById(R.id.nickName);
        I("");
        tokenListener = new ReLoginTokenListener(this);
        // The helper creation, its setup and the environment check share one try block, so an
        // exception from any of them is caught and onCreate still goes on to load the cached user
        // info.
        try {
           authHelper = PhoneNumberAuthHelper.getInstance(this,tokenListener);



        authHelper.getReporter().setLoggerEnable(false);
        authHelper.setAuthSDKInfo("AUTH_SDK_SECRET_PLACEHOLDER");
            authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
        } catch (Exception e) {
           e.getMessage();
        }
        // 初始化用户信息
        updateUserInfo();

    }

    /**
     * Reads a serialized UserInfoBean from the file Cache_user in the app context's cache
     * directory. A null context, a missing file, or any read or cast failure leaves userInfo null,
     * and then neither view is touched, so the layout's defaults stay.
     */
    private void updateUserInfo() {
        UserInfoBean userInfo = null;
        Context context = AppContext.getInstance().context;
        if (context != null) {
            File cacheDir = context.getCacheDir();
            File cacheFile = new File(cacheDir, "Cache_user");
            
            if (cacheFile.exists()) {
                try (ObjectInputStream ois = new ObjectInputStream(
                        new FileInputStream(cacheFile))) {
                    userInfo = (UserInfoBean) ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (userInfo != null) {
            Glide.with(r)
            .load(userInfo.headImage)
            .placeholder(R.drawable.default_head_img)
            .into(avatarView);
            // The border and the nickname are applied only for non-empty values, so an empty
            // nickname keeps whatever text the layout already shows.
            if (!TextUtils.isEmpty(userInfo.headImage))avatarView.setBorderWidth(AppUtils.dpToPx(r, 2));
            if (!TextUtils.isEmpty(userInfo.nickName))nickNameView.setText(userInfo.nickName);
        }
    }
    public final void loginWithPhone() {

        H(R.string.logging);
        String mPhone = "";
        // Numbers with country code +86 go out bare and all others get the code prefixed: code +86
        // with phone 12345 sends 12345, while code +44 with phone 7000 sends +447000.
        if(AppContext.getInstance().getCountryCode().equals("+86")){
            mPhone = AppContext.getInstance().getPhone();
        }else{
            mPhone = AppContext.getInstance().getCountryCode() + AppContext.getInstance().getPhone();
        }
        Map<String,Object> response = MapUtils.singletonMap("phone", mPhone);
        // Request code 1014 is the one onResult checks, so the two values must change together.
        ApiClient.request(response, ApiEndpoints.oneKeyLoginPath, 1014, new LoginResultCallback(this));
    }

    /**
     * 切换到其他登录方式
     */

    public void goToLogin(){
        // useOneKeyLogin picks which login screen opens; finishing afterwards takes this screen
        // off the back stack so Back does not return to it.
        if(useOneKeyLogin){
            M(new Intent(r, OneKeyLoginActivity.class), -1,true);
        }else{
            M(LoginActivity.createIntent(r), -1, true);
        }
        finish();
    }
    @Override
    public void onDestroy() {
        pendingLoginAction = null;
        super.onDestroy();
    }
    @Override
    public void d() {
    }
    @Override
    public void onResult(int requestCode, String resultJson, Boolean success) {
        // Results carrying any other request code are ignored here.
        if (requestCode == 1014) {
            A();

            if (success) {
                onLoginSuccess();
            } else {
                K(resultJson);
            }
        }

    }
    @Override
    public void z(UserInfoBean userInfo) {
    }

    @Override
    public void y() {

    }
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.closeBtn) {
            finish();
        } else if (id == R.id.otherLogin) {
            if (isReady) {
                goToLogin();
            } else {
                pendingLoginAction = new Runnable() {
                    @Override
                    public void run() {

                        goToLogin();
                    }
                };
            }

        } else if (id == R.id.loginBtn) {
            // When checkProtocol returns true the login starts at once; when it returns false the
            // method returns, and loginWithPhone runs only if the callback's onProtocolAgreed is
            // invoked.
            if (!checkProtocol(new ProtocolCallback() {
                @Override
                public void onProtocolAgreed() {
                    loginWithPhone();
                }
            })) {
                return;
            }else{
                loginWithPhone();
            }
        }
    }
}
