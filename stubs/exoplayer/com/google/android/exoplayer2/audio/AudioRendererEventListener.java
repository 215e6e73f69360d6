// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.audio.AudioRendererEventListener: audio
// renderer events, and the dispatcher whose shrunk static members hand one on to its listener.
package com.google.android.exoplayer2.audio;

import android.os.Handler;

public interface AudioRendererEventListener {

    default void onAudioDecoderReleased(String decoderName) {
    }

    default void onAudioSinkError(Exception audioSinkError) {
    }

    final class EventDispatcher {
        public final Handler handler;
        public final AudioRendererEventListener listener;

        public EventDispatcher(Handler handler, AudioRendererEventListener listener) {
            this.handler = handler;
            this.listener = listener;
        }

        public static void g(EventDispatcher dispatcher, String decoderName) {
            dispatcher.listener.onAudioDecoderReleased(decoderName);
        }

        public static void d(EventDispatcher dispatcher, Exception error) {
            dispatcher.listener.onAudioSinkError(error);
        }
    }
}
