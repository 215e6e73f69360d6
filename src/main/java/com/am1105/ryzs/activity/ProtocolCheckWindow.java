/*
 * Shows a bottom sheet that asks the user to accept the user agreement and the privacy policy. The
 * confirm button sets RESULT_OK before finishing, while the close button finishes without setting
 * a result, so the caller can tell agreement from dismissal by the result code. P also sets
 * RESULT_OK.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;
import android.view.View;

import app.font.Utils;
import app.util.AppUtils;

import com.am1105.ryzs.R;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;

public class ProtocolCheckWindow extends BaseBottomWindow {
    public static final int defaultCode = 0;

    @Override
    public void y() {

    }

    @Override
    public void P() {
        setResult(RESULT_OK);
    }

    @Override
    public void z(UserInfoBean user) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();

        setContentView(R.layout.activity_protocol_check_window);
        O();
        d();

        B(R.id.closeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        B(R.id.confirm_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        B(R.id.protacal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click guard keeps a quick double tap from opening the agreement twice;
                // the privacy link below uses the same guard.
                if (Utils.isFastDoubleClick())
                    return;
                AppUtils.openUserAgreement(r);
            }
        });
        B(R.id.protacal2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick())
                    return;
                AppUtils.openPrivacyPolicy(r);
            }
        });
    }

}
