// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Format: what a track holds (id, MIME
// type, language).
package com.google.android.exoplayer2;

import android.os.Bundle;

public final class Format implements Bundleable {
    public final String id;
    public final String sampleMimeType;
    public final String language;

    Format(String id, String sampleMimeType, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.language = language;
    }

    public static Format a(Bundle bundle) {
        return new Format(bundle.getString("0"), bundle.getString("1"), bundle.getString("2"));
    }
}
