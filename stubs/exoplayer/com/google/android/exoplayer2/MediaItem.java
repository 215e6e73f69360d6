// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.MediaItem: the URI to play, and the
// clipping of an item.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Bundle;

/**
 * Holds only a URI and a clipping start and end; ExoPlayer's item also keeps an ID, metadata and
 * live settings, and its clipping restores three more flags.
 */
public final class MediaItem {
    public final LocalConfiguration localConfiguration;

    private MediaItem(Uri uri) {
        localConfiguration = new LocalConfiguration(uri);
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(Uri.parse(uri));
    }

    public static final class LocalConfiguration {
        public final Uri uri;

        LocalConfiguration(Uri uri) {
            this.uri = uri;
        }
    }

    public static final class ClippingConfiguration implements Bundleable {
        public final long startPositionMs;
        /** Long.MIN_VALUE (ExoPlayer's C.TIME_END_OF_SOURCE): play to the end. */
        public final long endPositionMs;

        ClippingConfiguration(long startPositionMs, long endPositionMs) {
            this.startPositionMs = startPositionMs;
            this.endPositionMs = endPositionMs;
        }

        public static ClippingConfiguration a(Bundle bundle) {
            return new ClippingConfiguration(bundle.getLong("0", 0), bundle.getLong("1", Long.MIN_VALUE));
        }
    }
}
