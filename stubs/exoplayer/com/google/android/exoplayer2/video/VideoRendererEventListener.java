// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.video.VideoRendererEventListener: video
// renderer events, and the dispatcher whose shrunk static members hand one on to its listener.
package com.google.android.exoplayer2.video;

import android.os.Handler;

import com.google.android.exoplayer2.decoder.DecoderCounters;

public interface VideoRendererEventListener {

    default void onVideoSizeChanged(VideoSize videoSize) {
    }

    default void onVideoDecoderReleased(String decoderName) {
    }

    default void onVideoEnabled(DecoderCounters counters) {
    }

    final class EventDispatcher {
        public final Handler handler;
        public final VideoRendererEventListener listener;

        public EventDispatcher(Handler handler, VideoRendererEventListener listener) {
            this.handler = handler;
            this.listener = listener;
        }

        /**
         * Calls the listener at once, ignoring handler; the library posts each event to handler
         * and does nothing without a listener.
         */
        public static void h(EventDispatcher dispatcher, VideoSize videoSize) {
            dispatcher.listener.onVideoSizeChanged(videoSize);
        }

        public static void b(EventDispatcher dispatcher, String decoderName) {
            dispatcher.listener.onVideoDecoderReleased(decoderName);
        }

        public static void d(EventDispatcher dispatcher, DecoderCounters counters) {
            dispatcher.listener.onVideoEnabled(counters);
        }
    }
}
