// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.flv.FlvExtractor: the FLV
// extractor; a() is its shrunk factory.
package com.google.android.exoplayer2.extractor.flv;

import com.google.android.exoplayer2.extractor.Extractor;

public final class FlvExtractor implements Extractor {

    public static Extractor[] a() {
        return new Extractor[]{new FlvExtractor()};
    }
}
