/*
 * Helpers for downloaded AR resources. The singleton lives on MainApplication, and getDir creates
 * the external "res" directory, falling back to internal storage. The key and value pair lets
 * callers compare a stored version record with the current item.
 */
package app.util;

import android.text.TextUtils;

import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.bean.ZhiShiItemBean;

import java.io.File;

/**
 * 下载的 AR 资源包：保存目录，以及记在 "RES" 中的版本记录
 */
public class ResCacheManager {

    public static ResCacheManager getInstance() {
        return MainApplication.instance.resCacheManager;
    }

    public File getDir() {
        File dir = MainApplication.instance.getExternalFilesDir("res");
        if (dir == null) {
            dir = new File(MainApplication.instance.getFilesDir(), "res");
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * 版本记录的键：资源地址的文件名；地址为空时为 ""
     */
    public String getCacheKey(String url) {
        return TextUtils.isEmpty(url) ? "" : AppUtils.getLastPathSegment(url);
    }

    /**
     * 版本记录：资源地址加资源 id，地址或 id 变了即需重新下载
     */
    public String getCacheValue(ZhiShiItemBean item) {
        return item.androidResourceUrl + "id_" + item.id;
    }
}
