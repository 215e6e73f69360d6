// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.ts.Ac4Extractor: the AC-4
// extractor; a() is its shrunk factory.
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.Extractor;

public final class Ac4Extractor implements Extractor {

    public static Extractor[] a() {
        return new Extractor[]{new Ac4Extractor()};
    }
}
