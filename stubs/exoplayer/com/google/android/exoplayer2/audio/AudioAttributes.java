// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.audio.AudioAttributes: the audio usage
// of the playing item, only passed through to analytics listeners.
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {
}
