/*
 * Asks for write storage, read storage and camera permissions in one request for
 * PhotoOrGalleryTakeActivity. Request code 11 comes back in the permission result so the request
 * can be matched.
 */
package com.am1105.ryzs.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

public class StoragePermissionRunnable implements Runnable {

    public final PhotoOrGalleryTakeActivity activity;

    public StoragePermissionRunnable(PhotoOrGalleryTakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivityCompat.requestPermissions(activity.r, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 11);
    }
}
