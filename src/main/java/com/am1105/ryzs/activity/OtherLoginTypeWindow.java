/*
 * Shows a bottom window of login choices and reports the user's pick back to the caller through
 * the activity result. The caller's int extra under Intent.EXTRA_INTENT decides which group stays
 * visible. The QQ and WeChat buttons do nothing until the protocol check mark is visible. QQ
 * returns RESULT_OK with extra 1 and WeChat returns RESULT_OK with extra 0. Phone login returns
 * RESULT_OK with no data, and the close button only finishes.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import app.font.Utils;
import app.util.AppUtils;

import com.am1105.ryzs.R;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;

public class OtherLoginTypeWindow extends BaseBottomWindow {

    /**
     * This constant is both the default for a missing type extra and the value compared against
     * it, so a caller that sends no extra gets the QQ/WeChat group.
     */
    public static final int WX_LOGIN_TYPE = 0;

    public View qqWxLayout;
    public ImageView protocolCheckImage;

    public Button phoneLoginButton;

    /**
     * This override sets RESULT_OK with no data, the same result the phone login button gives.
     */
    @Override
    public void P() {
        setResult(RESULT_OK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        G(this);
        F();
        setContentView(R.layout.activity_other_login_type_window);
        O();
        d();


        qqWxLayout = findViewById(R.id.qqwx);
        protocolCheckImage = findViewById(R.id.protacal1);
        // the visible check mark means the protocol has been accepted
        B(R.id.protacalBtn,new OnClickListener() {
            @Override
            public void onClick(View v) {
                protocolCheckImage.setVisibility(protocolCheckImage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        B(R.id.QQLogin,new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the check mark, the tip string is passed to J and the method returns, so
                // the window stays open and no result is set.
                boolean protocolChecked = protocolCheckImage.getVisibility() == View.VISIBLE;
                if (!protocolChecked){
                    J(R.string.protocol_tip);
                    return;
                }
                // Extra 1 marks QQ, and the caller reads it back under Intent.EXTRA_INTENT.
                setResult(RESULT_OK,new Intent().putExtra(Intent.EXTRA_INTENT,1));
                finish();
            }
        });
        B(R.id.wxLogin,new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean protocolChecked = protocolCheckImage.getVisibility() == View.VISIBLE;
                if (!protocolChecked){
                    J(R.string.protocol_tip);
                    return;
                }
                // Extra 0 marks WeChat and equals WX_LOGIN_TYPE, the same number the caller uses
                // to request this group.
                setResult(RESULT_OK,new Intent().putExtra(Intent.EXTRA_INTENT,0));
                finish();
            }
        });

        phoneLoginButton = (Button) B(R.id.PhoneLogin,new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone login skips the protocol check and carries no extra, so a caller reading
                // EXTRA_INTENT with a default gets that default here.
                setResult(RESULT_OK);
                finish();
            }
        });
        // type 0 hides the phone login, any other type hides the QQ/WeChat logins
        if(getIntent().getIntExtra(Intent.EXTRA_INTENT,WX_LOGIN_TYPE) == WX_LOGIN_TYPE){
            phoneLoginButton.setVisibility(View.GONE);
        } else {
            qqWxLayout.setVisibility(View.GONE);
        }

        B(R.id.closeBtn,new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        B(R.id.protacal,new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early whenever Utils.isFastDoubleClick() reports true, so that tap opens
                // nothing.
                if(Utils.isFastDoubleClick()) return;
                AppUtils.openUserAgreement(r);
            }
        });
        B(R.id.protacal2,new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isFastDoubleClick()) return;
                AppUtils.openPrivacyPolicy(r);
            }
        });

    }

    @Override
    public void z(UserInfoBean userInfoBean) {

    }

    @Override
    public void y() {

    }
}
