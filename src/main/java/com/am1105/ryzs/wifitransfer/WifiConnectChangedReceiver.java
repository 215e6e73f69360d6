package com.am1105.ryzs.wifitransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.hwangjr.rxbus.RxBus;

/**
 * Passes each change of the WiFi connection on the event bus ("WIFI CONNECT CHANGE EVENT"), so
 * the transfer dialog can show the address or ask to turn WiFi on.
 */
public class WifiConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info != null) {
            RxBus.get().post("WIFI CONNECT CHANGE EVENT", info.getState());
        }
    }
}
