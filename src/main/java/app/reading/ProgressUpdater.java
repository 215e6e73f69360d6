/*
 * Copies the player's current position into the seek bar, then writes the formatted current and
 * total times into their labels. The position is read separately for the bar and for the label.
 */
package app.reading;

import com.syteria.reader.ui.reading.AudioPlayerController;

public class ProgressUpdater implements Runnable {
	public final AudioPlayerController player;
	public ProgressUpdater(AudioPlayerController player) {
		this.player = player;
	}

	@Override
	public void run() {
		AudioPlayerController audioPlayer = player;

		audioPlayer.seekBar.setProgress(audioPlayer.player.getCurrentPosition());
		
		String playTime = audioPlayer.timeFormat.format(audioPlayer.player.getCurrentPosition());
		audioPlayer.playTimeView.setText(playTime);
		String totalTime = audioPlayer.timeFormat.format(audioPlayer.player.getDuration());
		audioPlayer.totalTimeView.setText(totalTime);
	}
}
