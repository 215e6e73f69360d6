/*
 * Receives the result of a third-party login authorization on the settings screen. A is called on
 * every outcome. Cancel and error show a string resource. Success copies the PlatformDb user id
 * into account and the user name into openId, sets bindType to 3 and then calls checkAccountBound.
 */
package app.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.SettingActivity;

import java.util.HashMap;

public class SettingLoginListener implements PlatformActionListener {
    public final SettingActivity settingActivity;

    public SettingLoginListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        settingActivity.A();
        settingActivity.J(R.string.one_key_login_cancel);
    }

    @Override
    public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
        settingActivity.A();
        //输出所有用户信息
        PlatformDb platDB = platform.getDb();//获取数平台数据DB
        //通过DB获取各种数据
        platDB.exportData();
        // These fields, with bindType below, must be filled before checkAccountBound runs, since
        // it is the final call. The icon URL is read and then left unused.
        settingActivity.account = platDB.getUserId();
        String icon = platDB.getUserIcon();
        settingActivity.openId = platDB.getUserName();
        // bindType 3 marks this flow, whereas SettingBindListener uses 1 with otherwise identical
        // steps.
        settingActivity.bindType = 3;
        settingActivity.checkAccountBound();
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        settingActivity.A();
        String msg1 = arg2.toString();
        arg2.getStackTrace().toString();
        arg2.getMessage();
        // Whatever the throwable holds, the user is only shown auth_faile.
        settingActivity.J(R.string.auth_faile);
    }
}
