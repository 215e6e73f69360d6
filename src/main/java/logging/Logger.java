/*
 * Wraps Log.w under a tag fixed at construction.
 */
package logging;

import android.util.Log;

/**
 * 按名称输出警告日志
 */
public class Logger {

    public final String name;

    public Logger(String name) {
        this.name = name;
    }

    public void warn(String message) {
        Log.w(name, message);
    }
}
