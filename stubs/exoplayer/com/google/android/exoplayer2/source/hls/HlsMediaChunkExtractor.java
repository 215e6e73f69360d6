// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.hls.HlsMediaChunkExtractor: reads
// the samples of one HLS media chunk.
package com.google.android.exoplayer2.source.hls;

public interface HlsMediaChunkExtractor {
}
