// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.PlaybackParameters: playback speed and
// pitch.
package com.google.android.exoplayer2;

import android.os.Bundle;

/**
 * Accepts any speed and pitch, whereas ExoPlayer's constructor rejects values not above zero.
 */
public final class PlaybackParameters implements Bundleable {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f, 1f);

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }

    public static PlaybackParameters a(Bundle bundle) {
        return new PlaybackParameters(bundle.getFloat("0", 1f), bundle.getFloat("1", 1f));
    }
}
