/*
 * Runs an action at once if application startup has finished, otherwise parks it in the owner's
 * pendingCallbacks for QueueFlusher to run afterwards.
 */
package app.prefs;

import android.os.AsyncTask;

public class DeferredTask implements Runnable {

    public final BaseReaderApplication owner;
    public final Runnable action;

    public DeferredTask(BaseReaderApplication owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        if (owner.initTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.action.run();
        } else {
            owner.pendingCallbacks.add(this.action);
        }
    }
}
