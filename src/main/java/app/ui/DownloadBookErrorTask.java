/*
 * Handles a book download error: passes "error:" plus the exception message to activity.K, sets
 * zero transition animations, then finishes the activity.
 */
package app.ui;

import com.am1105.ryzs.activity.DownloadBookActivity;

public class DownloadBookErrorTask implements Runnable {
    private final DownloadBookActivity activity;
    private final Exception error;
    
    public DownloadBookErrorTask(DownloadBookActivity activity, Exception error) {
        this.activity = activity;
        this.error = error;
    }
    
    @Override
    public void run() {
        activity.K("error:"+error.getMessage());
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
