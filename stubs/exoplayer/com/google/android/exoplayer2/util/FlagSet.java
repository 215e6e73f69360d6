// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.util.FlagSet: a set of event flags, only
// passed through.
package com.google.android.exoplayer2.util;

public final class FlagSet {
}
