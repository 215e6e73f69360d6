// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.video.VideoSize: a video's width and
// height in pixels.
package com.google.android.exoplayer2.video;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

public final class VideoSize implements Bundleable {
    public final int width;
    public final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static VideoSize a(Bundle bundle) {
        return new VideoSize(bundle.getInt("0", 0), bundle.getInt("1", 0));
    }
}
