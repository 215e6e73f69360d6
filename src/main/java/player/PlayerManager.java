/*
 * Holds one shared PlayerController, created when the class loads, and exposes the current track
 * and the played time in whole seconds, read from the controller's playing-music state.
 */
package player;

import android.annotation.SuppressLint;

import com.kunminx.player.bean.DefaultAlbum;
import com.kunminx.player.bean.dto.PlayingMusic;

public class PlayerManager {
    @SuppressLint("StaticFieldLeak")
    public static final PlayerManager instance;
    public final PlayerController<DefaultAlbum, DefaultAlbum.DefaultMusic, DefaultAlbum.DefaultArtist> player;

    static {
        instance = new PlayerManager();
    }

    public PlayerManager() {
        player = new PlayerController<>();
    }

    // player position, converted from milliseconds to seconds
    public int getPlayedSeconds() {
        final PlayingMusic<DefaultAlbum, DefaultAlbum.DefaultMusic, DefaultAlbum.DefaultArtist> playingMusic = player.playingMusic;
        int position = 0;
        if (playingMusic != null) {
            final int playerPosition = playingMusic.getPlayerPosition();
            if (playerPosition >= 0) {
                position = playerPosition;
            }
        }
        // Integer division truncates, so a position of 2999 ms gives 2 seconds; a null playing
        // state or a negative position gives 0.
        return position / 1000;
    }

    public DefaultAlbum.DefaultMusic getCurrentMusic() {
        return player.getPlayingMusic();
    }

}
