/*
 * Registration happens in the constructor, so the flag follows the screen from creation on and
 * assumes on until a broadcast arrives.
 */
package com.syteria.reader.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Follows whether the screen is on, from the system's screen on/off broadcasts.
 */
public class ScreenStatusMonitor extends BroadcastReceiver {

    /**
     * Volatile because onReceive writes it on the main thread while other threads may read it.
     */
    public volatile boolean screenOn = true;

    public ScreenStatusMonitor(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.getApplicationContext().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
    }
}
