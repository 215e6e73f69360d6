/*
 * Shows a QR code for the signed-in user and lets them save or share a card image that contains
 * it. onCreate sets the layout, wires the close, save, WeChat and QQ buttons in O(), then fills
 * qrImage through checkLoginAndShowQr, which closes the window if MainActivity.currentUser is
 * null. The save, WeChat and QQ handlers each build a fresh detached card with build, which makes
 * its own QR code and lays itself out at a fixed size so it can be drawn off screen. WeChat gets
 * the drawn bitmap in memory, while QQ gets a JPEG written under the app's external documents
 * folder.
 */
package com.am1105.ryzs.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.api.ApiClient;
import app.font.Utils;
import app.ui.ShareActionListener;
import app.util.AppUtils;
import app.util.BitmapSaveTask;
import app.util.PermissionUtils;
import app.util3.UiUtils;
import androidx.core.app.ActivityCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.R;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;

public class FamilyShareWindow extends BaseBottomWindow {
    /**
     * QR view in the window's own layout. O() sets it and checkLoginAndShowQr draws into it, so
     * O() must run first.
     */
    public ImageView qrImage;


    /**
     * The card is inflated with a null root and is never attached to a window, so it has to be
     * measured and laid out by hand. Without the EXACTLY measure and the layout call, its width
     * and height would stay 0, and Bitmap.createBitmap in the share handlers would throw.
     */
    public static View build(FamilyShareWindow window) {
        View view = LayoutInflater.from(window.r).inflate(R.layout.view_vvif_share, null);
        window.generateQrCode((ImageView) view.findViewById(R.id.qr));
        int width = AppUtils.dpToPx(window.r, 345.0f);
        int height = AppUtils.dpToPx(window.r, 510.0f);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /**
     * Calls the base first, then looks up qrImage and wires the four buttons. It depends on
     * setContentView having run, because every lookup here needs the layout in place.
     */
    @Override
    public void O() {
        super.O();
        qrImage = (ImageView) findViewById(R.id.qrimg);
        B(R.id.closeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        B(R.id.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return; // 如果是快速点击，则直接返回，什么也不执行
                }
                // Without storage permission the card is not saved; permission is requested
                // instead, and this handler does not retry, so the user has to tap again after
                // granting.
                if (PermissionUtils.hasStoragePermission(r)) {
                    BaseActivity activity = r;
                    View qrView = build(FamilyShareWindow.this);
                    qrView.setDrawingCacheEnabled(true);
                    qrView.buildDrawingCache();
                    activity.D("bitmap",new BitmapSaveTask(qrView,activity));
                } else {
                    J(R.string.photo_permission1);
                    // Asks for both external storage permissions together, under request code 11.
                    ActivityCompat.requestPermissions(r, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 11);
                }
            }
        });

        B(R.id.WXLogin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // WeChat receives the image as bitmap data, while the QQ branch below writes a
                // file first and passes its path.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (!wechat.isClientValid()) {  //判断是否安装了微信
                    UiUtils.showToast(r, "您没有安装微信，无法分享");
                    return;
                }
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setShareType(Platform.SHARE_IMAGE);
                View view = build(FamilyShareWindow.this);
                // 创建一个和 view 相同大小的 Bitmap
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                        view.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The white fill goes down before the view is drawn, so transparent parts of the
                // layout come out white in the shared image.
                canvas.drawColor(Color.WHITE);
                view.draw(canvas);
                shareParams.setImageData(bitmap);
                wechat.setPlatformActionListener(new ShareActionListener(FamilyShareWindow.this));
                wechat.share(shareParams);

            }
        });
        B(R.id.QQLogin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                if (!qq.isClientValid()) {  //判断是否安装了QQ
                    // 通知用户没有安装QQ
                    UiUtils.showToast(r, "您没有安装QQ，无法分享");
                    return;
                }
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setShareType(Platform.SHARE_IMAGE);
                View view = build(FamilyShareWindow.this);
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                view.draw(canvas);
                // The JPEG is written at quality 100 into a subfolder named after the app, inside
                // the app's external documents directory.
                File file = new File(r.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + MainApplication.instance.getAppName());
                // If the folder still cannot be created, opening the stream below throws
                // FileNotFoundException and the save-failed message is shown.
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The name is the current time in milliseconds, so each share writes a new file
                // and earlier files stay in the folder.
                String jpgName = System.currentTimeMillis() + ".jpg";
                File outputFile = new File(file, jpgName);
                try {
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    J(R.string.save_failed);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    J(R.string.save_failed);
                    return;
                }
                shareParams.setImagePath(outputFile.getAbsolutePath());
                qq.setPlatformActionListener(new ShareActionListener(FamilyShareWindow.this));
                qq.share(shareParams);
            }
        });

    }

    @Override
    public void P() {

    }

    @Override
    public void y() {

    }

    @Override
    public void z(UserInfoBean userInfo) {

    }

    /**
     * generateQrCode reads MainActivity.currentUser.phone, so this null check protects it. With no
     * user the window shows a message and closes instead of drawing a code.
     */
    public void checkLoginAndShowQr() {
        if (MainActivity.currentUser == null) {
            K("登陆状态异常，请重试");
            finish();
            return;
        }
        generateQrCode(qrImage);
    }

    /**
     * Encodes a share link built from ApiClient.token and the current user's phone into a bitmap
     * 98 dp square and sets it as the given view's background. It serves both the on-screen
     * qrImage and the QR view inside each card made by build. If encoding throws WriterException,
     * the view keeps whatever background it already had.
     */
    public final void generateQrCode(ImageView qrImage) {

        int qrWidth = AppUtils.dpToPx(r, 98.0f);
        int qrHeight = AppUtils.dpToPx(r, 98.0f);
        HmsBuildBitmapOption qrOption = new HmsBuildBitmapOption.Creator()
                .create();
        try {
            Bitmap qrCode = ScanUtil.buildBitmap("https://share.example/mob/share/#/download?code=" + ApiClient.token + "#" + MainActivity.currentUser.phone,
                    3, qrWidth, qrHeight, qrOption);
            qrImage.setBackground(new BitmapDrawable(qrCode));
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * The order matters: the layout must be set before O() looks up views, and O() must assign
     * qrImage before checkLoginAndShowQr draws into it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_family_share_window);
        O();
        checkLoginAndShowQr();
        d();
    }

}
