package zuo.biao.library.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

/**
 * Lets the user pick a picture from the gallery and returns a copy of it as a file:
 * RESULT_PICTURE_PATH. Has no screen of its own; a cancelled pick returns RESULT_CANCELED.
 */
public class SelectPictureActivity extends BaseActivity {

    public static final String RESULT_PICTURE_PATH = "RESULT_PICTURE_PATH";
    private static final int REQUEST_PICK = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        if (savedInstanceState == null) {
            M(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        String path = resultCode == RESULT_OK && data != null && data.getData() != null ? copy(data.getData()) : null;
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_PICTURE_PATH, path));
        }
        finish();
    }

    /** The picked content copied into the cache folder; null when it can't be read. */
    private String copy(Uri uri) {
        File file = new File(getCacheDir(), "picture" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            K("图片读取失败");
            return null;
        }
    }

    @Override
    public void d() {
    }

    @Override
    public void y() {
    }

    @Override
    public void z(UserInfoBean user) {
    }
}
