/*
 * Makes the activity's download layout visible and sets its loading text; it touches views, so it
 * must run on the UI thread.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.activity.DownloadResActivity;

public class DownloadResUiTask implements Runnable {
    private final DownloadResActivity activity;
    
    public DownloadResUiTask(DownloadResActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.layout.setVisibility(View.VISIBLE);
        activity.loadingText.setText("下载更新中...");
    }
}
