/*
 * Sends debug messages to the Android log, each under whatever tag the latest init left in the
 * static field.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 调试日志，init 设置标签（为空时用 "ryzs"）
 */
public class LogUtil {

    public static String tag = "ryzs";

    public static void init(String logTag) {
        tag = TextUtils.isEmpty(logTag) ? "ryzs" : logTag;
    }

    public static void debug(String message) {
        Log.d(tag, message);
    }
}
