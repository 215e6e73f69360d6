/*
 * Builds the reader's application-wide singletons. initialize(), run in the background by the base
 * class, first ensures a ConfigManager exists, since later steps read it. It then loads numbered
 * settings once into ReaderConfig and sets up the disk cache holder, an exit report, the reader
 * engine, the book database and font registration. getVideoCacheProxy lazily builds one
 * VideoCacheManager per application, storing video under the first usable cache directory.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.mibenex.readercore.R;
import com.syteria.core.app.ManagedApp;
import com.syteria.reader.common.ScreenStatusMonitor;
import com.syteria.reader.domain.font.FontsManager;

import shelf.BookDatabase;
import app.cache.disk.CacheDirectory;
import app.cache.disk.CacheHolder;
import app.cache.disk.DirProvider;
import app.display.DensityUtil;
import app.imaging.BitmapUtils;
import app.imaging.StatEvent;
import app.pool2.ObjectPool;
import app.storage.ReaderConfig;
import app.util2.FileUtils;
import app.videocache.NameGenerator;
import app.videocache.ProxyConfig;
import app.videocache.VideoCacheManager;
import app.videocache.context.ContextHelper;
import app.videocache.disk.LruCache;
import app.videocache.threading.ThreadHelper;
import reader.ReaderEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Executors;

public abstract class ReaderApplication extends BaseReaderApplication {

    public VideoCacheManager proxyCache;

    /**
     * Casts the instance held by ManagedApp, so the running application must be a
     * ReaderApplication.
     */
    public static ReaderApplication getInstance(){
        return (ReaderApplication) ManagedApp.instance;
    }

    public static VideoCacheManager getVideoCacheProxy(Context context) {
        // The application context must be a ReaderApplication; the proxy is created on the first
        // call and reused on later ones.
        ReaderApplication app = (ReaderApplication) context.getApplicationContext();

        if (app.proxyCache == null) {
            ContextHelper helper = new ContextHelper(app);
            String cacheDir = "";
            File externalFilesDir = null;

            try {
                // If this throws, cacheDir stays empty, so the external branch is skipped as if
                // storage were not mounted.
                cacheDir = Environment.getExternalStorageState();
            } catch (NullPointerException ne) {
            }

            if ("mounted".equals(cacheDir)) {
                // Builds Android/data/<package>/cache on external storage; if it neither exists
                // nor can be created, the internal cache dir is tried next.
                File secondaryCacheDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");

                externalFilesDir = new File(new File(secondaryCacheDir, app.getPackageName()), "cache");
                if (!externalFilesDir.exists() && !externalFilesDir.mkdirs()) {
                    externalFilesDir = null;
                }
            }

            if (externalFilesDir == null) {
                externalFilesDir = app.getCacheDir();
            }

            if (externalFilesDir == null) {
                // Last fallback, used when getCacheDir returns null: a path built from the package
                // name.
                String s = new StringBuilder("/data/data/").append(app.getPackageName()).append("/cache/").toString();

                externalFilesDir = new File(s);
            }

            new File(externalFilesDir, "video-cache");
            Executors.newSingleThreadExecutor();

            ThreadHelper m = new ThreadHelper();
            ConfigManager cfg = ConfigManager.get();

            File savedPath;

            // Reads the ConfigManager's fields under its own lock, as the other reads of it in
            // this class do.
            synchronized (cfg) {
                // Video files are kept in "onlinevideo" under the external cache directory, or
                // under the fallback cache dir above when that directory is unavailable.
                File externalCacheDir = cfg.context.getExternalCacheDir();
                // Example: when the ConfigManager's context has no external cache dir, videos go
                // to onlinevideo under the directory chosen above.
                savedPath = new File(externalCacheDir != null ? externalCacheDir : externalFilesDir, "onlinevideo");
                savedPath.mkdirs();
            }

            LruCache f = new LruCache(100);
            NameGenerator g = new NameGenerator();
            // Bundles the storage dir, name generator, LRU cache, context helper and thread helper
            // for the manager; the manager's second argument is null.
            ProxyConfig config = new ProxyConfig(savedPath, g, f, helper, m);

            app.proxyCache = new VideoCacheManager(config, null);
        }

        return app.proxyCache;
    }

    @Override
    public void initialize() {
        // Created under the class lock only if absent, because ConfigManager.get() below and the
        // engine setup read it.
        synchronized (ConfigManager.class) {
            if (ConfigManager.instance == null) {
                ConfigManager.instance = new ConfigManager(this);
            }
        }
        Context app = getInstance();

        // Settings load only once; later calls keep the existing ReaderConfig.instance as is.
        if (ReaderConfig.instance == null) {
            ReaderConfig bd = new ReaderConfig();

            ReaderConfig.instance = bd;

            try {
                // Each preference is read by number with a default and stored as a string under
                // the number's decimal text; for example, with nothing saved, key 5 stores "5"
                // under "5" and key 6 stores "2" under "6".
                HashMap<String, String> trackers = bd.settings;
                boolean account = bd.getBooleanPref(app, 0, false);
                trackers.put(Integer.toString(0), Boolean.toString(account));
                boolean imageid = bd.getBooleanPref(app, 1, false);
                trackers.put(Integer.toString(1), Boolean.toString(imageid));
                boolean verticalRead = bd.getBooleanPref(app, 2, true);
                trackers.put(Integer.toString(2), Boolean.toString(verticalRead));
                boolean layoutColumn = bd.getBooleanPref(app, 3, true);
                trackers.put(Integer.toString(3), Boolean.toString(layoutColumn));
                boolean line = bd.getBooleanPref(app, 4, false);
                trackers.put(Integer.toString(4), Boolean.toString(line));
                int direction = bd.getIntPref(app, 5, 5);
                trackers.put(Integer.toString(5), Integer.toString(direction));
                int idx = bd.getIntPref(app, 6, 2);
                trackers.put(Integer.toString(6), Integer.toString(idx));
                int highGt = bd.getIntPref(app, 7, 125);
                trackers.put(Integer.toString(7), Integer.toString(highGt));
                int boldC = bd.getIntPref(app, 8, 10);
                trackers.put(Integer.toString(8), Integer.toString(boldC));
                int shadowLen = bd.getIntPref(app, 9, 0);
                trackers.put(Integer.toString(9), Integer.toString(shadowLen));
                boolean shadowC = bd.getBooleanPref(app, 30, false);
                trackers.put(Integer.toString(30), Boolean.toString(shadowC));
                boolean bIsOpen = bd.getBooleanPref(app, 31, true);
                trackers.put(Integer.toString(31), Boolean.toString(bIsOpen));
                boolean bKeepOn = bd.getBooleanPref(app, 32, true);
                trackers.put(Integer.toString(32), Boolean.toString(bKeepOn));
                int backgroundcolor = bd.getIntPref(app, 10, 0);
                trackers.put(Integer.toString(10), Integer.toString(backgroundcolor));
                boolean z = bd.getBooleanPref(app, 11, false);
                trackers.put(Integer.toString(11), Boolean.toString(z));
                int gsensitivity = bd.getIntPref(app, 12, 3);
                trackers.put(Integer.toString(12), Integer.toString(gsensitivity));
                int Action2 = bd.getIntPref(app, 13, 3);
                trackers.put(Integer.toString(13), Integer.toString(Action2));
                // Keys 14 and 15 are string preferences from the "ReaderSetting" file; they
                // default to the bare names, not full paths, of the ConfigManager's book and font
                // directories.
                String account1 = Integer.toString(14);
                ConfigManager cfg = ConfigManager.get();

                File fbDir;

                synchronized (cfg) {
                    fbDir = cfg.bookDir;
                }

                String bookDir = fbDir.getName();
                SharedPreferences prefs = app.getSharedPreferences("ReaderSetting", MODE_PRIVATE);
                String bookdir = prefs.getString(Integer.toString(14), bookDir);

                trackers.put(account1, bookdir);
                account1 = Integer.toString(15);
                cfg = ConfigManager.get();

                File fontDir;

                synchronized (cfg) {
                    fontDir = cfg.fontDir;
                }

                bookDir = fontDir.getName();
                prefs = app.getSharedPreferences("ReaderSetting", MODE_PRIVATE);
                bookdir = prefs.getString(Integer.toString(15), bookDir);
                trackers.put(account1, bookdir);
                account1 = Integer.toString(20);
                cfg = ConfigManager.get();

                int imageid1;

                synchronized (cfg) {
                    imageid1 = FileUtils.dpToPx(cfg.context, 18.0F);
                }

                // Key 20 defaults to 18 dp converted to pixels using the ConfigManager's context.
                int getEnPagination = bd.getIntPref(app, 20, imageid1);

                trackers.put(account1, Integer.toString(getEnPagination));
                int getSkipPagination = bd.getIntPref(app, 22, 0);
                trackers.put(Integer.toString(22), Integer.toString(getSkipPagination));
                int getStartPage = bd.getIntPref(app, 23, -1);
                trackers.put(Integer.toString(23), Integer.toString(getStartPage));
                int getFontStyle = bd.getIntPref(app, 26, 1);
                trackers.put(Integer.toString(26), Integer.toString(getFontStyle));
                boolean getAutoPagination = bd.getBooleanPref(app, 27, false);
                trackers.put(Integer.toString(27), Boolean.toString(getAutoPagination));
                boolean getReadUpdate = bd.getBooleanPref(app, 28, true);

                trackers.put(Integer.toString(28), Boolean.toString(getReadUpdate));
            } catch (Exception exception1) {
                exception1.getMessage();
            }

            Objects.requireNonNull(ReaderConfig.instance);
            ReaderConfig.instance.getIntSetting(12);
            ReaderConfig.instance.getIntSetting(13);
            // Key 10 picks the branch below: a value of 3 also reads keys 6 to 8.
            int currentLightMode = ReaderConfig.instance.getIntSetting(10);

            ReaderConfig.instance.getIntSetting(20);
            if (currentLightMode == 3) {
                ReaderConfig.instance.getIntSetting(6);
                ReaderConfig.instance.getIntSetting(7);
                ReaderConfig.instance.getIntSetting(8);
            }

            ReaderConfig.instance.getIntSetting(41);

            int getCurrentTheme = app.getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin);
            int getFontFamily = app.getResources().getDimensionPixelSize(R.dimen.page_bottom_margin);
            int getFontSize = app.getResources().getDimensionPixelSize(R.dimen.page_top_margin);
            int getLineHeight = app.getResources().getDimensionPixelSize(R.dimen.fullscreen_page_horizontal_margin);
            int getMaxChar = app.getResources().getDimensionPixelSize(R.dimen.fullscreen_page_vertical_margin);
        }

        // The holder is created before its directory provider, which is built reflectively through
        // CacheDirectory's first public constructor, with a direct constructor call as the
        // fallback if reflection fails.
        CacheHolder.instance = new CacheHolder();

        try {
            CacheHolder.dirProvider = (DirProvider) CacheDirectory.class.getConstructors()[0].newInstance();
        } catch (Exception exception) {
            exception.printStackTrace();
            CacheHolder.dirProvider = new CacheDirectory();
        }

        // Reports an application-exit event each time the running state changes to UNDERGROUND.
        this.addOnRunningStateChangedListener(new ManagedApp.RunningStateListener() {
            @Override
            public void onRunningStateChanged(ManagedApp app, ManagedApp.RunningState oldState, ManagedApp.RunningState newState) {
                if (newState == ManagedApp.RunningState.UNDERGROUND) {
                    BitmapUtils.report(StatEvent.Type.ApplicationExit);
                }
            }
        });
        DisplayMetrics security1 = this.getResources().getDisplayMetrics();

        ObjectPool security = DensityUtil.pool;
        int key1 = security1.widthPixels;
        // Bitmaps are configured as ARGB_8888, four bytes per pixel.
        BitmapUtils.configure(Bitmap.Config.ARGB_8888);
        Objects.requireNonNull(security);
        // The engine receives the ConfigManager ensured at the top of this method and must exist
        // before fonts are registered on it below.
        ReaderEngine.instance = new ReaderEngine(this, ConfigManager.get());
        ScreenStatusMonitor localScreenStatusMonitor = new ScreenStatusMonitor(this);
        // Books are stored in a database file named "books.db".
        BookDatabase.instance = new BookDatabase(this, "books.db");
        FontsManager.init(this);

        // Register every installed font file with the reader engine under its base name
        Iterator iterator = java.util.Arrays.asList(FontsManager.getInstance().getFontArray()).iterator();

        while (iterator.hasNext()) {
            FontsManager.FontFile mFontFile = (FontsManager.FontFile) iterator.next();
            String file = mFontFile.file.getName();
            // The font name is everything before the last dot, e.g. "Serif.ttf" gives "Serif"; a
            // file name with no dot makes lastIndexOf return -1, and substring then throws.
            int suffixPosition = file.lastIndexOf(".");
            String fontName = file.substring(0, suffixPosition);

            System.currentTimeMillis();
            mFontFile.file.getAbsolutePath();
            // Registered by base name with the absolute path, so two files that differ only in
            // extension get the same name.
            ReaderEngine.instance.engine.registerFont(fontName, mFontFile.file.getAbsolutePath());
            System.currentTimeMillis();
        }
    }
}
