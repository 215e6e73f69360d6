// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.ProgressiveMediaSource: only its
// Factory's shrunk a(..), which wraps an ExtractorsFactory's extractors as a
// ProgressiveMediaExtractor.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

public final class ProgressiveMediaSource {

    public static final class Factory {

        public static ProgressiveMediaExtractor a(ExtractorsFactory extractorsFactory, PlayerId playerId) {
            return new BundledExtractors(extractorsFactory.createExtractors());
        }
    }

    static final class BundledExtractors implements ProgressiveMediaExtractor {
        final Extractor[] extractors;

        BundledExtractors(Extractor[] extractors) {
            this.extractors = extractors;
        }
    }
}
