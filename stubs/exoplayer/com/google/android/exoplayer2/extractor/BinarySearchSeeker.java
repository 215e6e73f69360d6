// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.BinarySearchSeeker: only its
// converter from a seek time to the value searched for.
package com.google.android.exoplayer2.extractor;

public final class BinarySearchSeeker {

    public interface SeekTimestampConverter {
        long timeUsToTargetTime(long timeUs);
    }
}
