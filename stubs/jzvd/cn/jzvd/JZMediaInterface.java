// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZMediaInterface: the media engine under a Jzvd player.
// It draws into the player's TextureView and reports prepared, playing, paused, completion, errors
// and the video size back to the player.
package cn.jzvd;

import android.view.TextureView;

public abstract class JZMediaInterface implements TextureView.SurfaceTextureListener {
    public final Jzvd jzvd;

    public JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long timeMs);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void release();
}
