/*
 * Collects a new password twice and sends it either as a password change or as a
 * forgotten-password reset. onCreate reads the phone, verification code and type from the intent,
 * and type 2 switches both the title and the later request. d focuses the first field, keeps the
 * keyboard up, and enables the submit button only while both fields hold text. onClick checks the
 * length, AppUtils.isLetterDigitMix and that both entries match, then posts code 1025 for type 2
 * or 1011 otherwise; onResult finishes the screen on success or shows the result text.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiClient;
import app.callback.ResultCallback;
import app.common.MapUtils;
import app.util.ApiEndpoints;
import app.util.AppUtils;
import app.util.PasswordEyeToggle;

import com.am1105.ryzs.R;

import java.util.HashMap;
import java.util.Map;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class ResetPsdActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
    public static final int defaultValue = 0;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public Button eyeButton;
    public Button confirmEyeButton;
    /**
     * verifyCode and phone come from the INTENT_VERIFY and INTENT_PHONE extras and are sent only
     * in the forgotten-password request; the locals with the same names in onClick hold the two
     * password entries.
     */
    public String verifyCode;
    public String phone;
    public Button submitButton;
    /**
     * From the type extra, -1 when absent; 2 selects the set-password title and the pwdAlterPath
     * request, and any other value selects the forgetPath reset.
     */
    public int type;
    public TextView titleText;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_reset_psd);
        B(R.id.closeBtn, this);
        titleText = (TextView) findViewById(R.id.title);
        passwordInput = (EditText) findViewById(R.id.psdInput);
        confirmPasswordInput = (EditText) findViewById(R.id.psdInput2);
        eyeButton = (Button) findViewById(R.id.eyeBtn);
        confirmEyeButton = (Button) findViewById(R.id.eyeBtn2);
        submitButton = B(R.id.SendBtn, this);
        phone = getIntent().getStringExtra("INTENT_PHONE");
        verifyCode = getIntent().getStringExtra("INTENT_VERIFY");
        type = getIntent().getIntExtra("type", -1);
        if (type == 2) {
            titleText.setText("设置密码");
        }
        // d is called last, after every field is bound, because it uses both inputs and the submit
        // button.
        d();

    }


    @Override
    public void d() {
        // Each toggle pairs an input with its eye button; neither object is kept in a field.
        PasswordEyeToggle passwordToggle = new PasswordEyeToggle(this, passwordInput, eyeButton);
        PasswordEyeToggle confirmPasswordToggle = new PasswordEyeToggle(this, confirmPasswordInput, confirmEyeButton);

        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);
        passwordInput.requestFocus();
        // The keyboard is forced visible and the window pans, so the focused field stays on screen
        // above it.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // These locals hold the password and its confirmation despite their names.
                String phone = passwordInput.getText().toString();
                String verifyCode = confirmPasswordInput.getText().toString();
                // The two tests cover opposite cases, so each change sets the button exactly one
                // way: disabled while either field is empty, enabled once both hold text.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
                    submitButton.setEnabled(false);
                }
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verifyCode)) {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };

        // Add TextChangedListener to passwordInput and confirmPasswordInput
        passwordInput.addTextChangedListener(textWatcher);
        confirmPasswordInput.addTextChangedListener(textWatcher);

    }
    @Override
    public void z(UserInfoBean user) {

    }

    @Override
    public void y() {

    }


    @Override
    public void onResult(int requestCode, String resultJson, Boolean success) {
        // A runs for every result before the request code is looked at.
        A();
        switch (requestCode) {
            case 1011:
                if (success) {
                    J(R.string.change_succeed);
                    finish();
                } else {
                    K(resultJson);
                }
                break;

            case 1025:
                if (success) {
                   K("设置成功");
                    // On success a fixed string is stored as currentUser.password when a current
                    // user exists.
                    if(MainActivity.currentUser != null){
                       MainActivity.currentUser.password = "11111";
                    }
                    finish();
                } else {
                    K(resultJson);
                }
                break;
                // Any other request code shows the raw result text.
                default:
                    K(resultJson);
                    break;
            }
      

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.SendBtn) {

            String verifyCode = passwordInput.getText().toString();
            String phone = confirmPasswordInput.getText().toString();
            // Rejected when shorter than 6, longer than 18 or failing AppUtils.isLetterDigitMix;
            // e.g. a 5-character entry fails on length, so the mix check is not even called.
            if (verifyCode.length() < 6 || !AppUtils.isLetterDigitMix(verifyCode) || verifyCode.length() > 18) {
                K("密码不符合规则");
            } else{
                // Only matching entries are sent; a mismatch shows psd_not_equals and no request
                // is made.
                if (verifyCode.equals(phone)){
                    I("");
                    if(type==2){
                        Map<String,Object> map = MapUtils.singletonMap("newPwd", verifyCode);
                        ApiClient.request(map, ApiEndpoints.pwdAlterPath, 1025, this);
                    }else{
                        // The reset map is built from the intent's phone and verification code
                        // (the fields, not the locals), and the new password is then added to it.
                        HashMap<String, Object> params = com.alibaba.sdk.android.push.a.c_2.a("telphone",
                                this.phone, "yzmCode", this.verifyCode);
                        params.put("password", verifyCode);

                        ApiClient.request(params, ApiEndpoints.forgetPath, 1011, this);
                    }
                } else {
                    J(R.string.psd_not_equals);
                }
            }
        } else if (id == R.id.closeBtn) {
            finish();
        }
    }
}
