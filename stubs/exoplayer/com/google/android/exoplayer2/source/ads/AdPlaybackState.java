// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.ads.AdPlaybackState: the app plays
// no ads, so every bundled state decodes to NONE.
package com.google.android.exoplayer2.source.ads;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

public final class AdPlaybackState implements Bundleable {
    public static final AdPlaybackState NONE = new AdPlaybackState();

    private AdPlaybackState() {
    }

    public static AdPlaybackState a(Bundle bundle) {
        return NONE;
    }
}
