/*
 * Feedback screen where the user picks one of three feedback types, writes a message, may attach a
 * photo, and submits. Attaching goes through the parent's pickPhoto, then uploads the file with
 * OssImageUploader; on success the returned URL is kept in imageUrl and a downscaled preview is
 * shown. The confirm button requires both content and a type, posts them with any uploaded image
 * URL to the feedback endpoint, and closes the screen two seconds after a successful reply.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.api.ApiClient;
import app.ui.OssImageUploader;
import app.util.ApiEndpoints;

import com.am1105.ryzs.R;
import com.lihang.ShadowLayout;

import app.callback.ResultCallback;

import java.util.HashMap;

import zuo.biao.library.observer.UserInfoBean;

/**意见反馈界面
 */
public class FeedBackActivity extends PhotoOrGalleryTakeActivity implements View.OnClickListener {

    /**
     * These three buttons act as one single-choice group: selectFeedbackType keeps exactly one of
     * them selected.
     */
    public ShadowLayout typeButton1;
    public ShadowLayout typeButton2;
    public ShadowLayout typeButton3;

    public EditText contentEdit;

    public ImageView previewImage;

    /**
     * Both start empty. An empty feedbackType blocks submission, while an empty imageUrl only
     * leaves imageurl out of the request.
     */
    public String feedbackType="";
    public String imageUrl="";


    /**
     * Passes this activity, whose onClick switches on the view id, together with the ids of the
     * three type buttons, both add-image views and the confirm button. It also caches the edit
     * text and the preview image, so it must run after setContentView.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        typeButton1 = (ShadowLayout) B(R.id.btn1, this);
        typeButton2 = (ShadowLayout) B(R.id.btn2, this);
        typeButton3 = (ShadowLayout) B(R.id.btn3, this);
        ImageView addImageBg = (ImageView) B(R.id.addImgbg, this);
        Button addImageButton = (Button) B(R.id.addImgbtn, this);
        contentEdit = findViewById(R.id.Edit);
        previewImage = findViewById(R.id.showImg);
        B(R.id.confirm_button, this);

    }

    @Override
    public String getTitleText() {
        return getString(R.string.feedback);
    }

    /**
     * Selects only the given button and stores its localized label as feedbackType, which is later
     * sent as typename. Any other view leaves both the selection and feedbackType unchanged.
     */
    public void selectFeedbackType(ShadowLayout selectedButton) {
        if (selectedButton == typeButton1) {
            typeButton1.setSelected(true);
            typeButton2.setSelected(false);
            typeButton3.setSelected(false);
            feedbackType =getString(R.string.feedback_type1);
        } else if (selectedButton == typeButton2) {
            typeButton1.setSelected(false);
            typeButton2.setSelected(true);
            typeButton3.setSelected(false);
            feedbackType =getString(R.string.feedback_type2);
        } else if (selectedButton == typeButton3) {
            typeButton1.setSelected(false);
            typeButton2.setSelected(false);
            typeButton3.setSelected(true);
            feedbackType =getString(R.string.feedback_type3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                selectFeedbackType(typeButton1);
                break;
            case R.id.btn2:
                selectFeedbackType(typeButton2);
                break;
            case R.id.btn3:
                selectFeedbackType(typeButton3);
                break;
            // The add-image background and the add-image button open the same photo picker.
            case R.id.addImgbg:
            case R.id.addImgbtn:
                pickPhoto(false, new PhotoResultCallback() {
                    @Override
                    public void onResult(String photoPath) {
                        OssImageUploader ossImageUploader = new OssImageUploader();
                        // The feedback attachment goes through uploadHeadImage. When success is
                        // true, msg holds the uploaded image URL.
                        ossImageUploader.uploadHeadImage(r, photoPath, new ResultCallback() {
                            @Override
                            public void onResult(int resultCode, String msg, Boolean success) {
                                // On failure nothing changes, so an earlier upload's URL and
                                // preview stay in place.
                                if (success) {
                                    imageUrl = msg;
                                    final Runnable run = new Runnable() {
                                        @Override
                                        public void run() {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            // inSampleSize 2 halves each side, so a 4000 by 3000
                                            // photo is decoded at 2000 by 1500, a quarter of the
                                            // pixels, for the preview only.
                                            options.inSampleSize = 2;
                                            Bitmap bp = BitmapFactory.decodeFile(photoPath, options);
                                            previewImage.setImageBitmap(bp);
                                            previewImage.postInvalidate();
                                        }
                                    };
                                    // runOnUiThread keeps the view update on the UI thread
                                    // whichever thread delivers the callback. The update is
                                    // skipped when C() returns false.
                                    if (C()) {
                                        runOnUiThread(run);
                                    }
                                }
                            }
                        });

                    }
                });
                break;
            case R.id.confirm_button:
                // Content is checked before type, so if both are missing only the empty-content
                // message appears.
                final String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    J(R.string.feedback_empty);
                    return;
                }
                if(TextUtils.isEmpty(feedbackType)){
                    J(R.string.feedback_type);
                    return;
                }
                I("");
                String type = feedbackType;
                String image = imageUrl;
                HashMap<String, Object> params = new HashMap<>();
                // Type and content are already known to be non-empty here, so only imageurl really
                // depends on its check: it is present only after a successful upload.
                if (!TextUtils.isEmpty(type)) {
                    params.put("typename", type);
                }
                if (!TextUtils.isEmpty(content)) {
                    params.put("mono", content);
                }
                if (!TextUtils.isEmpty(image)) {
                    params.put("imageurl", image);
                }
                // The reply arrives in the callback, which calls A() first on both the success and
                // the failure path.
                ApiClient.postRequest(params, ApiEndpoints.clientFeedbackPath, true, 1016, new ResultCallback() {
                    @Override
                    public void onResult(int resultCode, String msg, Boolean success) {
                        A();
                        if(success){
                            J(R.string.feedback_success);
                            // The screen closes 2000 ms after the success message is shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FeedBackActivity.this.finish();
                                }
                            },2000L);
                        }
                        else{
                            // On failure the server's message is shown and the screen stays open,
                            // so the user can submit again.
                            K(msg);
                        }
                    }
                });
                break;

        }
    }

    /**
     * setContentView must come before initTitleBar, which looks up the views it caches.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_feed_back);
        initTitleBar();
    }

    @Override
    public void d() {
    }

    @Override
    public void y() {
    }

    @Override
    public void z(UserInfoBean userInfo) {
    }

}
