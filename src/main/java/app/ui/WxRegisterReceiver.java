/*
 * Broadcast receiver that calls registerApp on the main activity's api object for every broadcast
 * it gets, without reading the intent's contents.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.am1105.ryzs.activity.MainActivity;

public class WxRegisterReceiver extends BroadcastReceiver {

    public final MainActivity activity;

    public WxRegisterReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 在接收到广播时，向微信注册应用
        activity.api.registerApp("");
    }

}
