// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ExoPlayer: its Builder makes a player
// that hands playback on to android.media.MediaPlayer (ExoPlayerImpl).
package com.google.android.exoplayer2;

import android.content.Context;

public interface ExoPlayer extends Player {

    final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public ExoPlayer build() {
            return new ExoPlayerImpl(context);
        }
    }
}
