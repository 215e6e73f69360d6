/*
 * Does all its work in onCreate and then finishes. cut reads only the image bounds, picks a
 * power-of-two sample size, decodes, crops to the target's aspect ratio and writes a JPEG at
 * quality 90. A null from any failing step becomes a toast and RESULT_CANCELED.
 */
package zuo.biao.library.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

/**
 * Cuts the picture INTENT_ORIGINAL_PICTURE_PATH to INTENT_CUT_WIDTH x INTENT_CUT_HEIGHT: the
 * largest centred part of that shape, scaled to that size. Saves it as
 * INTENT_CUTTED_PICTURE_PATH/INTENT_CUTTED_PICTURE_NAME.jpg and returns the file as
 * RESULT_PICTURE_PATH. Has no screen of its own.
 */
public class CutPictureActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        Intent intent = getIntent();
        // Width and height default to 200 when the intent carries no size.
        String path = cut(intent.getStringExtra("INTENT_ORIGINAL_PICTURE_PATH"),
                new File(intent.getStringExtra("INTENT_CUTTED_PICTURE_PATH"), intent.getStringExtra("INTENT_CUTTED_PICTURE_NAME") + ".jpg"),
                intent.getIntExtra("INTENT_CUT_WIDTH", 200), intent.getIntExtra("INTENT_CUT_HEIGHT", 200));
        if (path == null) {
            K("图片裁剪失败");
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(SelectPictureActivity.RESULT_PICTURE_PATH, path));
        }
        finish();
    }

    private static String cut(String original, File target, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original, options);
        // A bounds-only decode leaves the sizes non-positive when the file is missing or is not an
        // image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Decode no larger than needed, but never below the target size.
        options.inSampleSize = 1;
        // For example, 4000x3000 with a 200x200 target doubles through 2 and 4 to 8 and stops
        // there, because at 16 the height would be 187, below 200.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(original, options);
        if (source == null) {
            return null;
        }
        // The smaller ratio makes the target shape fit inside the decoded image. A 500x375 bitmap
        // for 200x200 gives scale 1.875 and a 375x375 crop starting at x 62, y 0.
        float scale = Math.min(source.getWidth() / (float) width, source.getHeight() / (float) height);
        int w = Math.round(width * scale), h = Math.round(height * scale);
        Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        Bitmap result = Bitmap.createScaledBitmap(part, width, height, true);
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void d() {
    }

    @Override
    public void y() {
    }

    /**
     * z is abstract in BaseActivity, so this page must override it even though it ignores user
     * changes.
     */
    @Override
    public void z(UserInfoBean user) {
    }
}
