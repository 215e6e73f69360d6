/*
 * Seek bar listener for the video view: starting a drag clears the tap count, and releasing seeks
 * the media player to the matching point in the video.
 */
package app.reading;

import android.widget.SeekBar;

import com.syteria.reader.ui.reading.VideoPlayerView;

public class SeekBarSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final VideoPlayerView readingView;

    public SeekBarSeekListener(VideoPlayerView readingView) {
        this.readingView = readingView;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        readingView.tapCount = 0;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int duration = readingView.mediaPlayer.getDuration();
        int progress = seekBar.getProgress();
        // Progress is treated as a percentage of the duration. For example, progress 25 of a
        // 200000 ms video gives 25 * 200000 / 100 = 50000 ms.
        int position = progress * duration / 100;
        //播放器播放到seekbar位置
        readingView.mediaPlayer.seekTo(position);
    }
}
