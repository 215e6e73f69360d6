/*
 * Runs on the UI thread every action parked in pendingCallbacks during startup, then empties the
 * list.
 */
package app.prefs;

public class QueueFlusher implements Runnable {

    public final BaseReaderApplication.StartupTask task;

    public QueueFlusher(BaseReaderApplication.StartupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        for (Runnable r : task.app.pendingCallbacks) {
            r.run();
        }
        task.app.pendingCallbacks.clear();
    }
}
