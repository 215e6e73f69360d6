/*
 * Handles the reply to a version check on the about-us screen. On success the body is parsed into
 * a VersionBean and its versionName is compared with the installed app's version. A newer version
 * is stored on the activity, and its name and a tip marker are shown; otherwise the up-to-date
 * string is shown. A failed request or a null parse result leaves the screen unchanged.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.AboutUsActivity;
import com.am1105.ryzs.bean.VersionBean;

import app.callback.ResultCallback;
import app.util.ActivityBannerParser;
import app.util.AppUtils;

public class AboutUsVersionCallback implements ResultCallback {
    public final AboutUsActivity activity;

    public AboutUsVersionCallback(AboutUsActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onResult(int statusCode, String responseBody, Boolean isSuccess) {
        // 处理响应结果
        if (isSuccess) {
            VersionBean versionBean = ActivityBannerParser.parseVersion(responseBody);
            if (versionBean != null) {
                String newVersionName = versionBean.versionName;
                String currentVersionName = AppUtils.getVersionName(activity.r);
                // 比较版本
                boolean isNewVersionAvailable = AppUtils.isVersionNewer(newVersionName, currentVersionName);
                if (isNewVersionAvailable) {
                    // 有新版本可用
                    activity.versionBean = versionBean;
                    // The label is the version name alone, so a versionName of 2.1.0 shows as
                    // 2.1.0.
                    String newVersionText = new StringBuilder("").append(versionBean.versionName).toString();
                    activity.versionUpdateText.setText(newVersionText);
                    activity.newVersionTip.setVisibility(View.VISIBLE);
                } else {
                    // 已经是最新版本
                    activity.versionUpdateText.setText(activity.getString(R.string.version_is_new));
                }
            }
        }
    }
}
