// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.MediaMetadata: an item's title and
// artist.
package com.google.android.exoplayer2;

import android.os.Bundle;

/**
 * Keeps only title and artist, where ExoPlayer's metadata restores many more fields.
 */
public final class MediaMetadata implements Bundleable {
    public final CharSequence title;
    public final CharSequence artist;

    MediaMetadata(CharSequence title, CharSequence artist) {
        this.title = title;
        this.artist = artist;
    }

    public static MediaMetadata a(Bundle bundle) {
        return new MediaMetadata(bundle.getCharSequence("0"), bundle.getCharSequence("1"));
    }
}
