/*
 * Shows the current user's head picture, nickname, sex and phone, all taken from
 * MainActivity.currentUser, and routes row taps to edits. The nickname row opens EditNameActivity.
 * The sex row opens SelectSexWindow for result 1000, and the integer it returns is sent through
 * UserApi.updateProfile. The photo row offers take or select, but only select is acted on. A
 * successful update broadcasts ACTION_REFRESH_USER, and z redraws the fields from currentUser.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.UserApi;
import app.callback.ResultCallback;
import dialog.ActionSheetDialog;
import app.util.AppUtils;

import com.am1105.ryzs.R;
import com.am1105.ryzs.view.CircleImageView;
import com.bumptech.glide.Glide;

import zuo.biao.library.observer.UserInfoBean;

public class EditUserInfoActivity extends PhotoOrGalleryTakeActivity implements View.OnClickListener, ResultCallback {
    public static final int DEFAULT_REQUEST_CODE = 0;

    public CircleImageView headImageView;
    public TextView nickNameText;
    public TextView sexText;
    public TextView phoneText;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        headImageView = findViewById(R.id.headImg);
        nickNameText = findViewById(R.id.nickName);
        sexText = findViewById(R.id.sex);
        phoneText = findViewById(R.id.phoneShowText);

        B(R.id.TakePhoto, this);
        B(R.id.phoneLayout, this);
        B(R.id.nameLayout, this);
        B(R.id.sexLayout, this);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.edit_info_1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_edit_user_info);
        initTitleBar();

        // refreshUserInfo dereferences currentUser without its own check, so it is called only
        // when currentUser is non-null.
        if (MainActivity.currentUser != null) {
            refreshUserInfo();
        }
    }

    /**
     * Reads every value from MainActivity.currentUser rather than from a parameter, so callers
     * must make sure it is set.
     */
    public final void refreshUserInfo() {
        Glide.with(r).load(MainActivity.currentUser.headImage)
                .placeholder(R.drawable.default_head_img).into(headImageView);
        if (!TextUtils.isEmpty(MainActivity.currentUser.headImage)) {
            // The 2dp border, converted to pixels, is added only when there is a head image URL;
            // the placeholder shows without one.
            headImageView.setBorderWidth(AppUtils.dpToPx(r, 2f));
        }
        // The nickname is written only when non-empty, so the layout's text stays otherwise. Sex
        // and phone are always written, even when empty.
        if (!TextUtils.isEmpty(MainActivity.currentUser.nickName)) {
            nickNameText.setText(MainActivity.currentUser.nickName);
        }
        sexText.setText(MainActivity.currentUser.sex);
        phoneText.setText(MainActivity.currentUser.phone);
    }

    @Override
    public void z(UserInfoBean user) {
        refreshUserInfo();
    }

    @Override
    public void onResult(int requestCode, String text, Boolean isSuccess) {
        switch (requestCode){
            // 1015 is handled the same way as in EditNameActivity, except that this screen stays
            // open after success.
            case 1015:
                A();
                if (isSuccess) {
                    J(R.string.change_succeed);
                    AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_USER");
                } else {
                    K(text);
                }
                break;
        }
    }

    @Override
    public void d() {

    }

    @Override
    public void y() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any launched screen are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 1000 matches the sex picker launch. Its int result is read from EXTRA_INTENT (default 0)
        // and sent as text in the third argument, with the name and second field left empty.
        if (requestCode == 1000) {
            int intExtra = data.getIntExtra(Intent.EXTRA_INTENT, 0);
            H(R.string.changing);
            UserApi.updateProfile("", "", "" + intExtra, this);
            return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TakePhoto:
                // 10001 is passed to the dialog and echoed back as requestCode. Position 0 (take
                // photo) has no branch here, so choosing it does nothing.
                new ActionSheetDialog(r, new String[]{getString(R.string.photo_take), getString(R.string.photo_select)}, 10001, new ActionSheetDialog.OnActionSheetSelected() {
                    @Override
                    public void onActionSheetSelected(int position, int requestCode) {
                        // 1: from the gallery, cropped, then uploaded
                        if (position == 1) {
                            // The handler wraps this activity so the crop callback can reach it
                            // once the picked image is ready.
                            pickPhoto(true, new EditUserInfoCropCallback(new HeadPhotoHandler(EditUserInfoActivity.this)));
                        }
                    }
                }).show();
                break;
            case R.id.phoneLayout:
                // Tapping the phone row does nothing.
                break;
            case R.id.nameLayout:
                // -1 is passed because no result is read back from the name screen;
                // onActivityResult handles only 1000.
                M(new Intent(r, EditNameActivity.class), -1, true);
                break;
            case R.id.sexLayout:
                // 1000 must match the check in onActivityResult for the chosen sex to be sent.
                M(new Intent(r, SelectSexWindow.class), 1000, true);
                break;
        }
    }

    /**
     * The screen a picked or cropped head picture is uploaded for.
     */
    public static class HeadPhotoHandler {
        /**
         * Keeps a reference to the screen for as long as the handler itself is held.
         */
        public final EditUserInfoActivity activity;

        public HeadPhotoHandler(EditUserInfoActivity activity) {
            this.activity = activity;
        }
    }
}
