// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.ExtractorInput: the stream an
// extractor reads, only passed through.
package com.google.android.exoplayer2.extractor;

public interface ExtractorInput {
}
