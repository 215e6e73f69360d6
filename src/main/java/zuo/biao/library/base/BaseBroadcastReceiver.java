/*
 * Static helpers that register a receiver for a list of actions and unregister it again; b
 * tolerates a receiver that is not registered.
 */
package zuo.biao.library.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 广播接收者的注册与注销
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    /**
     * 为 receiver 注册 actions 中的每个 action
     */
    public static void a(Context context, BroadcastReceiver receiver, String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 注销 receiver；未注册时什么也不做
     */
    public static void b(Context context, BroadcastReceiver receiver) {
        // unregisterReceiver throws IllegalArgumentException for an unknown receiver; catching it
        // lets onDestroy call b unconditionally.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // 未注册或已注销
        }
    }
}
