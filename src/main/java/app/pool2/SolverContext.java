package app.pool2;

/**
 * Runs an action on the UI thread: at once when already there, otherwise queued.
 */
public class SolverContext {

    public static void execute(Runnable action) {
        if (action == null) return;
        if (UiThreadHandler.isOnUiThread()) action.run();
        else UiThreadHandler.post(action);
    }
}
