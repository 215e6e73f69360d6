/*
 * Click handler that saves a KefuActivity's QR image to storage, or asks for storage permission
 * when it has not been granted.
 */
package com.am1105.ryzs.activity;

import android.view.View;

import app.util.BitmapSaveTask;
import app.util.PermissionUtils;

import com.am1105.ryzs.R;

import androidx.core.app.ActivityCompat;

import zuo.biao.library.base.BaseActivity;

public class SaveQrClickListener implements View.OnClickListener {
    /**
     * Kept so that at click time the handler can reach the activity's views, its r field and its
     * messages.
     */
    private final KefuActivity kefuActivity;

    public SaveQrClickListener(KefuActivity kefuActivity) {
        this.kefuActivity = kefuActivity;
    }

    @Override
    public void onClick(View v) {
        // Without permission nothing is saved; both storage permissions are requested with code
        // 11, and the user must tap again once they are granted.
        if (PermissionUtils.hasStoragePermission(kefuActivity.r)) {
            BaseActivity activity = kefuActivity.r;
            // The QR view is looked up at click time, and its drawing cache is built before it is
            // passed to BitmapSaveTask.
            View qrView = kefuActivity.findViewById(R.id.qrimg);
            qrView.setDrawingCacheEnabled(true);
            qrView.buildDrawingCache();
            activity.D("bitmap", new BitmapSaveTask(qrView,activity));
        } else {
            kefuActivity.J(R.string.photo_permission1);
            ActivityCompat.requestPermissions(kefuActivity.r, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 11);
        }

    }
}
