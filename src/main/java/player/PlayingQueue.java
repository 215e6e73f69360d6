/*
 * Keeps one album's musics with the index being played and the index last selected; selectIndex
 * turns a selection into a playing index, which getPlayingMusic then reads.
 */
package player;

import com.kunminx.player.bean.base.BaseAlbumItem;
import com.kunminx.player.bean.base.BaseArtistItem;
import com.kunminx.player.bean.base.BaseMusicItem;

import java.util.ArrayList;
import java.util.List;

public class PlayingQueue<
        B extends BaseAlbumItem<M, A>,
        M extends BaseMusicItem<A>,
        A extends BaseArtistItem> {

    public B album;
    public final List<M> musics = new ArrayList<>();

    public int playingIndex = 0;
    public int selectedIndex = 0;
    public final List<M> pendingMusics = new ArrayList<>();

    public M getPlayingMusic() {
        // Returns null only for an empty list; otherwise playingIndex must lie within 0..size-1.
        return getMusics().isEmpty() ? null : getMusics().get(playingIndex);
    }

    public List<M> getMusics() {
        return musics;
    }

    public boolean isLastMusic() {
        return playingIndex == getMusics().size() - 1;
    }

    public void selectIndex(final int index) {
        selectedIndex = index;
        // indexOf finds the first equal element, so with duplicate musics playingIndex can differ
        // from selectedIndex.
        playingIndex = getMusics().indexOf(musics.get(selectedIndex));
    }
}
