/*
 * Shows a bottom window where the user picks WeChat Pay or Alipay, and returns the choice as an
 * int extra under Intent.EXTRA_INTENT in the activity result.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.am1105.ryzs.R;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;

public class PayTypeSelectWindow extends BaseBottomWindow {

    /**
     * The choice comes back only through the activity result, not through this intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PayTypeSelectWindow.class);
    }

    // 1001 for WeChat Pay, 1002 for Alipay
    public int selectedPayType;
    /**
     * Puts the current selectedPayType into the result, which is 0 if this runs before any choice.
     */
    @Override
    public void P() {
        setResult(RESULT_OK,new Intent().putExtra(Intent.EXTRA_INTENT,selectedPayType));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        G(this);
        F();
        setContentView(R.layout.activity_pay_type_select_window);
        O();
        d();

        B(R.id.closeBtn, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener does not call P(), so it sets no pay type extra itself.
                finish();
            }
        });
        B(R.id.wxPay, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is set before P() so the result carries it, and finish() then delivers
                // that result.
                selectedPayType = 1001;
                P();
                finish();
            }
        });
        B(R.id.alipay, new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPayType = 1002;
                P();
                finish();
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
