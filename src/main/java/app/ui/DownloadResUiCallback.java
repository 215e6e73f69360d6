/*
 * Download callback for DownloadResActivity that shows percent progress, closes the activity on
 * failure, and on success records the current resource before opening it. Progress and error work
 * runs on the UI thread, and only while activity.C() returns true.
 */
package app.ui;

import app.util.AppContext;
import app.util.DownloadManager2;

import com.am1105.ryzs.activity.DownloadResActivity;

import java.io.File;

public class DownloadResUiCallback implements DownloadManager2.DownloadCallback {
    private final DownloadResActivity activity;
    private final String dataKey;
    private final int resourceId;
    
    public DownloadResUiCallback(DownloadResActivity activity, String dataKey, int resourceId) {
        this.activity = activity;
        this.dataKey = dataKey;
        this.resourceId = resourceId;
    }
    
    @Override
    public void onProgress(float progress, long downloadSpeed, String speedText) {
        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                // Computed inside the posted task; truncation means 0.999 still shows 99.
                int progressValue = (int) (progress * 100);
                activity.progressNumText.setText("" + progressValue);
            }
        };
        if (activity.C()) {
            activity.runOnUiThread(updateTask);
        }
    }
    
    @Override
    public void onError(Exception e) {
        Runnable errorTask = new Runnable() {
            @Override
            public void run() {
                activity.K("error:" + e.getMessage());
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        };
        if (activity.C()) {
            activity.runOnUiThread(errorTask);
        }
    }
    
    @Override
    public void onSuccess(File outputFile) {
        // Stores dataKey, then "id_", then resourceId, e.g. "abc" and 7 give "abcid_7"; this is
        // written before openResource runs.
        AppContext.getInstance().putString("Data", dataKey + "id_" + resourceId);
        activity.openResource();
    }
}
