/*
 * Base application. onCreate runs the parent's setup, then initialises AppSettings and then
 * StoragePaths. getOkHttpClient lazily builds one shared OkHttpClient, and it is synchronized so
 * concurrent first calls get the same instance.
 */
package base;

import app.prefs.ReaderApplication;
import app.util.ResCacheManager;
import app.util3.AppSettings;
import app.util3.StoragePaths;

import okhttp3.OkHttpClient;

/**
 * 应用基类：启动时读取应用设置、建好存储目录，提供共用的 OkHttpClient
 */
public abstract class BaseApplication extends ReaderApplication {

    public ResCacheManager resCacheManager;
    public OkHttpClient okHttpClient;

    public abstract String getAppName();

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.init(this);
        StoragePaths.init(this);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
