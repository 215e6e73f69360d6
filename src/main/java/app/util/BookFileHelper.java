/*
 * Locates where downloaded books live, through a lazily created singleton around the application
 * context that AppContext supplies.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 下载书籍的目录和文件名
 */
public class BookFileHelper {

    public static BookFileHelper instance;
    public Context context;

    public BookFileHelper(Context context) {
        this.context = context;
    }

    public static synchronized BookFileHelper getInstance() {
        if (instance == null) {
            instance = new BookFileHelper(AppContext.getInstance().context);
        }
        return instance;
    }

    /**
     * 加密保存的书籍所在目录
     */
    public File getBookDir() {
        // getExternalFilesDir can return null when shared storage is unavailable, so callers need
        // to handle a null directory.
        return context.getExternalFilesDir("cBook");
    }

    /**
     * 下载和解密用的临时目录
     */
    public File getCacheDir() {
        return context.getCacheDir();
    }

    /**
     * 书籍 id 加下载地址的文件名，例如 12 和 http://host/files/epub/12.epub 得到 "12_12.epub"；地址为空时为 ""
     */
    public String getBookFileName(int bookId, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return bookId + "_" + AppUtils.getLastPathSegment(url);
    }
}
