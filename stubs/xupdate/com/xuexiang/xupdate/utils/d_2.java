// Stands in for XUpdate's UpdateUtils under its shrunk name utils.d_2: d (the app's name), i (whether the app is in
// the foreground).
package com.xuexiang.xupdate.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class d_2 {
    private d_2() {
    }

    public static String d(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static boolean i(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
