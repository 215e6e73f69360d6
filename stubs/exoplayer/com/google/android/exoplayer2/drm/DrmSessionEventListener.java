// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.drm.DrmSessionEventListener: DRM session
// events, and the dispatcher that tells its listener the keys are loaded.
package com.google.android.exoplayer2.drm;

public interface DrmSessionEventListener {

    default void onDrmKeysLoaded(int windowIndex) {
    }

    final class EventDispatcher {
        public final int windowIndex;
        public final DrmSessionEventListener listener;

        public EventDispatcher(int windowIndex, DrmSessionEventListener listener) {
            this.windowIndex = windowIndex;
            this.listener = listener;
        }

        public void drmKeysLoaded() {
            listener.onDrmKeysLoaded(windowIndex);
        }
    }
}
