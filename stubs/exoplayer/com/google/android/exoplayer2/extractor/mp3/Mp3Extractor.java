// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.mp3.Mp3Extractor: only b(..),
// its shrunk ID3 frame predicate, which keeps the frames an MP3 reader needs for seeking and gapless
// playback: comments (COMM, ID3v2.2 COM) and the MPEG location lookup table (MLLT, ID3v2.2 MLL).
package com.google.android.exoplayer2.extractor.mp3;

public final class Mp3Extractor {
    private Mp3Extractor() {
    }

    public static boolean b(int majorVersion, int id0, int id1, int id2, int id3) {
        return (id0 == 'C' && id1 == 'O' && id2 == 'M' && (id3 == 'M' || majorVersion == 2))
                || (id0 == 'M' && id1 == 'L' && id2 == 'L' && (id3 == 'T' || majorVersion == 2));
    }
}
