// Stand-in for the KunMinX player's com.kunminx.player.bean.base.BaseArtistItem: the artist of an
// album or a track.
package com.kunminx.player.bean.base;

public class BaseArtistItem {
}
