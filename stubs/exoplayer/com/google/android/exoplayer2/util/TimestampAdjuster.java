// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.util.TimestampAdjuster: shifts stream
// timestamps, only passed through.
package com.google.android.exoplayer2.util;

public final class TimestampAdjuster {
}
