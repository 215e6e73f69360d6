/*
 * Reports the result of an account-bind request on the settings screen. A is called first. Success
 * shows has_bind and sends the ACTION_REFRESH_USER broadcast through AppUtils, while failure
 * passes the server message to K.
 */
package app.ui;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.SettingActivity;

import app.callback.ResultCallback;
import app.util.AppUtils;

public class SettingBindCallback implements ResultCallback {
    public final SettingActivity settingActivity;

    public SettingBindCallback(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onResult(int requestCode, String message, Boolean isSuccess) {
        settingActivity.A();
        if (isSuccess) {
            settingActivity.J(R.string.has_bind);
            AppUtils.sendBroadcastAction(settingActivity.r, "ACTION_REFRESH_USER");
        } else {
            settingActivity.K(message);
        }
    }
}
