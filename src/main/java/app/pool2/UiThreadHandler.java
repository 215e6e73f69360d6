package app.pool2;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread from any thread.
 */
public class UiThreadHandler {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Queues the task on the main thread; a null task is ignored. */
    public static void post(Runnable task) {
        if (task != null) handler.post(task);
    }
}
