/*
 * Keeps one inline video over a reading page. play() replaces any current player with a new
 * VideoPlayerView attached to the container, and togglePlayback() is the shared exit path: it
 * toggles full screen or releases the player. The controller hooks for back press, pause,
 * configuration change and overlay show or hide delegate to the current player. Pan and pinch
 * gestures reach the player through a ZoomGestureHandler that is switched on once a video plays. A
 * page change calls togglePlayback unless option flag 4 or 8 is set.
 */
package com.syteria.reader.ui.reading;

import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.nodes.ContextProvider;
import app.reader.gesture.ZoomGestureHandler;
import app.reading.ReadingHost;
import app.reading.ReadingListener;
import app.reader4.BookPosition2;
import com.mibenex.readercore.R;
import com.syteria.kernel.QzVideoInfo;

public class ReadingVideoOverlay extends com.syteria.reader.ui.general.Controller implements ZoomGestureHandler.ZoomListener {
    /**
     * This is null until the first play(). Most uses cast it to VideoPlayerView, which holds
     * because play() only ever assigns that type.
     */
    public ReadingVideoPlayer player;
    public final ReadingHost reader;
    public final ReadingView container;
    public ZoomGestureHandler gestureHandler;
    public Drawable playIconDrawable;
    public ImageView playIcon;

    public ReadingVideoOverlay(ContextProvider context, ReadingHost host, ReadingView container) {
        super(context);
        this.reader = host;
        this.container = container;
        gestureHandler = new ZoomGestureHandler(this);
        // Gestures stay off until play() creates a player, and nothing here turns them off again.
        gestureHandler.enabled = false;

        host.addReadingListener(new ReadingListener() {
            @Override
            public void onPageChanged(ReadingHost host, int pageIndex, int totalPages) {
                // On a page change the current video goes through togglePlayback unless either
                // flag is set, and the result is ignored.
                if (!ReadingVideoOverlay.this.reader.hasOptionFlags(4) && !ReadingVideoOverlay.this.reader.hasOptionFlags(8)) {
                    ReadingVideoOverlay.this.togglePlayback();
                }
            }

            @Override
            public void onDurationChanged(ReadingHost host, long duration) {
            }

            @Override
            public void onZoomChanged(ReadingHost host, float zoom) {
            }

            @Override
            public void onSelectionChanged(ReadingHost host, BookPosition2 start, BookPosition2 end) {
            }
        });

        playIcon = new ImageView(this.context);
        // One icon view and drawable are shared by every player. PlayerCallbackAdapter positions
        // the icon from the drawable's intrinsic size and adds it to the container.
        playIconDrawable = resources().getDrawable(R.drawable.para_audio_play);
        playIcon.setImageDrawable(playIconDrawable);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playIcon.setLayoutParams(fl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a resumable player is laid out again after a configuration change.
        if (player == null || !player.resumable) {
            return;
        } else {
            ((VideoPlayerView) player).updateLayout();
        }
    }

    @Override
    public void onPause() {
        // The player is released, but the player field is not cleared by this code.
        if (player != null) player.release();
    }

    @Override
    public boolean onBackPressed() {
        // This returns false with no player or for object type 15, and true when togglePlayback
        // acted on the video.
        return togglePlayback();
    }

    @Override
    public boolean isOverlayShowing() {
        if (player != null) {
            // The controls count as showing only for a resumable player whose controller view is
            // visible.
            if (!((VideoPlayerView) player).resumable) {
                return false;
            }

            if (((VideoPlayerView) player).controllerView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean hideOverlay() {
        // With no player this returns true, while showOverlay returns false in the same case.
        if (player != null) {
            if (!((VideoPlayerView) player).resumable) {
                return false;
            }

            ((VideoPlayerView) player).tapCount = 0;
            ((VideoPlayerView) player).controllerView.setVisibility(View.INVISIBLE);
            return true;
        }

        return true;
    }

    @Override
    public boolean showOverlay() {
        if (player != null) {
            if (!((VideoPlayerView) player).resumable) {
                return false;
            }

            VideoPlayerView videoPlayer = (VideoPlayerView) player;
            videoPlayer.tapCount = 0;
            // The percentage comes from integer math: position 45000 of duration 180000 gives
            // 4500000 / 180000 = 25. A zero duration would throw ArithmeticException.
            int progress = videoPlayer.mediaPlayer.getCurrentPosition() * 100 / videoPlayer.mediaPlayer.getDuration();
            videoPlayer.seekBar.setProgress(progress);
            videoPlayer.controllerView.setVisibility(View.VISIBLE);
            return true;
        }

        return false;
    }

    @Override
    public boolean shouldStartPan(View host, PointF pos) {
        if (player != null) {
            // Pan and pinch go only to the player, and no pan starts when there is none.
            return ((VideoPlayerView) player).shouldStartPan(host, pos);
        } else {
            return false;
        }
    }

    @Override
    public void onPinch(View host, PointF pos, float scale) {
        if (player != null) {
            ((VideoPlayerView) player).onPinch(host, pos, scale);
        }
    }

    /**
     * Object types 15 and -1 are always released, returning false and true respectively. A
     * resumable player of any other type toggles full screen, and a non-resumable one is released.
     * This code never clears the player field.
     */
    public boolean togglePlayback() {
        if (player == null) return false;

        if (((VideoPlayerView) player).videoInfo.mObjType == 15) {
            ((VideoPlayerView) player).release();
            return false;
        }

        if (((VideoPlayerView) player).videoInfo.mObjType == -1) {
            ((VideoPlayerView) player).release();
            return true;
        }

        if (((VideoPlayerView) player).resumable) {
            ((VideoPlayerView) player).toggleFullScreen();
            return true;
        }

        ((VideoPlayerView) player).release();

        return true;
    }

    public void play(QzVideoInfo videoInfo, Rect bounds, ReadingVideoCallback callback) {
        ReadingVideoPlayer oldPlayer = null;
        if (player != null) {
            oldPlayer = player;
            // The videos are compared by reference. For the same video, a preparing player toggles
            // between pause and resume along with the icon, and every same-video call returns
            // without making a new player.
            if (videoInfo == oldPlayer.videoInfo) {
                if (oldPlayer.isPreparing) {
                    if (oldPlayer.mediaPlayer.isPlaying()) {
                        oldPlayer.mediaPlayer.pause();
                        ((PlayerCallbackAdapter) oldPlayer.host).showPlayIcon();
                    } else {
                        oldPlayer.mediaPlayer.start();
                        ((PlayerCallbackAdapter) oldPlayer.host).hidePlayIcon();
                    }
                }
                return;
            }

            VideoPlayerView old = (VideoPlayerView) oldPlayer;
            // For a different video, a resumable old player whose type is not 15 or -1 gets
            // toggleFullScreen first. togglePlayback then runs while the field still refers to the
            // old player, so it acts on that player.
            if (old.resumable && old.videoInfo.mObjType != 15 && old.videoInfo.mObjType != -1) {
                old.toggleFullScreen();
            }
            togglePlayback();
        }

        gestureHandler.enabled = true;
        // The new player is stored and given its position callback before its root view is
        // attached with full-size layout params. startPlayback runs last, once the view is in the
        // container.
        VideoPlayerView p = new VideoPlayerView(activity, reader, videoInfo, bounds, new PlayerCallbackAdapter(this, callback, videoInfo, bounds));
        player = p;
        p.callback = new PlayerPosition(this, bounds);
        container.addView(p.rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((VideoPlayerView) player).startPlayback();
    }

    public interface ReadingOverlayHook {
    }

    /**
     * These callbacks are supplied by the caller of play(). PlayerCallbackAdapter calls onShow and
     * onHide when the play icon is shown or hidden.
     */
    public interface ReadingVideoCallback {
        void onReset();

        void onHide();

        void onShow();
    }
}
