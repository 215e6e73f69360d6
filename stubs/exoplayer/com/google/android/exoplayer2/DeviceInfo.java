// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.DeviceInfo: the playback device's
// description, only passed through to analytics listeners.
package com.google.android.exoplayer2;

public final class DeviceInfo {
}
