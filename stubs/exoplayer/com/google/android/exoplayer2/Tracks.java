// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Tracks: the track groups of the playing
// item; MediaPlayer exposes none to the stand-in, so a bundled Tracks is the empty one.
package com.google.android.exoplayer2;

import android.os.Bundle;

public final class Tracks implements Bundleable {
    public static final Tracks EMPTY = new Tracks();

    private Tracks() {
    }

    public static Tracks a(Bundle bundle) {
        return EMPTY;
    }
}
