/*
 * When preparation finishes, sets the player's state to 3 directly and starts player.mediaPlayer
 * rather than the mp argument.
 */
package app.media2;

import android.media.MediaPlayer;

public class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
	public final PlayerService player;

	public PlaybackPreparedListener(PlayerService player_) {
		player = player_;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (3 != player.state) {
			player.state = 3;
		}
		player.mediaPlayer.start();
	}
}
