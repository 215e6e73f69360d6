// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.ts.TsExtractor: the MPEG-TS
// extractor; a() is its shrunk factory.
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.Extractor;

public final class TsExtractor implements Extractor {

    public static Extractor[] a() {
        return new Extractor[]{new TsExtractor()};
    }
}
