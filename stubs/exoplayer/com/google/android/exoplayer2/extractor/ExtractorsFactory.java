// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.ExtractorsFactory: makes the
// extractors to try on a stream; a() is the shrunk factory of the empty set.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {

    Extractor[] createExtractors();

    static Extractor[] a() {
        return new Extractor[0];
    }
}
