/*
 * Shows a tip screen whose closeTip view gets a YaoQingTip2CloseListener. Each finish raises a
 * counter stored under yaoqing1 in the yaoqing1 preferences file.
 */
package com.am1105.ryzs.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.am1105.ryzs.R;

import app.ui.YaoQingTip2CloseListener;
import app.util.AppContext;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class YaoQingTip2ShowActivity extends BaseActivity {
    public static final int K = 0;

    @Override
    public void finish(){
        SharedPreferences share = AppContext.getInstance().context.getSharedPreferences("yaoqing1",MODE_PRIVATE);
        // A missing key reads as 0, so the first finish stores 1, the second stores 2, and so on.
        int currentCount = share.getInt("yaoqing1",0);
        SharedPreferences.Editor editor = share.edit();
        editor.remove("yaoqing1").putInt("yaoqing1",currentCount +1);
        // commit writes synchronously, so the new count is stored before super.finish closes the
        // screen.
        editor.commit();
        super.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_yao_qing_tip2_show);
        B(R.id.closeTip, new YaoQingTip2CloseListener(this));

    }

    /**
     * These BaseActivity hooks are left empty.
     */
    @Override
    public void d() {

    }

    @Override
    public void y() {

    }

    @Override
    public void z(UserInfoBean userInfo) {

    }
}
