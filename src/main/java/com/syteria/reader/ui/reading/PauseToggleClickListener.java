/*
 * Toggles the video between playing and paused on click: a playing media player is paused and the
 * play icon shown, a prepared one resumes and hides the icon, and an unprepared one starts
 * playback from scratch; the play/pause icon is refreshed in every case.
 */
package com.syteria.reader.ui.reading;

import android.view.View;

public class PauseToggleClickListener implements View.OnClickListener {
    public final VideoPlayerView player;

    public PauseToggleClickListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        // Every click resets the tap counter, as hideOverlay and showOverlay also do.
        player.tapCount = 0;
        if (player.mediaPlayer.isPlaying()) {
            player.mediaPlayer.pause();
            player.isPaused = true;
            ((PlayerCallbackAdapter) player.host).showPlayIcon();
        } else {
            if (player.isPrepared) {
                player.mediaPlayer.start();
                ((PlayerCallbackAdapter) player.host).hidePlayIcon();
                player.isPaused = false;
            } else {
                player.startPlayback();
            }
        }

        player.updatePlayPauseIcon();
    }
}
