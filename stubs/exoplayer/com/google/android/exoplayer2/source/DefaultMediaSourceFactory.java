// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.DefaultMediaSourceFactory: only
// its shrunk a(Format), the extractor set for a side-loaded subtitle file of that format.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;

public final class DefaultMediaSourceFactory {

    public static Extractor[] a(Format format) {
        return new Extractor[]{new SubtitleExtractor(format)};
    }

    static final class SubtitleExtractor implements Extractor {
        final Format format;

        SubtitleExtractor(Format format) {
            this.format = format;
        }
    }
}
