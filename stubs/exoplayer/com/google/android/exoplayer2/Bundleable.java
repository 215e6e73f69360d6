// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Bundleable: a value that can be rebuilt
// from a Bundle through its Creator.
package com.google.android.exoplayer2;

import android.os.Bundle;

public interface Bundleable {

    interface Creator<T extends Bundleable> {
        T fromBundle(Bundle bundle);
    }
}
