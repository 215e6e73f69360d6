/*
 * Shows a tip screen whose closeTip view gets a YaoqingTipCloseListener. Each finish sets yaoqing
 * to 1 in the yaoqing preferences file, so the value works as a flag, not a counter.
 */
package com.am1105.ryzs.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.am1105.ryzs.R;

import app.ui.YaoqingTipCloseListener;
import app.util.AppContext;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class YaoqingTipShowActivity extends BaseActivity {
    public static final int K = 0;

    @Override
    public void finish(){
        SharedPreferences share = AppContext.getInstance().context.getSharedPreferences("yaoqing",MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // Within one editor the later putInt wins over remove, so the key always ends at 1,
        // however many times the screen finishes.
        editor.remove("yaoqing").putInt("yaoqing",1);
        // commit writes synchronously, so the flag is stored before super.finish runs.
        editor.commit();
        super.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_yaoqing_tip_show);
        B(R.id.closeTip, new YaoqingTipCloseListener(this));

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
}
