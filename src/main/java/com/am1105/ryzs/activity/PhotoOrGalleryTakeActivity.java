/*
 * Gives subclasses a shared way to pick a picture and, if asked, crop it, and hands the resulting
 * file path to a PhotoResultCallback. pickPhoto stores the crop choice and the callback in fields.
 * onActivityResult reads them when the picker (request 20) and the cropper (request 21) return, so
 * each pickPhoto call replaces the previous callback.
 */
package com.am1105.ryzs.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;

import app.util.PermissionUtils;
import app.util3.StoragePaths;
import app.util3.StringUtils;

import com.am1105.ryzs.R;

import androidx.core.app.ActivityCompat;

import zuo.biao.library.ui.CutPictureActivity;
import zuo.biao.library.ui.SelectPictureActivity;

public abstract class PhotoOrGalleryTakeActivity extends CommonBackTitleActivity {

    public static final int defaultCode = 0;
    public boolean cropAfterPick = true;
    public PhotoResultCallback photoCallback;

    /**
     * Without storage permission nothing is picked: a message is shown, and a request for both
     * storage permissions with code 11 is posted 2000 ms later.
     */
    public void pickPhoto(boolean needCut, final PhotoResultCallback photoResultCallback) {
        cropAfterPick = needCut;
        photoCallback = photoResultCallback;
        if(PermissionUtils.hasStoragePermission(this)) {
            M(new Intent(r, SelectPictureActivity.class)
                    .putExtra("key", 1), 20, false);
        } else {
            J(R.string.photo_permission1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(r, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 11);
                }
            }, 2000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so the callback is not called.
        if(resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 20: // 选图结束
                if (data != null) {
                    String originalPicPath = data.getStringExtra("RESULT_PICTURE_PATH");
                    // With cropping on, a path that fails StringUtils.isDomain shows a message.
                    // Otherwise the cropper gets a 200 by 200 target and a file name made unique
                    // by the current time in milliseconds, and it reports back under 21.
                    if (cropAfterPick) {
                        if (!StringUtils.isDomain(originalPicPath)) {
                            J(R.string.no_pic);
                        } else {
                            M(new Intent(r, CutPictureActivity.class)
                                    .putExtra("INTENT_ORIGINAL_PICTURE_PATH", originalPicPath)
                                    .putExtra("INTENT_CUTTED_PICTURE_PATH", StoragePaths.picsPath)
                                    .putExtra("INTENT_CUTTED_PICTURE_NAME", "photo" + System.currentTimeMillis())
                                    .putExtra("INTENT_CUT_WIDTH", 200)
                                    .putExtra("INTENT_CUT_HEIGHT", 200), 21, true);
                        }
                    } else {
                        // Without cropping, the picked path goes to the callback as it is, and it
                        // is null if the extra is absent.
                        if(photoCallback != null) {
                            photoCallback.onResult(originalPicPath);
                        }
                    }
                }
                break;
            case 21: // 截定义的尺寸图片结束
                if (data != null) {
                    // The cropped path arrives under the same "RESULT_PICTURE_PATH" key the picker
                    // uses.
                    String cuttedPicPath = data.getStringExtra("RESULT_PICTURE_PATH");
                    if(photoCallback != null) {
                        photoCallback.onResult(cuttedPicPath);
                    }
                }

                break;
            default:
                break;
        }
    }

    public interface PhotoResultCallback {
        void onResult(String url);
    }

}
