// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.TrackOutput: where an extractor
// writes a track's samples, only passed through.
package com.google.android.exoplayer2.extractor;

public interface TrackOutput {
}
