/*
 * Push SDK result callback whose constructor and both handlers do nothing, so results from the
 * push service are ignored.
 */
package app.support;

import com.alibaba.sdk.android.push.CommonCallback;
import com.am1105.ryzs.MainApplication;

public class PushCallback implements CommonCallback {

    public PushCallback(MainApplication MainApplication) {

    }

    @Override
    public void onSuccess(String s) {

    }

    @Override
    public void onFailed(String s, String s1) {

    }
}
