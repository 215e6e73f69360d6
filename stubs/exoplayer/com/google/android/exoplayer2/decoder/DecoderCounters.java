// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.decoder.DecoderCounters: a decoder's
// counts, only passed through to listeners.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}
