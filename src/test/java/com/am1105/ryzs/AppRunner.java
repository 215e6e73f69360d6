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

    public AppRunner() throws Exception {
        server = ApiServer.start(0);
        app.getSharedPreferences("SHARE_PREFS_APP_SETTING", 0).edit()
                .putString("KEY_SERVER_ADDRESS_TEST", server.baseUrl())
                .putString("KEY_SERVER_ADDRESS_NORMAL", server.baseUrl()).commit();
    }

    /** Starts an activity as the launcher or another app would, and shows it. */
    public <T extends Activity> T launch(Intent intent) {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass(intent), intent).setup();
        current = controller.get();
        idle(Duration.ofMillis(100));
        shown();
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
        File dir = new File("target/screens");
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
