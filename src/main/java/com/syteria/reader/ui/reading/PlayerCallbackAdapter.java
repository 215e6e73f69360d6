/*
 * Relays a player's play-icon events to the caller's ReadingVideoCallback and adds or removes the
 * owner overlay's shared playIcon view. ReadingVideoOverlay.play creates one adapter per video,
 * with that video's info and bounds, and code that holds a player casts its host back to this type
 * to reach these two methods.
 */
package com.syteria.reader.ui.reading;

import android.graphics.Rect;

import com.syteria.kernel.QzVideoInfo;

public class PlayerCallbackAdapter implements ReadingVideoPlayer.PageViewHost {
    public final QzVideoInfo videoInfo;
    public final Rect bounds;
    public final ReadingVideoOverlay.ReadingVideoCallback callback;
    public final ReadingVideoOverlay owner;

    public PlayerCallbackAdapter(ReadingVideoOverlay owner, ReadingVideoOverlay.ReadingVideoCallback callback, QzVideoInfo videoInfo, Rect bounds) {
        this.owner = owner;
        this.callback = callback;
        this.videoInfo = videoInfo;
        this.bounds = bounds;
    }

    public void showPlayIcon() {
        this.callback.onShow();
        ReadingVideoPlayer player = this.owner.player;
        // The icon is placed only when the player has a root view and the object type is not 15. A
        // resumable player centres it in the whole container, and any other player centres it in
        // the video bounds using integer division: left 100, width 300 and icon width 48 give x =
        // 100 + 252/2 = 226.
        if (((VideoPlayerView) player).rootView != null && this.videoInfo.mObjType != 15) {
            if (player.resumable) {
                this.owner.playIcon.setX((float) ((this.owner.container.getWidth() - this.owner.playIconDrawable.getIntrinsicWidth()) / 2));
                this.owner.playIcon.setY((float) ((this.owner.container.getHeight() - this.owner.playIconDrawable.getIntrinsicHeight()) / 2));
            } else {
                this.owner.playIcon.setX((float) (this.bounds.left + (this.bounds.width() - this.owner.playIconDrawable.getIntrinsicWidth()) / 2));
                this.owner.playIcon.setY((float) (this.bounds.top + (this.bounds.height() - this.owner.playIconDrawable.getIntrinsicHeight()) / 2));
            }

            this.owner.container.addView(this.owner.playIcon);
        }
    }

    public void hidePlayIcon() {
        this.callback.onHide();
        // This uses the same guard as showPlayIcon, so the view is removed under the same
        // conditions in which it was added.
        if (((VideoPlayerView) owner.player).rootView != null && this.videoInfo.mObjType != 15) {
            this.owner.container.removeView(this.owner.playIcon);
        }
    }
}
