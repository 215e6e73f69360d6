/*
 * Saves a view's drawing cache as a full-quality JPEG in the app's external pictures folder, in a
 * subfolder named after the app, and adds it to the gallery through MediaStore. Success and
 * failure are both reported with an activity message.
 */
package app.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zuo.biao.library.base.BaseActivity;

/**
 * 把视图的绘图缓存（二维码）保存成图片并加入相册，在后台线程运行
 */
public class BitmapSaveTask implements Runnable {

    public final View view;
    public final BaseActivity activity;

    public BitmapSaveTask(View view, BaseActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null cache makes compress throw NullPointerException, which the RuntimeException catch
        // turns into the failure message.
        Bitmap bitmap = view.getDrawingCache();
        File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), MainApplication.instance.getAppName());
        dir.mkdirs();
        // The file name is the current time in milliseconds plus ".jpg".
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // The stream is closed after the gallery insert and the success message run.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            activity.J(R.string.save_to_gallery_success);
        } catch (IOException | RuntimeException e) {
            activity.J(R.string.save_failed);
        }
    }
}
