// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Rating: a user rating, -1 when unrated.
package com.google.android.exoplayer2;

import android.os.Bundle;

public final class Rating implements Bundleable {
    public final float value;

    Rating(float value) {
        this.value = value;
    }

    public static Rating a(Bundle bundle) {
        return new Rating(bundle.getFloat("1", -1f));
    }
}
