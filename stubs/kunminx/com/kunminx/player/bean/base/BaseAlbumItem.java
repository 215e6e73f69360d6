// Stand-in for the KunMinX player's com.kunminx.player.bean.base.BaseAlbumItem: an album and its
// tracks.
package com.kunminx.player.bean.base;

import java.util.List;

public class BaseAlbumItem<M extends BaseMusicItem<A>, A extends BaseArtistItem> {
    private List<M> musics;

    public List<M> getMusics() {
        return musics;
    }

    public void setMusics(List<M> musics) {
        this.musics = musics;
    }
}
