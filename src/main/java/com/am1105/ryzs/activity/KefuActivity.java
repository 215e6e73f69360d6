/*
 * Customer service screen with a back-button title bar and a save button that stores the layout's
 * QR image through SaveQrClickListener.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;

import com.am1105.ryzs.R;

import zuo.biao.library.observer.UserInfoBean;

public class KefuActivity extends CommonBackTitleActivity {

    @Override
    public String getTitleText() {
        return getString(R.string.my_kefu);
    }

    /**
     * Calls the parent's initTitleBar directly, not this class's override, then attaches
     * SaveQrClickListener to the save button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_kefu);
        super.initTitleBar();
        B(R.id.save, new SaveQrClickListener(this));
    }

    /**
     * Sets up the parent title bar, then gives the save button a SaveQrClickListener for this
     * activity.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        B(R.id.save, new SaveQrClickListener(this));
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
