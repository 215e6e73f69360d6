// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.analytics.PlayerId: identifies the
// player a media component works for.
package com.google.android.exoplayer2.analytics;

public final class PlayerId {
}
