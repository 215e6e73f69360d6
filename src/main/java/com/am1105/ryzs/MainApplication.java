/*
 * Application class that stores itself in a static field on creation, sets up a resource cache and
 * fixes the night mode. It also exposes helpers used elsewhere: a login check on ApiClient.userId,
 * token storage in shared preferences, a lazily built video proxy cache and an HTTP client. That
 * client's TLS setup uses the platform's default trust managers. The proxy cache is built on the
 * first getProxyCacheServer call, and later calls return that same object, so its directory and
 * size limit are fixed at that moment.
 */
package com.am1105.ryzs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import app.api.ApiClient;
import base.BaseApplication;
import disk.LruDiskUsage;
import headers.EmptyHeaderInjector;
import http.HttpClient;
import logging.Logger;
import sourceinfo.SourceInfoDatabase;
import tls.SslPlatform;
import app.util.ApiEndpoints;
import app.util.AppContext;
import util.FileNameGenerator;
import app.util.ResCacheManager;
import videoproxy.ProxyConfig;
import videoproxy.StorageHelper;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MainApplication extends BaseApplication {

    /**
     * Null until getProxyCacheServer first runs; after that it holds the object later calls
     * return.
     */
    public com.danikula.videocache.d_2 proxyCache;
    /**
     * Null until onCreate runs; getProxyCacheServer reads the application through it.
     */
    public static MainApplication instance;

    @Override
    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate, so anything that runs later in startup can reach
        // the application through instance.
        instance = this;
        String baseUrl = ApiEndpoints.baseUrl;
        resCacheManager = new ResCacheManager();
        // Always use the light theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }


    public boolean isLoggedIn() {
        // A null or empty userId both count as logged out.
        return !TextUtils.isEmpty(ApiClient.userId);
    }

    public void saveToken(String token) {
        SharedPreferences.Editor editor = AppContext.getInstance().context.getSharedPreferences("TOKEN", Context.MODE_PRIVATE).edit();
        // Removing and putting the same key in one editor leaves only the new token. commit writes
        // synchronously, and its boolean result is not checked.
        editor.remove("TOKEN").putString("TOKEN", token);
        editor.commit();
    }

    public com.danikula.videocache.d_2 getProxyCacheServer() {
        if (proxyCache == null) {
            MainApplication app = (MainApplication) MainApplication.instance;

            SourceInfoDatabase seekProcessor = new SourceInfoDatabase(app);
            Logger logger = StorageHelper.logger;
            File cacheDir = null;
            // Starts as an empty string, so a NullPointerException from getExternalStorageState
            // leaves the external branch skipped.
            String externalStorageState = "";
            try {
                externalStorageState = Environment.getExternalStorageState();
            } catch (NullPointerException e) {
            }
            // Android/data/<package>/cache is used only when storage is mounted and the directory
            // exists or mkdirs succeeds. Otherwise cacheDir goes back to null and the fallbacks
            // below run.
            if ("mounted".equals(externalStorageState)) {
                File root = new File(Environment.getExternalStorageDirectory(), "Android");
                cacheDir = new File(new File(new File(root, "data"), app.getPackageName()), "cache");
                if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                    StorageHelper.logger.warn("Unable to create external cache directory");
                    cacheDir = null;
                }
            }
            // Fallback order is external cache, then getCacheDir, then a fixed
            // /data/data/<package>/cache/ path, so cacheDir is non-null from here on.
            if (cacheDir == null) {
                cacheDir = app.getCacheDir();
            }
            if (cacheDir == null) {
                String cacheDirPath = new StringBuilder("/data/data/").append(app.getPackageName()).append("/cache/").toString();
                StorageHelper.logger.warn("Can't define system cache directory! '" + cacheDirPath + "%s' will be used.");
                cacheDir = new File(cacheDirPath);
            }
            // All cached video goes into a video-cache subfolder of whichever directory was
            // chosen.
            File cacheDirVideo = new File(cacheDir, "video-cache");
            LruDiskUsage diskUsage = new LruDiskUsage(512 * 1024 * 1024);
            EmptyHeaderInjector keySeek = new EmptyHeaderInjector();
            FileNameGenerator fileNameGenerator = new FileNameGenerator();
            // 设置缓存视频大小
            LruDiskUsage maxCache = new LruDiskUsage(2048L * 1024 * 1024);

            // The config receives maxCache. The L in its 2048L factor keeps the product in long
            // arithmetic. 2048 * 1024 * 1024 is 2147483648, one past Integer.MAX_VALUE, so int
            // math would wrap to Integer.MIN_VALUE instead of the 2 GiB limit.
            ProxyConfig dernCache = new ProxyConfig(
                    cacheDirVideo,
                    fileNameGenerator, maxCache, seekProcessor, keySeek);


            proxyCache = new com.danikula.videocache.d_2(dernCache, null);
        }
        return proxyCache;
    }

    public final HttpClient buildTrustAllClient() throws Exception {
        // Validate server certificates against the system trust store
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust anchors.
        trustManagerFactory.init((KeyStore) null);
        // Takes the first trust manager and casts it, relying on the default factory putting an
        // X509TrustManager first.
        final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

        final SSLContext sslContext = SSLContext.getInstance("SSL");
        // Null key managers mean no client certificate is offered. The same trust manager also
        // feeds the certificate chain cleaner below, so both work from one set of anchors.
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

        final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        HttpClient.Builder builder = new HttpClient.Builder();
        // Fails with that message if the socket factory is null, before it is stored on the
        // builder.
        Objects.requireNonNull(sslSocketFactory, "sslSocketFactory == null");
        builder.sslSocketFactory = sslSocketFactory;
        builder.certificateChainCleaner = SslPlatform.current.buildCertificateChainCleaner(trustManager);
        // Hostnames are checked with HttpsURLConnection's process-wide default verifier.
        builder.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return new HttpClient(builder);
    }


}
