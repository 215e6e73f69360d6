// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.metadata.Metadata: timed metadata of the
// playing item, only passed through to listeners.
package com.google.android.exoplayer2.metadata;

public final class Metadata {
}
