/*
 * Hosts a UnityPlayer view and forwards Android lifecycle, input, configuration and memory events
 * to it. The player is not created in the constructor; setView must be called with a layout first,
 * because nearly every override dereferences mUnityPlayer. Pausing and resuming depend on the
 * multi-window setting. When resizable windows are allowed, the player follows onStart and onStop;
 * otherwise it follows onPause and onResume. openbypath sends a path to the Unity object
 * "nativeInterface".
 */
package com.am1105.unitylibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    public UnityPlayer mUnityPlayer;
    /**
     * Static, so any code can call it without an activity; the path becomes the argument of the
     * Unity method "open".
     */
    public static void openbypath(String path){
        UnityPlayer.UnitySendMessage("nativeInterface", "open", path);
    }
    public UnityPlayerActivity() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events are injected here; all others take normal dispatch, which
        // then reaches onKeyDown and onKeyUp below.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE ? this.mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.mUnityPlayer.configurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        // The player is destroyed before the activity's own teardown runs.
        this.mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return this.mUnityPlayer.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mUnityPlayer.lowMemory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Storing the intent keeps getIntent current for later callers, and the player receives
        // the same intent.
        this.setIntent(intent);
        this.mUnityPlayer.newIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        MultiWindowSupport.saveMultiWindowMode(this);
        if (!MultiWindowSupport.getAllowResizableWindow(this)) {
            this.mUnityPlayer.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes when resizable windows are not allowed, or when multi-window mode has just
        // turned on compared with the mode saved in onPause.
        if (!MultiWindowSupport.getAllowResizableWindow(this) || MultiWindowSupport.isMultiWindowModeChangedToTrue(this)) {
            this.mUnityPlayer.resume();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (MultiWindowSupport.getAllowResizableWindow(this)) {
            this.mUnityPlayer.resume();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (MultiWindowSupport.getAllowResizableWindow(this)) {
            this.mUnityPlayer.pause();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer.onTouchEvent(event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 15 equals ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL; every other trim level is
        // ignored.
        if (level == 15) {
            this.mUnityPlayer.lowMemory();
        }

    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task is sent to the background rather than the activity being
        // finished.
        this.moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public void setView(RelativeLayout relativeLayout) {
        // The activity is both the context and the lifecycle listener, so onUnityPlayerUnloaded
        // and onUnityPlayerQuitted are delivered here; focus is requested so the player view
        // receives key input.
        mUnityPlayer = new UnityPlayer(this, this);
        relativeLayout.addView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    /**
     * Returns the command line unchanged; a subclass can override this to alter it.
     */
    public String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
