// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DataSpec: the URI of data to
// load and the key it is cached under (null: the URI).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;
    public final String key;

    public DataSpec(Uri uri, String key) {
        this.uri = uri;
        this.key = key;
    }
}
