// Stand-in for the KunMinX player's com.kunminx.player.bean.DefaultAlbum: the ready-made album,
// track and artist beans.
package com.kunminx.player.bean;

import com.kunminx.player.bean.base.BaseAlbumItem;
import com.kunminx.player.bean.base.BaseArtistItem;
import com.kunminx.player.bean.base.BaseMusicItem;

public class DefaultAlbum extends BaseAlbumItem<DefaultAlbum.DefaultMusic, DefaultAlbum.DefaultArtist> {

    public static class DefaultMusic extends BaseMusicItem<DefaultArtist> {
    }

    public static class DefaultArtist extends BaseArtistItem {
    }
}
