package pool;

import app.pool2.UiThreadHandler;
import display.DisplayCallback;

/**
 * Runs display callbacks on the UI thread after the work already queued there, again and again
 * while they ask for it.
 */
public class TaskRunner {

    public static void post(final DisplayCallback callback) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback.execute()) {
                    UiThreadHandler.post(this);
                }
            }
        });
    }
}
