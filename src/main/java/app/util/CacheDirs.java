/*
 * Resolves two directories once, when the class is first loaded. rootDir falls back to internal
 * files storage when external storage is unavailable, and WifiTransfer is created if it is
 * missing.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 本地目录：rootDir 为应用的外部文件目录，transferDir 保存 WiFi 传书收到的书籍（在共享存储中，
 * 打开本地图书时可以通过媒体库找到）
 */
public class CacheDirs {

    public static final File rootDir;
    public static final File transferDir;

    static {
        Context context = AppContext.getInstance().context;
        File root = context.getExternalFilesDir(null);
        rootDir = root != null ? root : context.getFilesDir();
        transferDir = new File(Environment.getExternalStorageDirectory(), "WifiTransfer");
        transferDir.mkdirs();
    }
}
