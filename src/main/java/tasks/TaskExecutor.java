package tasks;

import app.pool2.UiThreadHandler;

/**
 * Runs a task on the UI thread once the events already queued there are handled.
 */
public class TaskExecutor {

    public static void execute(Runnable task) {
        UiThreadHandler.post(task);
    }
}
