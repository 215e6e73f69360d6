/*
 * Receives download callbacks for a resource and drives DownloadResActivity. Progress updates the
 * percentage text, and errors close the activity. Success stores a cache entry and opens the file
 * through openUnity. Progress and error work is posted with runOnUiThread, and only while
 * activity.C() returns true. onSuccess calls the activity directly on whichever thread delivers
 * it.
 */
package app.ui;

import android.text.TextUtils;

import app.util.DownloadManager2;
import app.util.AppContext;
import app.util.ResCacheManager;

import com.alibaba.fastjson.JSONObject;
import com.am1105.ryzs.activity.DownloadResActivity;
import com.am1105.ryzs.bean.ZhiShiItemBean;

import java.io.File;

public class DownloadResJsonCallback implements DownloadManager2.DownloadCallback {
    private final DownloadResActivity activity;
    
    public DownloadResJsonCallback(DownloadResActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onProgress(float progress, long downloadSpeed, String speedText) {
        JSONObject re = new JSONObject();
        // The progress value is multiplied by 100 and truncated, e.g. 0.456 becomes 45.
        int progressValue = (int) (progress * 100);
        re.put("code", 100);
        re.put("progress", progressValue);
        re.put("downloadSpeed", speedText);
        
        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                activity.progressNumText.setText("" + progressValue);
            }
        };
        if (activity.C()) {
            activity.runOnUiThread(updateTask);
        }
    }
    
    @Override
    public void onError(Exception e) {
        JSONObject re = new JSONObject();
        re.put("code", 204);
        re.put("message", "error:" + e.getMessage());
        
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
        JSONObject re = new JSONObject();
        re.put("code", 200);
        re.put("filepath", outputFile.getAbsolutePath());
        
        ResCacheManager resCacheManager = ResCacheManager.getInstance();
        ZhiShiItemBean bean = activity.resItem;
        // The key is derived from the resource's androidResourceUrl; an empty key skips storing,
        // but the file is still opened below.
        String resPrefix = resCacheManager.getCacheKey(bean.androidResourceUrl);
        
        if (!TextUtils.isEmpty(resPrefix)) {
            // Saves the value built by getCacheValue for this bean under the key.
            AppContext.getInstance().putString(resPrefix, resCacheManager.getCacheValue(bean));
            resCacheManager.getCacheValue(bean);
        }
        
        activity.openUnity(outputFile.getAbsolutePath());
    }
}
