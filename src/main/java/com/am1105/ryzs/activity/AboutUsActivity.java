/*
 * About screen whose initTitleBar wires five rows. They open the privacy policy, a fixed web
 * address, the user agreement, a contact dialog, and a new c_2 given versionBean wrapped in a
 * VersionUpdateParser. onCreate shows the app version and starts UserApi.versionCheck with an
 * AboutUsVersionCallback built on this activity. The first four rows ignore fast repeated taps
 * through Utils.isFastDoubleClick. The Layout2 row acts only while versionBean is non-null, and
 * this class never assigns that public field.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.api.UserApi;
import app.ui.AboutUsVersionCallback;
import app.font.Utils;
import app.dialog.PermissionDialog;
import app.util3.UiUtils;
import app.util3.StringUtils;
import app.util.ApiEndpoints;
import app.util.AppUtils;
import app.util.VersionUpdateParser;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.VersionBean;
import com.xuexiang.xupdate.a_2.c_2;

import zuo.biao.library.observer.UserInfoBean;

public class AboutUsActivity extends CommonBackTitleActivity {

    public TextView versionUpdateText;
    public View newVersionTip;
    public VersionBean versionBean;
    public static final int NO_FLAG = 0;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        versionUpdateText = findViewById(R.id.versionUpdateText);
        // Both start blank and hidden, and this class never sets them again.
        versionUpdateText.setText("");

        newVersionTip = findViewById(R.id.newVersionTip);
        newVersionTip.setVisibility(View.GONE);

        B(R.id.layout1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early on a tap that isFastDoubleClick flags, so a quick double tap opens
                // the page once.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                AppUtils.openPrivacyPolicy(r);
            }
        });
        B(R.id.layout4, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Opens the page through a VIEW intent only when r is set and the address passes
                // isHttpUrl, normalizing it with normalizeUrl first.
                if (r != null && StringUtils.isHttpUrl("https://beian.miit.gov.cn")) {
                    UiUtils.startActivityWithTransition(r,
                            new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtils.normalizeUrl("https://beian.miit.gov.cn"))),
                            -1, true);
                }
            }
        });
        B(R.id.Layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                AppUtils.openUserAgreement(r);


            }
        });
        B(R.id.layout3, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Shows the contact number and service hours with a single confirm button; the
                // listener ignores the result.
                new PermissionDialog(r, "联系方式", "12345678900\n客服工作时间\n08：00-12：00\n14：00-18：00",
                        false, "好的", 1, new PermissionDialog.DialogListener() {
                    @Override
                    public void onDialogResult(int index, boolean isChecked) {

                    }
                }).show();
            }
        });
        B(R.id.Layout2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows this one has no double-click guard. While versionBean is
                // null the tap does nothing.
                if (versionBean != null) {
                    c_2 updateDialogBuilder = new c_2(AboutUsActivity.this);
                    // The address is ApiEndpoints.baseUrl followed by app/update.json.
                    updateDialogBuilder.b = ApiEndpoints.baseUrl + "app/update.json";
                    updateDialogBuilder.e = new VersionUpdateParser(versionBean);
                    updateDialogBuilder.j.setTopResId(R.drawable.version_update);
                    // With no alpha given, parseColor turns #62c8f9 into a fully opaque ARGB int.
                    updateDialogBuilder.j.setThemeColor(Color.parseColor("#62c8f9"));
                    updateDialogBuilder.a();
                }
            }
        });

    }

    @Override
    public String getTitleText() {
        return getString(R.string.aboutus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        // setContentView must come before initTitleBar. findViewById returns null before a layout
        // is set, so the setText call there would then throw.
        setContentView(R.layout.activity_about_us);
        initTitleBar();
        ((TextView) findViewById(R.id.version)).setText(String.format(getString(R.string.version) + " %s", AppUtils.getVersionName(r)));
        // The version line above is the version string resource, a space and
        // AppUtils.getVersionName. The check starts only after the views exist.
        UserApi.versionCheck(new AboutUsVersionCallback(this));

    }

    @Override
    public void d() {

    }

    @Override
    public void z(UserInfoBean userInfo) {

    }

    @Override
    public void y() {

    }
}
