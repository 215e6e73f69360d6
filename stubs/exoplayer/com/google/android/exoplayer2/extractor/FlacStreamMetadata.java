// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.FlacStreamMetadata: a FLAC
// stream's sample rate and length, and the sample at a time.
package com.google.android.exoplayer2.extractor;

public final class FlacStreamMetadata {
    public final int sampleRate;
    /** 0 when the stream does not say. */
    public final long totalSamples;

    public FlacStreamMetadata(int sampleRate, long totalSamples) {
        this.sampleRate = sampleRate;
        this.totalSamples = totalSamples;
    }

    public long getSampleNumber(long timeUs) {
        long sample = timeUs * sampleRate / 1_000_000L;
        return totalSamples > 0 ? Math.max(0, Math.min(sample, totalSamples - 1)) : sample;
    }
}
