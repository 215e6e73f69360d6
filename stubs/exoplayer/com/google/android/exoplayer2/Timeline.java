// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Timeline: the stand-in player plays one
// item at a time and keeps no timeline of windows and periods.
package com.google.android.exoplayer2;

import android.os.Bundle;

public final class Timeline implements Bundleable {
    public static final Timeline EMPTY = new Timeline();

    private Timeline() {
    }

    public static Timeline a(Bundle bundle) {
        return EMPTY;
    }
}
