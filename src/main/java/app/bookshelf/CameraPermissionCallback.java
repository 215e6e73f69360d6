/*
 * Runs after the permission dialog closes: only a confirmed dialog asks the system for the camera
 * permission on the host's activity.
 */
package app.bookshelf;

import android.Manifest;

import app.dialog.PermissionDialog;
import androidx.core.app.ActivityCompat;

/**
 * 确认后请求相机权限。
 */
public class CameraPermissionCallback implements PermissionDialog.DialogListener {
    public final ChildColumnFragment host;

    public CameraPermissionCallback(ChildColumnFragment host) {
        this.host = host;
    }

    @Override
    public void onDialogResult(int resultCode, boolean isOk) {
        if (isOk) {
            // Request code 11 identifies this request in the activity's permission result
            // callback.
            ActivityCompat.requestPermissions(host.activity, new String[]{Manifest.permission.CAMERA}, 11);
        }
    }
}
