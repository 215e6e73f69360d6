/*
 * Reports the outcome of a ShareSDK share started from the family share window. Cancel and error
 * each show a toast through UiUtils, while completion goes to the window's K. All three callbacks
 * ignore the platform, action code and extra data they receive.
 */
package app.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.am1105.ryzs.activity.FamilyShareWindow;

import java.util.HashMap;

import app.util3.UiUtils;

public class ShareActionListener implements PlatformActionListener {
    public final FamilyShareWindow activity;


    public ShareActionListener(FamilyShareWindow activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // 分享取消

        UiUtils.showToast(activity.r, "");

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // 分享成功

        activity.K("");

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // 分享失败

        UiUtils.showToast(activity.r, "");

    }
}
