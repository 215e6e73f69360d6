/*
 * Lazily created singleton holding playback state: the current MediaPlayer, its source and an int
 * state starting at 1; reset stops and releases the player and restores both fields.
 */
package app.media2;

import android.media.MediaPlayer;
import android.os.Binder;

public class PlayerService extends Binder {
	public static PlayerService instance = null;

	public static PlayerService getInstance() {
		if (instance == null) {
			instance = new PlayerService();
		}
		return instance;
	}

	public MediaPlayer mediaPlayer;
	public String source = "";
	public int state = 1;

	public void reset() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		source = "";
		setState(1);
	}

	/**
	 * Assigns only when the value differs; nothing else happens on a change.
	 */
	public final void setState(int state_) {
		if (state_ == state)
			return;
		state = state_;
	}

}
