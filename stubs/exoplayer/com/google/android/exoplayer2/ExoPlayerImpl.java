// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ExoPlayerImpl: plays the media item with
// android.media.MediaPlayer and reports ExoPlayer's states (idle, buffering, ready, ended), errors
// and seeks to the player's listeners. Speed and pitch go to MediaPlayer as PlaybackParams.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.google.android.exoplayer2.util.ListenerSet;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
    /** ExoPlayer's C.TIME_UNSET: what getDuration answers while the duration is unknown. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private MediaPlayer mediaPlayer;
    private MediaItem mediaItem;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private boolean reportedPlaying;
    /** Where playback starts once the media is prepared. */
    private long startPositionMs;

    ExoPlayerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        releaseMediaPlayer();
        this.mediaItem = mediaItem;
        startPositionMs = 0;
        // A player that was prepared loads the new item at once, as ExoPlayer does.
        if (playbackState != STATE_IDLE) {
            prepare();
        }
    }

    @Override
    public void prepare() {
        if (mediaItem == null) {
            setState(STATE_ENDED);
            return;
        }
        releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        setState(STATE_BUFFERING);
        try {
            mediaPlayer.setDataSource(context, mediaItem.localConfiguration.uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            fail(new ExoPlaybackException("Cannot open " + mediaItem.localConfiguration.uri, e,
                    PlaybackException.ERROR_CODE_IO_UNSPECIFIED));
        } catch (RuntimeException e) {
            fail(new ExoPlaybackException("Cannot play " + mediaItem.localConfiguration.uri, e,
                    PlaybackException.ERROR_CODE_UNSPECIFIED));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (startPositionMs > 0) {
            mp.seekTo((int) startPositionMs);
        }
        // Once ready, the state stays READY until the media ends, fails or is stopped, unlike
        // ExoPlayer, which goes back to BUFFERING whenever playback stalls for data.
        setState(STATE_READY);
        if (playWhenReady) {
            start();
        }
    }

    @Override
    public void play() {
        // Listeners hear only onIsPlayingChanged from play and pause here, unlike ExoPlayer, which
        // also reports onPlayWhenReadyChanged.
        playWhenReady = true;
        if (prepared && playbackState == STATE_READY && !mediaPlayer.isPlaying()) {
            start();
        }
        updateIsPlaying();
    }

    @Override
    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        updateIsPlaying();
    }

    private void start() {
        mediaPlayer.setPlaybackParams(new PlaybackParams()
                .setSpeed(playbackParameters.speed).setPitch(playbackParameters.pitch));
        mediaPlayer.start();
    }

    @Override
    public boolean isPlaying() {
        return playbackState == STATE_READY && playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void seekTo(long positionMs) {
        positionMs = Math.max(0, positionMs);
        if (!prepared) {
            startPositionMs = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (playbackState == STATE_ENDED) {
            setState(STATE_READY);
            if (playWhenReady) {
                start();
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        send(Listener::onSeekProcessed);
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : startPositionMs;
    }

    @Override
    public long getDuration() {
        int duration = prepared ? mediaPlayer.getDuration() : -1;
        return duration < 0 ? TIME_UNSET : duration;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        // MediaPlayer starts playing when given a speed while paused, so a paused player takes
        // the new speed when it starts again.
        if (prepared && mediaPlayer.isPlaying()) {
            start();
        }
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public void stop() {
        startPositionMs = getCurrentPosition();
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void clearMediaItems() {
        mediaItem = null;
        startPositionMs = 0;
        releaseMediaPlayer();
        if (playbackState != STATE_IDLE) {
            setState(STATE_ENDED);
        }
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        setState(STATE_IDLE);
        listeners.clear();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Every MediaPlayer error goes out with ERROR_CODE_UNSPECIFIED, and its two codes appear
        // only in the message, unlike ExoPlayer, which sets a specific error code for each kind of
        // failure.
        fail(new ExoPlaybackException("MediaPlayer error " + what + ", " + extra, null,
                PlaybackException.ERROR_CODE_UNSPECIFIED));
        return true;
    }

    private void fail(PlaybackException error) {
        startPositionMs = getCurrentPosition();
        releaseMediaPlayer();
        setState(STATE_IDLE);
        send(listener -> listener.onPlayerError(error));
    }

    private void releaseMediaPlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            send(listener -> listener.onPlaybackStateChanged(state));
        }
        updateIsPlaying();
    }

    private void updateIsPlaying() {
        boolean playing = isPlaying();
        if (playing != reportedPlaying) {
            reportedPlaying = playing;
            send(listener -> listener.onIsPlayingChanged(playing));
        }
    }

    private void send(ListenerSet.Event<Listener> event) {
        for (Listener listener : listeners) {
            event.invoke(listener);
        }
    }
}
