// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.Extractor: a container-format
// reader. The stand-in player leaves demuxing to MediaPlayer, so an extractor only names its format.
package com.google.android.exoplayer2.extractor;

public interface Extractor {
}
