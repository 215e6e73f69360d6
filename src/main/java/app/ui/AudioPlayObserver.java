/*
 * Applies player events to the audio playback screen. Each PlayerEvent's eventType selects what
 * changes: 1 sets the title with a marquee, 2 updates the seek bar and time labels, 5 the speed
 * label and 3 the play/pause icon. Type 6 records play history from the shared PlayerManager
 * instance, and other types are ignored.
 */
package app.ui;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.AudioPlayActivity;

import java.util.Objects;

import player.PlayerManager;
import event.PlayerEvent;

public final class AudioPlayObserver implements Observer {
    public final AudioPlayActivity activity;

    public AudioPlayObserver(AudioPlayActivity activity) {

        this.activity = activity;
    }
    @Override
    public final void onChanged(Object event) {
        AudioPlayActivity activity = this.activity;
        // The cast assumes every value posted to this observer is a PlayerEvent; any other value
        // throws ClassCastException.
        PlayerEvent playerEvent = (PlayerEvent) event;
        Objects.requireNonNull(activity);
        int eventType = playerEvent.eventType;
        if (eventType == 1) {
            // 将标题设置给TextView
            activity.audioNameText.setText(playerEvent.music.getTitle());
            // 设置跑马灯效果
            TextView textView = activity.audioNameText;
            // Marquee scrolling only runs on a single-line TextView that is selected and
            // focusable, so these flags are set together.
            if (textView != null) {
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setSingleLine(true);
                textView.setSelected(true);
                textView.setFocusable(true);
                textView.setFocusableInTouchMode(true);
            }
        } else if (eventType == 2) {
            // When isTracking is set, the bar's max and progress are not overwritten, but the time
            // labels below still update.
            if (!activity.isTracking) {
                activity.seekBar.setMax(playerEvent.progress.getDuration());
                activity.seekBar.setProgress(playerEvent.progress.getPlayerPosition());
            }
            activity.currentTimeText.setText(playerEvent.progress.getNowTime());
            String allTime = playerEvent.progress.getAllTime();
            // An empty total-time string is shown as 00:00 rather than left blank.
            if (allTime.equals("")) {
                allTime = "00:00";
            }
            activity.totalTimeText.setText(allTime);
        } else if (eventType == 5) {
            activity.playSpeedText.setText(playerEvent.speed + "");
        } else if (eventType == 3) {
            activity.playPauseButton.setBackgroundResource(playerEvent.playing ? R.drawable.audio_play : R.drawable.audio_pause);
        } else if (eventType == 6) {
            // 记录播放结果
            PlayerManager playerManager = PlayerManager.instance;
            // The track id and played seconds come from the PlayerManager singleton, not from data
            // carried on the event.
            activity.recordPlayHistory(playerManager.getCurrentMusic().getMusicId(), playerManager.getPlayedSeconds());
        }
    }
}
