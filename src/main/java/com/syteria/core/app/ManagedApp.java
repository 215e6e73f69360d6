/*
 * Counts started activities through life-cycle callbacks to switch the running state between
 * FOREGROUND and UNDERGROUND, and notifies listeners only when the state really changes. The most
 * recently resumed activity is kept weakly as topActivity, and FullscreenController sets or clears
 * the window flag on it. Page listeners live in features, with synchronized register, unregister
 * and lookup; lookup prefers the latest registration and falls back to the application itself.
 * PlaybackManager pauses and resumes the PlayerService singleton's player. get() returns the
 * static instance cast to whatever subclass the caller asks for.
 */
package com.syteria.core.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import app.media2.PlayerService;
import app.nodes.ContextProvider;
import app.nodes.PageListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application that knows whether any of its activities is started, keeps the features (page
 * listeners) that contexts find by type, and controls full screen and the shared audio player.
 */
public abstract class ManagedApp extends CoreApp implements ContextProvider {

    public static int sFlags = 0;

    public enum RunningState {
        FOREGROUND,
        UNDERGROUND
    }

    public interface RunningStateListener {
        void onRunningStateChanged(ManagedApp app, RunningState oldState, RunningState newState);
    }

    /**
     * UNDERGROUND until the first activity starts.
     */
    public RunningState runningState = RunningState.UNDERGROUND;
    public int startedActivities = 0;
    /**
     * Weak, so a destroyed activity is not kept alive; the callbacks below replace it on each
     * resume.
     */
    public WeakReference<Activity> topActivity = new WeakReference<>(null);
    public final CopyOnWriteArrayList<RunningStateListener> runningStateListeners = new CopyOnWriteArrayList<>();
    public final ArrayList<PageListener> features = new ArrayList<>();
    public final FullscreenController fullscreenController = new FullscreenController();
    public final PlaybackManager playbackManager = new PlaybackManager();

    @SuppressWarnings("unchecked")
    public static <T extends ManagedApp> T get() {
        // Unchecked cast: asking for the wrong subclass throws ClassCastException where the result
        // is assigned.
        return (T) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                // Every start calls this, but only the first one out of the background notifies,
                // because setRunningState returns early when the state is the same.
                setRunningState(RunningState.FOREGROUND);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Example: with two activities started the count is 2; stopping one gives 1 and
                // the app stays FOREGROUND, stopping the other gives 0 and UNDERGROUND. The clamp
                // keeps the count from going below 0.
                startedActivities = Math.max(0, startedActivities - 1);
                if (startedActivities == 0) {
                    setRunningState(RunningState.UNDERGROUND);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the remembered activity clears the reference; the destruction of any other
                // activity leaves it alone.
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public final void setRunningState(RunningState state) {
        if (state == runningState) {
            return;
        }
        RunningState old = runningState;
        runningState = state;
        for (RunningStateListener l : runningStateListeners) {
            l.onRunningStateChanged(this, old, state);
        }
    }

    public void addOnRunningStateChangedListener(RunningStateListener listener) {
        if (listener != null && !runningStateListeners.contains(listener)) {
            runningStateListeners.add(listener);
        }
    }

    public FullscreenController getFullscreenController() {
        return fullscreenController;
    }

    public PlaybackManager getPlaybackManager() {
        return playbackManager;
    }

    @Override
    public synchronized boolean registerListener(PageListener listener) {
        // Null and duplicate registrations are refused with false.
        if (listener == null || features.contains(listener)) {
            return false;
        }
        features.add(listener);
        return true;
    }

    @Override
    public synchronized boolean unregisterListener(PageListener listener) {
        // False when the listener was not registered.
        return features.remove(listener);
    }

    @Override
    public synchronized <T> T findService(Class<T> serviceClass) {
        if (serviceClass == null) {
            return null;
        }
        // The latest registration wins.
        for (int i = features.size() - 1; i >= 0; i--) {
            if (serviceClass.isInstance(features.get(i))) {
                return serviceClass.cast(features.get(i));
            }
        }
        // The application itself answers last, so findService(ManagedApp.class) finds it even with
        // no features; null when nothing matches.
        return serviceClass.isInstance(this) ? serviceClass.cast(this) : null;
    }

    /**
     * Hides the status bar of the resumed activity while a picture is shown full screen.
     */
    public class FullscreenController {
        /**
         * Nesting depth: the window flag is set only on the step from 0 to 1 and cleared only on
         * the step from 1 to 0, so two enter calls and one exit keep full screen.
         */
        public int depth = 0;

        public void enter() {
            depth++;
            Activity activity = topActivity.get();
            // With no resumed activity at depth 1 the flag is never set, although the depth still
            // counts.
            if (depth == 1 && activity != null) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        public void exit() {
            // An extra exit is ignored, so the depth never goes below 0.
            if (depth == 0) {
                return;
            }
            depth--;
            Activity activity = topActivity.get();
            if (depth == 0 && activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Pauses the shared paragraph-audio player while a video plays and resumes it afterwards, only
     * when the pause came from here (PlayerService states: 3 playing, 4 paused).
     */
    public class PlaybackManager {
        /**
         * True only after pause() really paused the player here; resume() clears it either way, so
         * a second resume cannot restart playback.
         */
        public boolean pausedHere = false;

        public void pause() {
            PlayerService service = PlayerService.getInstance();
            if (service.mediaPlayer != null && service.state == 3) {
                service.mediaPlayer.pause();
                service.setState(4);
                pausedHere = true;
            }
        }

        public void resume() {
            PlayerService service = PlayerService.getInstance();
            // Restarts only while the player is still paused (4); if its state changed in between,
            // playback is left as it is.
            if (pausedHere && service.mediaPlayer != null && service.state == 4) {
                service.mediaPlayer.start();
                service.setState(3);
            }
            pausedHere = false;
        }
    }
}
