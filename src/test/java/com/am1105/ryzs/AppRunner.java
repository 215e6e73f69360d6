package com.am1105.ryzs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.api.ApiClient;
import app.font.Utils;
import app.net.AppContextHolder;
import app.prefs.ConfigManager;
import app.net.HttpManager;
import app.util.ApiEndpoints;
import app.util.AppContext;
import app.util.BookFileHelper;
import app.api.LoginResultCallback;
import stubserver.ApiServer;

/**
 * Runs the app as Android would under Robolectric: the server stand-in, the server setting, the
 * manifest's Application, then each activity the app starts, with the main looper's delayed posts.
 * The start command and the job tests go through it.
 */
public class AppRunner {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ApiServer server;
    public Activity current;
    private int screens;
    /** Whether launch saves a PNG of the screen it opens. */
    public boolean shotOnLaunch = true;

    public AppRunner() throws Exception {
        server = ApiServer.start(0);
        app.getSharedPreferences("SHARE_PREFS_APP_SETTING", 0).edit()
                .putString("KEY_SERVER_ADDRESS_TEST", server.baseUrl())
                .putString("KEY_SERVER_ADDRESS_NORMAL", server.baseUrl()).commit();
        // A new process: the app's statics outlive a test in this JVM (ApiClient reads the setting
        // once, in its static block), so they start as a fresh process would have them.
        ApiEndpoints.baseUrl = server.baseUrl();
        ApiEndpoints.ossEndpoint = server.baseUrl();   // the cloud-storage endpoint setting: the server stand-in stores the objects
        ApiClient.token = "";
        ApiClient.userId = "";
        com.am1105.ryzs.activity.MainActivity.currentUser = null;
        com.am1105.ryzs.activity.MainActivity.memberList = null;
        com.am1105.ryzs.activity.MainActivity.accountBound = false;
        com.am1105.ryzs.activity.MainActivity.isUserVvif = false;
        com.am1105.ryzs.activity.ReLoginActivity.pendingLoginAction = null;
        com.am1105.ryzs.activity.UserEvents.channels.clear();
        AppContext.instance = null;          // these hold the previous test's Application
        AppContextHolder.instance = null;
        HttpManager.instance = null;
        Utils.lastClickTime = 0;             // taps of the last test don't make the next one's a double tap
        BookFileHelper.instance = null;
        ConfigManager.instance = new ConfigManager(app);   // not the reader settings of the previous test's app
        // The device's shared storage: one folder for the JVM (app.util.CacheDirs keeps its paths),
        // its files removed for each run; and the device's media index of it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        STORAGE.mkdirs();
        clearFiles(STORAGE, false);
        Robolectric.setupContentProvider(DeviceMediaStore.class, android.provider.MediaStore.AUTHORITY);
    }

    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "robolectric-storage-" + ProcessHandle.current().pid());

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> clearFiles(STORAGE, true)));
    }

    /** Deletes the files under dir; with folders, the folders as well (dir too). */
    private static void clearFiles(File dir, boolean folders) {
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) if (f.isDirectory()) clearFiles(f, folders); else f.delete();
        if (folders) dir.delete();
    }

    /** Starts an activity as the launcher or another app would, and shows it. */
    public <T extends Activity> T launch(Intent intent) {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass(intent), intent).setup();
        current = controller.get();
        idle(Duration.ofMillis(100));
        if (shotOnLaunch) shown();
        @SuppressWarnings("unchecked") T activity = (T) current;
        return activity;
    }

    /** Lets the main looper and the server's replies run for the given time. */
    public void idle(Duration time) {
        long end = System.currentTimeMillis() + Math.min(time.toMillis(), 3000);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Runs the looper until the app starts another activity, then starts it; null when none comes. */
    public Activity follow(Duration waitAtMost) {
        Intent next = null;
        for (long waited = 0; next == null && waited <= waitAtMost.toMillis(); waited += 250) {
            next = shadowOf(app).getNextStartedActivity();
            if (next == null && current != null) next = shadowOf(current).getNextStartedActivity();
            if (next == null) idle(Duration.ofMillis(250));
        }
        return next == null ? null : launch(next);
    }

    /** Prints the screen reached and saves a PNG of it under target/screens/. */
    public void shown() {
        System.out.println("[app] activity: " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        int w = 360, h = 720;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++screens, current.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("[app] no screenshot: " + e);
        }
    }

    public void stop() {
        server.stop();
    }

    /** Logs a phone in by the SMS login endpoints and keeps the session as the app's login callback does. */
    public void login(String phone) throws Exception {
        call("app/user/sms.do?telphone=" + phone);
        String reply = call("app/user/smsLogin.do?telphone=" + phone + "&yzmCode=" + ApiServer.lastSmsCode(phone));
        new LoginResultCallback((id, json, ok) -> { }).onResult(1007, reply, true);
    }

    /** A GET of the server stand-in (path and query), with the logged-in session if there is one. */
    public String call(String pathAndQuery) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + pathAndQuery).openConnection();
        if (!ApiClient.userId.isEmpty()) c.setRequestProperty("token", ApiClient.userId);
        try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Clicks the bottom navigation item of MainActivity with the given name. */
    public void tab(String name) {
        android.view.ViewGroup nav = current.findViewById(com.am1105.ryzs.R.id.navView);
        for (int k = 0; k < nav.getChildCount(); k++) {
            android.widget.TextView text = nav.getChildAt(k).findViewById(com.am1105.ryzs.R.id.nav_item_name);
            if (text != null && name.contentEquals(text.getText())) nav.getChildAt(k).performClick();
        }
        idle(Duration.ofMillis(500));
    }

    /** After the current activity finished, hands its result to the activity that started it, which shows again. */
    public void back(Activity to) {
        org.robolectric.shadows.ShadowActivity child = shadowOf(current);
        shadowOf(to).receiveResult(current.getIntent(), child.getResultCode(), child.getResultIntent());
        current = to;
        idle(Duration.ofMillis(300));
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
