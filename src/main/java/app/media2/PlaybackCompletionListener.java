/*
 * On playback completion, sets the shared PlayerService back to state 1, the same state reset
 * leaves it in.
 */
package app.media2;

import android.media.MediaPlayer;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	public final PlayerService player;

	public PlaybackCompletionListener(PlayerService player_) {
		player = player_;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		player.setState(1);
	}
}
