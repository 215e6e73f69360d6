// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.metadata.id3.Id3Decoder: only its frame
// predicate, which says which ID3 frames to decode.
package com.google.android.exoplayer2.metadata.id3;

public final class Id3Decoder {

    public interface FramePredicate {
        boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
    }
}
