/*
 * Plays the queue's current track through an ExoPlayer that callers assign, and reports to the
 * dispatcher. Type 1 is sent when a track is loaded and type 3 when playing starts or stops. Type
 * 2 is sent every second while playing, with the shared progress object. Type 6 is sent when a
 * track ends, before moving to the next one. prepare attaches one listener per player instance and
 * clears released. The progress loop runs on the main looper and stops by itself once the player
 * is no longer playing.
 */
package player;

import android.app.Notification;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.kunminx.player.bean.base.BaseAlbumItem;
import com.kunminx.player.bean.base.BaseArtistItem;
import com.kunminx.player.bean.base.BaseMusicItem;
import com.kunminx.player.bean.dto.PlayingMusic;
import com.kunminx.player.domain.PlayerInfoDispatcher;

import java.util.Locale;

import app.support.AppInjector;
import app.support.MediaFactoryVariant;
import event.PlayerEvent;

/**
 * 音频播放：播放队列中的当前曲目，播放时每秒通过 dispatcher 发出进度，播完自动播下一首
 */
public class PlayerController<B extends BaseAlbumItem<M, A>, M extends BaseMusicItem<A>, A extends BaseArtistItem> {

    public final PlayingQueue<B, M, A> playingQueue = new PlayingQueue<>();
    public final PlayerInfoDispatcher dispatcher = new PlayerInfoDispatcher();
    /**
     * 当前曲目的进度；playingInfo 与 playingMusic 是同一个对象
     */
    public final PlayingMusic<B, M, A> playingInfo = new PlayingMusic<>();
    public final PlayingMusic<B, M, A> playingMusic = playingInfo;
    /**
     * Assigned by callers; play, pause, prepare and the progress task do nothing while it is null.
     */
    public ExoPlayer exoPlayer;
    public AppInjector injector;
    public MediaFactoryVariant mediaFactory;
    public Notification notification;
    /**
     * 播放器已停止并清空时为 true，prepare 时要重新设置曲目
     */
    public boolean released;
    /**
     * 已加上状态监听的播放器；MainActivity 每次创建都换一个新播放器
     */
    public Player listening;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (exoPlayer == null) {
                return;
            }
            updateProgress();
            // The same progress object goes out every tick, so listeners read its latest values
            // rather than a snapshot.
            dispatcher.f(new PlayerEvent(2, playingInfo));
            // Rescheduling only while playing lets the loop end after a pause; onIsPlayingChanged
            // starts it again.
            if (exoPlayer.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 秒数显示为 "mm:ss"，例如 75 得到 "01:15"
     */
    public String formatTime(long seconds) {
        // Minutes are not wrapped into hours, so 3725 seconds gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public M getPlayingMusic() {
        return playingQueue.getPlayingMusic();
    }

    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.isPlaying();
    }

    /**
     * 把队列中的当前曲目交给播放器；autoPlay 为 true 时准备好即开始播放
     */
    public void prepare(boolean autoPlay) {
        M music = getPlayingMusic();
        // Without a player or a current track, nothing is loaded and no event is sent.
        if (exoPlayer == null || music == null) {
            return;
        }
        // listen does nothing for a player it already watches, so calling it on every prepare
        // attaches at most one listener.
        listen();
        released = false;
        exoPlayer.setMediaItem(MediaItem.fromUri(music.getUrl()));
        exoPlayer.prepare();
        if (autoPlay) {
            exoPlayer.play();
        }
        // The shown position resets to 00:00 at once, before the first progress tick.
        playingInfo.setNowTime(formatTime(0));
        playingInfo.setPlayerPosition(0);
        dispatcher.f(new PlayerEvent(1, music));
    }

    public void play() {
        if (exoPlayer == null) {
            return;
        }
        // A released player is reloaded through prepare(true) instead of simply resumed.
        if (released) {
            prepare(true);
            return;
        }
        exoPlayer.play();
    }

    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
    }

    public void resume() {
        play();
    }

    public void playNext() {
        // On an empty queue or at the last track nothing changes, and the finished track stays
        // selected.
        if (playingQueue.getMusics().isEmpty() || playingQueue.isLastMusic()) {
            return;
        }
        playingQueue.selectIndex(playingQueue.playingIndex + 1);
        prepare(true);
    }

    public void updateProgress() {
        playingInfo.setNowTime(formatTime(exoPlayer.getCurrentPosition() / 1000L));
        // getDuration is negative while the length is unknown, so it is clamped to 0, which shows
        // as 00:00.
        long duration = Math.max(0, exoPlayer.getDuration());
        playingInfo.setAllTime(formatTime(duration / 1000L));
        // Duration and position are stored as int milliseconds.
        playingInfo.setDuration((int) duration);
        playingInfo.setPlayerPosition((int) exoPlayer.getCurrentPosition());
    }

    /**
     * 播放器状态变化：通知播放状态，播放中定时发出进度，播完一首后播下一首
     */
    public void listen() {
        // The check compares by identity: a new player instance gets one new listener, and the
        // same instance gets none.
        if (listening == exoPlayer) {
            return;
        }
        listening = exoPlayer;
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                dispatcher.f(new PlayerEvent(3, isPlaying));
                // Removing the pending tick first leaves at most one queued even when playing
                // toggles quickly.
                handler.removeCallbacks(progressTask);
                if (isPlaying) {
                    handler.post(progressTask);
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // An end is ignored once released, so a stopped player does not advance the queue.
                if (playbackState == Player.STATE_ENDED && !released) {
                    dispatcher.f(new PlayerEvent(6));
                    playNext();
                }
            }
        });
    }
}
