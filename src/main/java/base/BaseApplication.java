package base;

import android.app.Application;

import app.util.ResCacheManager;
import app.util3.AppSettings;

import okhttp3.OkHttpClient;

/**
 * 应用基类：启动时读取应用设置，提供共用的 OkHttpClient
 */
public abstract class BaseApplication extends Application {

    public ResCacheManager resCacheManager;
    public OkHttpClient okHttpClient;

    public abstract String getAppName();

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.init(this);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
