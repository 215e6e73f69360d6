// Stands in for Unity's UnityPlayer. The Unity engine is a host program of its own that can't run here: the player
// is a plain view that holds no scene, so lifecycle calls have no engine to reach and messages have no receiver.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";
    private final IUnityPlayerLifecycleEvents lifecycleEvents;

    public UnityPlayer(Context context) {
        this(context, null);
    }

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
        setFocusable(true);
    }

    /** Sends a message to a method of a scene object; with no scene loaded nothing receives it. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d(TAG, "no Unity scene to receive " + gameObject + "." + method);
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    /** Quits the player, ending the engine's process; here there is no engine process to end. */
    public void kill() {
    }

    public void destroy() {
        kill();
        if (lifecycleEvents != null) {
            lifecycleEvents.onUnityPlayerQuitted();
        }
    }
}
