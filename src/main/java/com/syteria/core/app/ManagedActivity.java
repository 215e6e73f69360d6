/*
 * Hosts one active ComponentNode and forwards the activity's life cycle, keys, focus, saved state,
 * low memory and activity results to it, each call skipped while activeNode is null. Keys reach
 * the activity's own handling only when the node does not consume them. Screen rotation is read in
 * onCreate and compared on every configuration change, so rotation listeners hear only real
 * changes. Listener registration and service lookup go to the application, which must implement
 * ContextProvider or the casts throw ClassCastException. Other code writes the display fields and
 * then calls updateFont, updateTypesetting or updateDisplay to lay out again and redraw.
 */
package com.syteria.core.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.nodes.PageListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity that hosts a tree of component nodes: the active node gets the activity's life cycle,
 * keys and configuration changes. Also holds the reading display settings that the screen
 * controller sets.
 */
public class ManagedActivity extends Activity implements ContextProvider {

    public interface IndexListener {
        void onIndexChanged(int index);
    }

    public interface OnScreenRotationChangedListener {
        /**
         * @param rotation the new screen rotation in degrees (0, 90, 180, 270)
         */
        void onRotationChanged(int rotation);
    }

    public ComponentNode activeNode = null;
    public int fontSize = 0;
    public AppContext fontSettings = AppContext.AUTO;
    public AppContext pageTheme = AppContext.AUTO;
    public float scale = 1.0f;
    public float lineSpacing = 0.0f;
    /**
     * Stays -1 until onCreate reads the display, so the first configuration change compares
     * against a real rotation in degrees.
     */
    public int rotation = -1;
    /**
     * A copy-on-write list lets a listener add or remove itself inside onRotationChanged without
     * breaking the loop in onConfigurationChanged.
     */
    public final CopyOnWriteArrayList<OnScreenRotationChangedListener> rotationListeners = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rotation = currentRotation();
    }

    /**
     * Maps the Surface constant to degrees, for example ROTATION_270 gives 270; ROTATION_0 and any
     * other value give 0.
     */
    public final int currentRotation() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public void addOnScreenRotationChangedListener(OnScreenRotationChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per rotation
        // change.
        if (listener != null && !rotationListeners.contains(listener)) {
            rotationListeners.add(listener);
        }
    }

    public void removeOnScreenRotationChangedListener(OnScreenRotationChangedListener listener) {
        rotationListeners.remove(listener);
    }

    public void finishActivity() {
        finish();
    }

    public void invalidateViews() {
        invalidateTree(getWindow().getDecorView());
    }

    /**
     * Walks the whole view tree depth first, so every descendant is invalidated, not only the
     * decor view.
     */
    private static void invalidateTree(View view) {
        view.invalidate();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                invalidateTree(group.getChildAt(i));
            }
        }
    }

    /**
     * Font changes need a new layout as well.
     */
    public void updateFont() {
        updateTypesetting();
    }

    /**
     * The nodes lay their content out again from the current settings.
     */
    public void updateTypesetting() {
        if (activeNode != null) {
            // Sends the unchanged current configuration again so the node lays its content out
            // from the new font and spacing fields.
            activeNode.dispatchConfigurationChanged(getResources().getConfiguration());
        }
        updateDisplay();
    }

    public void updateDisplay() {
        invalidateViews();
    }

    @Override
    public boolean registerListener(PageListener listener) {
        return ((ContextProvider) getApplication()).registerListener(listener);
    }

    @Override
    public boolean unregisterListener(PageListener listener) {
        return ((ContextProvider) getApplication()).unregisterListener(listener);
    }

    @Override
    public <T> T findService(Class<T> serviceClass) {
        // The active node wins when it has the requested type; isInstance is false for a null node
        // or a null class, so the lookup then falls back to the application.
        if (serviceClass != null && serviceClass.isInstance(activeNode)) {
            return serviceClass.cast(activeNode);
        }
        return ((ContextProvider) getApplication()).findService(serviceClass);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The active flag keeps a node that is already running from being started twice.
        if (activeNode != null && !activeNode.active) {
            activeNode.start();
        }
    }

    @Override
    public void onPause() {
        // The node pauses before the activity does; onStop and onDestroy keep the same order, so
        // the node always goes down first.
        if (activeNode != null) {
            activeNode.dispatchPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (activeNode != null && activeNode.active) {
            activeNode.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (activeNode != null) {
            activeNode.dispatchDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (activeNode != null) {
            activeNode.dispatchWindowFocus(this, hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (activeNode != null) {
            activeNode.dispatchConfigurationChanged(newConfig);
        }
        int now = currentRotation();
        // Example: the screen turns from 0 to 90, so the listeners get 90 once; a configuration
        // change that leaves the rotation at 90 notifies nobody.
        if (now != rotation) {
            rotation = now;
            for (OnScreenRotationChangedListener l : rotationListeners) {
                l.onRotationChanged(now);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result from the node consumes the key; otherwise the default handling runs, where
        // BACK finishes the activity.
        if (activeNode != null && activeNode.dispatchKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (activeNode != null && activeNode.dispatchKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (activeNode != null) {
            activeNode.dispatchSaveState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (activeNode != null) {
            activeNode.dispatchLowMemory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activeNode != null) {
            activeNode.dispatchActivityResult(requestCode, resultCode, data);
        }
    }
}
