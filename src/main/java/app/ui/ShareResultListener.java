/*
 * Closes the share window once the share platform reports back. Cancel and error show a toast
 * through UiUtils, success calls the window's K, and each of the three outcomes then calls finish.
 */
package app.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.am1105.ryzs.activity.ShareWindow;

import java.util.HashMap;

import app.util3.UiUtils;

public class ShareResultListener implements PlatformActionListener {
    public final ShareWindow shareWindow;

    public ShareResultListener(ShareWindow window){
        shareWindow = window;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        UiUtils.showToast(shareWindow.r, "");
        shareWindow.finish();
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        shareWindow.K("");
        shareWindow.finish();
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        UiUtils.showToast(shareWindow.r, "");
        shareWindow.finish();
    }
}
