// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.video.VideoFrameReleaseHelper: keeps the
// default display's vsync period, which its shrunk member a(..) updates when the display changes.
package com.google.android.exoplayer2.video;

import android.view.Display;

public final class VideoFrameReleaseHelper {
    /** The display's frame period in nanoseconds, or -1 when there is no display. */
    public long vsyncDurationNs = -1;

    public interface DisplayHelper {
        interface Listener {
            void onDefaultDisplayChanged(Display defaultDisplay);
        }
    }

    public static void a(VideoFrameReleaseHelper helper, Display display) {
        helper.vsyncDurationNs = display != null ? (long) (1_000_000_000L / display.getRefreshRate()) : -1;
    }
}
