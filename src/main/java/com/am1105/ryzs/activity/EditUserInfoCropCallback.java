/*
 * Takes the file path of a cropped head photo and uploads it with OssImageUploader, passing a new
 * EditUserInfoCallback for the handler's activity to receive the upload result.
 */
package com.am1105.ryzs.activity;

import app.ui.EditUserInfoCallback;
import app.ui.OssImageUploader;

public class EditUserInfoCropCallback implements PhotoOrGalleryTakeActivity.PhotoResultCallback {
    public final EditUserInfoActivity.HeadPhotoHandler handler;

    public EditUserInfoCropCallback(EditUserInfoActivity.HeadPhotoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(String filePath) {
        new OssImageUploader().uploadHeadImage(handler.activity.r, filePath, new EditUserInfoCallback(handler.activity));
    }
}
